/*
 * Shows one employee's assembly history for a month picked from a spinner. onCreate calls setId to
 * bind views, build the dialog and read the stored user id. It then calls setTanggal to fill
 * twelve month-year labels, and attaches a listener that turns each selection into from and to
 * segments for getData. getData downloads the rows, maps each to a ModelRiwayatApel with date,
 * time and information, and shows them through a new RiwayatApelAdapter.
 */
package com.welroro.sisdm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroro.sisdm.R;
import com.welroro.sisdm.adapter.RiwayatApelAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelRiwayatApel;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatApelActivity extends BaseActivity {

    /**
     * Shared across loads: cleared at the start of each response and handed to every new adapter.
     */
    List<ModelRiwayatApel> mdlRiwayatApel = new ArrayList<>();
    /**
     * Filled by setTanggal, newest month first.
     */
    String[] strBlnThn = new String[12];

    RecyclerView rvHistoryApel;
    Spinner spTanggal;

    ProgressDialog mProgress;
    RiwayatApelAdapter raAdapter;

    /**
     * The user id from preferences; it is the first path segment of every request.
     */
    String sId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_apel);

        // Must precede setTanggal and the listener, since both use spTanggal, and getData relies
        // on mProgress and sId.
        setId();

        setTanggal();

        spTanggal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Both bounds are derived from the one selected label and prefixed with a slash,
                // so getData only concatenates them.
                String sFrom = Tools.getFirstDate(spTanggal.getSelectedItem().toString());
                String sDate = Tools.getLastDate(spTanggal.getSelectedItem().toString());
                getData("/"+sId,"/"+sFrom,"/"+sDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setId(){
        rvHistoryApel = findViewById(R.id.rvHistoryApel);
        spTanggal = findViewById(R.id.spTanggal);
        setToolbar();

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        // With cancel disabled, only onResponse or onError can close the dialog.
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang mengambil data");

        SharedPreferences spMob = getApplicationContext().getSharedPreferences("PrefLog", Context.MODE_PRIVATE);
        // Falls back to an empty string when no id is stored, which leaves an empty id segment in
        // the URL.
        sId         = spMob.getString("str_id", "");

        rvHistoryApel.setHasFixedSize(true);
        rvHistoryApel.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setTanggal() {
        // Default locale decides the month names, so labels read as full month name, dash,
        // four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy");
        Calendar c = Calendar.getInstance();
        Date dateNow = c.getTime();
        String strNow = dateFormat.format(dateNow.getTime());
        strBlnThn[0] = strNow;
        // Calendar.add rolls across year boundaries, so eleven steps back from any month always
        // yield eleven distinct earlier months.
        c.add(Calendar.MONTH, -1);
        Date dateBefore = c.getTime();
        String strBefore = dateFormat.format(dateBefore);
        strBlnThn[1] = strBefore;
        c.add(Calendar.MONTH, -1);
        Date dateBefore2 = c.getTime();
        String strBefore2 = dateFormat.format(dateBefore2);
        strBlnThn[2] = strBefore2;
        c.add(Calendar.MONTH, -1);
        Date dateBefore3 = c.getTime();
        String strBefore3 = dateFormat.format(dateBefore3);
        strBlnThn[3] = strBefore3;
        c.add(Calendar.MONTH, -1);
        Date dateBefore4 = c.getTime();
        String strBefore4 = dateFormat.format(dateBefore4);
        strBlnThn[4] = strBefore4;
        c.add(Calendar.MONTH, -1);
        Date dateBefore5 = c.getTime();
        String strBefore5 = dateFormat.format(dateBefore5);
        strBlnThn[5] = strBefore5;
        c.add(Calendar.MONTH, -1);
        Date dateBefore6 = c.getTime();
        String strBefore6 = dateFormat.format(dateBefore6);
        strBlnThn[6] = strBefore6;
        c.add(Calendar.MONTH, -1);
        Date dateBefore7 = c.getTime();
        String strBefore7 = dateFormat.format(dateBefore7);
        strBlnThn[7] = strBefore7;
        c.add(Calendar.MONTH, -1);
        Date dateBefore8 = c.getTime();
        String strBefore8 = dateFormat.format(dateBefore8);
        strBlnThn[8] = strBefore8;
        c.add(Calendar.MONTH, -1);
        Date dateBefore9 = c.getTime();
        String strBefore9 = dateFormat.format(dateBefore9);
        strBlnThn[9] = strBefore9;
        c.add(Calendar.MONTH, -1);
        Date dateBefore10 = c.getTime();
        String strBefore10 = dateFormat.format(dateBefore10);
        strBlnThn[10] = strBefore10;
        c.add(Calendar.MONTH, -1);
        Date dateBefore11 = c.getTime();
        String strBefore11 = dateFormat.format(dateBefore11);
        strBlnThn[11] = strBefore11;

        ArrayAdapter<String> spinnerArrayAdapter;
        spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strBlnThn);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner's initial selection of index 0 fires the listener, so the current month
        // loads without user action.
        spTanggal.setAdapter(spinnerArrayAdapter);
    }

    private void getData(String id, String from, String to){
        mProgress.show();
        // Each argument already starts with a slash, giving base + endpoint + "/id/from/to".
        AndroidNetworking.get(Api.BASEURl+Api.RIWAYATAPEL+id+from+to)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        // Emptied before parsing so a new month never shows rows of the previous
                        // one.
                        mdlRiwayatApel.clear();
                        try {
                            // A textual "200" is the only success case; any other status shows the
                            // server's message.
                            if (response.getString("status").equals("200")){
                                JSONArray dta = response.getJSONArray("data");

                                for (int i = 0; i<dta.length(); i++){
                                    JSONObject temp = dta.getJSONObject(i);
                                    ModelRiwayatApel dataApi = new ModelRiwayatApel();

                                    // Only three fields are read per row; a missing key throws
                                    // JSONException and ends in the generic failure toast.
                                    dataApi.setTanggal(temp.getString("date"));
                                    dataApi.setAbsenapel(temp.getString("time_in"));
                                    dataApi.setStatus(temp.getString("information"));

                                    mdlRiwayatApel.add(dataApi);
                                }

                                // Each successful load builds a fresh adapter over the shared
                                // list.
                                raAdapter = new RiwayatApelAdapter(RiwayatApelActivity.this, mdlRiwayatApel);
                                rvHistoryApel.setAdapter(raAdapter);
                            }else {
                                // The failure payload carries data as an object with a message,
                                // unlike the array on success.
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(RiwayatApelActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(RiwayatApelActivity.this, "Gagal Riwayat Apel!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Closing the dialog here keeps the screen usable after a network error.
                        mProgress.dismiss();
                        CustomToast.makeText(RiwayatApelActivity.this, "Error Riwayat Apel!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Opens HomeActivity; this activity is left on the back stack.
            startActivity(new Intent(this, HomeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Without a call to super, Back never finishes this activity; it only starts HomeActivity.
        startActivity(new Intent(this, HomeActivity.class));
    }
}
