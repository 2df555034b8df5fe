/*
 * Shows one employee's assembly history for a chosen month, with the same flow as the attendance
 * screen. onCreate calls setId to bind views, build the progress dialog and read the stored user
 * id. It then calls setTanggal to fill the spinner with twelve month-year labels, and attaches a
 * listener that calls getData on every selection. getData fetches the rows over HTTP, maps each
 * one to a ModelRiwayatAbsen, and shows the list through a new RiwayatAbsenAdapter. Back and the
 * toolbar home button both start HomeActivity.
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
import com.welroro.sisdm.adapter.RiwayatAbsenAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelRiwayatAbsen;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.Tools;
import com.welroro.sisdm.utils.VariableGlobal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatAbsenActivity extends BaseActivity {

    /**
     * Reused for every request: getData clears it before parsing, and each adapter built there
     * receives this same list instance.
     */
    List<ModelRiwayatAbsen> mdlRiwayatAbsen = new ArrayList<>();
    /**
     * Twelve month-year labels written by setTanggal; index 0 is the current month and each later
     * index is one month earlier.
     */
    String[] strBlnThn = new String[12];

    RecyclerView rvHistoryAbsen;
    Spinner spTanggal;

    ProgressDialog mProgress;
    RiwayatAbsenAdapter raAdapter;

    /**
     * Both are read once from preferences in setId; sId becomes the first path segment of each
     * request, and sShift is copied into every parsed row.
     */
    String sId, sShift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_absen);

        // setId must run first, because setTanggal and the listener below use spTanggal, and
        // getData needs mProgress and sId.
        setId();

        setTanggal();

        spTanggal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 holds the current month (see setTanggal). So the shared
                // VariableGlobal.vgCekTgl is set to empty for it and to "NO" for any earlier
                // month, before the request starts.
                if (position == 0) {
                    VariableGlobal.vgCekTgl = "";
                } else {
                    VariableGlobal.vgCekTgl = "NO";
                }
                // The from and to values both come from the same selected label. Each gets a
                // leading slash so getData can append it straight onto the URL.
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
        rvHistoryAbsen = findViewById(R.id.rvHistoryAbsen);
        spTanggal = findViewById(R.id.spTanggal);
        setToolbar();

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        // Not cancelable, so the dialog closes only through onResponse or onError in getData.
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang mengambil data");

        SharedPreferences spMob = getApplicationContext().getSharedPreferences("PrefLog", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings; an empty sId still produces a request, with an
        // empty id segment.
        sId         = spMob.getString("str_id", "");
        sShift      = spMob.getString("str_shift_id", "");

        rvHistoryAbsen.setHasFixedSize(true);
        rvHistoryAbsen.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setTanggal() {
        // No explicit locale is given, so month names follow the device's default locale: full
        // month name, a dash, then a four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy");
        Calendar c = Calendar.getInstance();
        Date dateNow = c.getTime();
        String strNow = dateFormat.format(dateNow.getTime());
        strBlnThn[0] = strNow;
        // Each step moves the same calendar back one more month, and Calendar.add carries into the
        // previous year, so the label after January is December of the year before. Only month and
        // year are printed, so day-of-month clamping, such as the 31st becoming the 30th, never
        // changes a label.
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
        // Setting the adapter gives the spinner its first selection, index 0. The listener in
        // onCreate reports it, which triggers the first load.
        spTanggal.setAdapter(spinnerArrayAdapter);
    }

    private void getData(String id, String from, String to){
        mProgress.show();
        // The URL is the base and endpoint followed by the three slash-prefixed segments, giving
        // base + endpoint + "/id/from/to".
        AndroidNetworking.get(Api.BASEURl+Api.RIWAYAT+id+from+to)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        // Cleared before parsing so rows from the previously chosen month do not
                        // remain; on a non-200 status the list stays empty.
                        mdlRiwayatAbsen.clear();
                        try {
                            // Status is compared as text, so only a value that reads "200" takes
                            // this branch; anything else is treated as a server message.
                            if (response.getString("status").equals("200")){
                                JSONArray dta = response.getJSONArray("data");

                                for (int i = 0; i<dta.length(); i++){
                                    JSONObject temp = dta.getJSONObject(i);
                                    ModelRiwayatAbsen dataApi = new ModelRiwayatAbsen();

                                    // Each getString throws JSONException when its key is absent.
                                    // That sends control to the catch below, and the rows parsed
                                    // so far stay in the list.
                                    dataApi.setPresence_id(temp.getString("presence_id"));

                                    dataApi.setImgFoto(temp.getString("picture_in"));
                                    dataApi.setImgFoto2(temp.getString("picture_out"));
                                    dataApi.setStrAbsenMasuk(temp.getString("time_in"));
                                    dataApi.setStrAbsenPulang(temp.getString("time_out"));
                                    dataApi.setStrKet(temp.getString("present_status_shift"));
                                    dataApi.setStrStatus(temp.getString("present_name"));
                                    dataApi.setStrTanggal(temp.getString("presence_date"));
                                    dataApi.setStatus_absen_in(temp.getString("present_status_tl"));
                                    dataApi.setStatus_absen_out(temp.getString("present_status_pc"));
                                    dataApi.setPresent_id(temp.getString("present_id"));
                                    dataApi.setPresent_status_lain(temp.getString("present_status_lain"));
                                    // The shift comes from the stored preference, not from the
                                    // response row.
                                    dataApi.setShift(sShift);

                                    mdlRiwayatAbsen.add(dataApi);
                                }

                                // A new adapter over the same list is set after every successful
                                // load.
                                raAdapter = new RiwayatAbsenAdapter(RiwayatAbsenActivity.this, mdlRiwayatAbsen);
                                rvHistoryAbsen.setAdapter(raAdapter);
                            }else {
                                // On a non-200 status, data is read as an object holding a
                                // message, not as the array used above.
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(RiwayatAbsenActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(RiwayatAbsenActivity.this, "Gagal Riwayat Absen!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Dismissed here too, so the non-cancelable dialog does not stay open
                        // after a network failure.
                        mProgress.dismiss();
                        CustomToast.makeText(RiwayatAbsenActivity.this, "Error Riwayat Absen!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Starts HomeActivity without finishing this one.
            startActivity(new Intent(this, HomeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close this activity; it opens HomeActivity on top
        // instead.
        startActivity(new Intent(this, HomeActivity.class));
    }
}
