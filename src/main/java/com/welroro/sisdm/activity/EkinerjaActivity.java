/*
 * Shows an employee's performance-log entries for a chosen month, and lets the user add a new
 * entry or delete one dated today, all through a remote API. onCreate first binds views and reads
 * the stored login data in setId, then fills the month spinner in setTanggal. Each spinner
 * selection calls getData, whose JSON reply becomes ModelRiwayatEkinerja items in
 * mdlRiwayatEkinerja, shown through RiwayatEkinerjaAdapter. The add button opens a bottom sheet
 * whose date, title, description and optional file are kept in the string fields and posted by
 * insKinerja; the file comes from uploadFile and is read in onActivityResult. A tapped row reaches
 * onSelected, which may call getDelete, and a successful insert or delete restarts the activity
 * with its own intent so the list is fetched again.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.welroro.sisdm.R;
import com.welroro.sisdm.adapter.RiwayatEkinerjaAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelRiwayatEkinerja;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.FilePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's onSelectData callback, so a tapped row arrives in onSelected. The
 * string fields below are the state shared between the sheet's listeners, onActivityResult and
 * insKinerja.
 */
public class EkinerjaActivity extends BaseActivity implements RiwayatEkinerjaAdapter.onSelectData{
    TextView tvKinerjaTahun, tvCancel, tvNameFile;
    Spinner spTahun;
    RecyclerView rvEkinerja;
    Button btnAdd, btnUploadFile, btnEkinerja;
    /**
     * sId and sKategori come from the PrefLog preferences. sBlnNow is the current month number set
     * in setTanggal and sent with every list request.
     */
    String sId, sKategori, sBlnNow;
    SharedPreferences spMob;
    ProgressDialog mProgress;
    /**
     * Exactly six month names fill the spinner: the current month and the five before it.
     */
    String[] strBln = new String[6];
    RiwayatEkinerjaAdapter rkAdapter;
    List<ModelRiwayatEkinerja> mdlRiwayatEkinerja;
    /**
     * Form state for one new entry. sJenis is derived once from sKategori in setId, and sVal is
     * the intent extra that decides where back navigation goes. sBase64 and sExt stay empty when
     * no file is attached, and are then posted as empty strings.
     */
    String sJenis="", sTgl="", sJudul="", sKet="", sBase64="", sExt="", sVal="";
    /**
     * Holds the sheet currently shown, so the cancel handler dismisses the right one.
     */
    BottomSheetDialog bottomSheetDialog;
    EditText etTglKinerja, etJudul, etKet;
    /**
     * The list exists from construction and is the same instance that each new adapter receives in
     * setAdp, so the clear and add calls in getData work on the list the adapter was given.
     */
    public EkinerjaActivity() {
        mdlRiwayatEkinerja = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekinerja);
        // Order matters here. setId binds spTahun and reads sId and sJenis, then setTanggal sets
        // sBlnNow and the spinner adapter, and the listener below uses all of them. A Spinner
        // reports its initial selection after layout, so the listener also triggers the first
        // load, for the current month at position 0.
        setId();
        setTanggal();

        spTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner holds month names, each mapped back to its month number; the
                // matches cover both Indonesian and English spellings because the labels come
                // from the default locale.
                String sBln = spTahun.getSelectedItem().toString();
                if (sBln.equals("Desember") || sBln.equals("December")) {
                    sBln = "12";
                } else if (sBln.equals("November")) {
                    sBln = "11";
                } else if (sBln.equals("Oktober") || sBln.equals("October")) {
                    sBln = "10";
                } else if (sBln.equals("September")) {
                    sBln = "9";
                } else if (sBln.equals("Agustus") || sBln.equals("August")) {
                    sBln = "8";
                } else if (sBln.equals("Juli") || sBln.equals("July")) {
                    sBln = "7";
                } else if (sBln.equals("Juni") || sBln.equals("June")) {
                    sBln = "6";
                } else if (sBln.equals("Mei") || sBln.equals("May")) {
                    sBln = "5";
                } else if (sBln.equals("April")) {
                    sBln = "4";
                } else if (sBln.equals("Maret") || sBln.equals("March")) {
                    sBln = "3";
                } else if (sBln.equals("Februari") || sBln.equals("February")) {
                    sBln = "2";
                } else if (sBln.equals("Januari") || sBln.equals("January")) {
                    sBln = "1";
                }
                // The month number sBlnNow from setTanggal is sent together with the selected
                // month's number. Every path segment carries its own leading slash because getData
                // joins them without separators. If no name matched, the raw month name is sent
                // unchanged.
                getData("/"+sId, "/"+sBlnNow, "/"+sBln, "/"+sJenis);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a new sheet and rebinds the view fields, so the handlers below
                // always refer to the sheet currently shown; the date and file of an earlier sheet
                // are dropped.
                sTgl = sBase64 = sExt = "";
                View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_ekinerja, null);
                etTglKinerja = dialogView.findViewById(R.id.etTglKinerja);
                etJudul = dialogView.findViewById(R.id.etJudul);
                etKet = dialogView.findViewById(R.id.etKet);
                btnEkinerja = dialogView.findViewById(R.id.btnEkinerja);
                btnUploadFile = dialogView.findViewById(R.id.btnUploadFile);
                tvCancel = dialogView.findViewById(R.id.tvCancel);
                tvNameFile = dialogView.findViewById(R.id.tvNameFile);

                bottomSheetDialog = new BottomSheetDialog(EkinerjaActivity.this);
                bottomSheetDialog.setContentView(dialogView);
                // Taps outside the sheet and the back key don't close it. It goes away only
                // through tvCancel, or when the activity restarts after a successful insert.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                bottomSheetDialog.show();

                etTglKinerja.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens on today's date.
                        Calendar calendar = Calendar.getInstance();
                        int consTahun = calendar.get(Calendar.YEAR);
                        int consBulan = calendar.get(Calendar.MONTH);
                        int consHari = calendar.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(EkinerjaActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so one is added. Month and day are
                                // not zero-padded, so the third month and fifth day give year-3-5.
                                String sTanggal = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTglKinerja.setText(sTanggal);
                                // sTgl is only set here, so it stays empty until a date is picked on
                                // this sheet, and the empty check before insKinerja relies on that.
                                sTgl = etTglKinerja.getText().toString();
                            }
                        }, consTahun, consBulan, consHari);

                        // Together these limits allow only yesterday and today. The minimum is
                        // this moment one day ago, which falls on yesterday, and the maximum is
                        // one second ago, which falls on today.
                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-DateUtils.DAY_IN_MILLIS);
                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000L);
                        datePickerDialog.show();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                    }
                });

                btnUploadFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadFile();
                    }
                });

                btnEkinerja.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Title and description are read only on submit, while the date comes from
                        // the sTgl field set by the picker. The checks run in order, so only the
                        // first missing field is reported. No check applies to the file, which is
                        // optional.
                        sJudul = etJudul.getText().toString();
                        sKet = etKet.getText().toString();
                        if (sTgl.isEmpty()){
                            CustomToast.makeText(EkinerjaActivity.this, "Silahkan isi tanggal kinerja terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
                        } else if (sJudul.isEmpty()){
                            CustomToast.makeText(EkinerjaActivity.this, "Silahkan isi judul terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
                        } else if (sKet.isEmpty()){
                            CustomToast.makeText(EkinerjaActivity.this, "Silahkan isi deskripsi terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
                        } else {
                            insKinerja();
                        }
                    }
                });

            }
        });
    }

    /**
     * Binds the main views, prepares the shared non-cancelable progress dialog, and loads the
     * identity data used by every request.
     */
    private void setId(){
        tvKinerjaTahun = findViewById(R.id.tvKinerjaTahun);
        spTahun = findViewById(R.id.spTahun);
        rvEkinerja = findViewById(R.id.rvEkinerja);
        btnAdd = findViewById(R.id.btnAdd);

        setToolbar();
        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");
        // The starting intent must carry an extras bundle, and sVal is later compared with equals,
        // so the sVal extra must be present as well.
        sVal = getIntent().getExtras().getString("sVal");

        spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        // Missing preferences fall back to empty strings, which then go into the request paths and
        // body as empty values.
        sId = spMob.getString("str_id", "");
        sKategori = spMob.getString("str_kategori", "");
        // Category codes 0 and 6 map to kind 1, and codes 4 and 5 map to kind 2. Any other code
        // leaves sJenis empty, so getData's last path segment is just a slash and kategori_id is
        // posted empty.
        if (sKategori.equals("0") || sKategori.equals("6")){
            sJenis = "1";
        } else if (sKategori.equals("4") || sKategori.equals("5")){
            sJenis = "2";
        }

        // Fixed size tells the RecyclerView that changes in its content don't change its own size,
        // so it can skip re-measuring itself.
        rvEkinerja.setHasFixedSize(true);
        rvEkinerja.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * This fills strBln with the current month name followed by the five previous months, newest
     * first. In March, for example, it gives March, February, January, December, November,
     * October. sBlnNow holds the current month as a number from 1 to 12.
     */
    private void setTanggal(){
        // The pattern gives the full month name in the default locale, which is why the matching
        // below covers Indonesian and English spellings. For names in any other language no branch
        // matches, and sBlnNow keeps its null default.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM");
        Calendar calendar = Calendar.getInstance();

        Date dateNow = calendar.getTime();
        String strNow = dateFormat.format(dateNow.getTime());
        strBln[0] = strNow;
        if (strNow.equals("Desember") || strNow.equals("December")) {
            sBlnNow = "12";
        } else if (strNow.equals("November")) {
            sBlnNow = "11";
        } else if (strNow.equals("Oktober") || strNow.equals("October")) {
            sBlnNow = "10";
        } else if (strNow.equals("September")) {
            sBlnNow = "9";
        } else if (strNow.equals("Agustus") || strNow.equals("August")) {
            sBlnNow = "8";
        } else if (strNow.equals("Juli") || strNow.equals("July")) {
            sBlnNow = "7";
        } else if (strNow.equals("Juni") || strNow.equals("June")) {
            sBlnNow = "6";
        } else if (strNow.equals("Mei") || strNow.equals("May")) {
            sBlnNow = "5";
        } else if (strNow.equals("April")) {
            sBlnNow = "4";
        } else if (strNow.equals("Maret") || strNow.equals("March")) {
            sBlnNow = "3";
        } else if (strNow.equals("Februari") || strNow.equals("February")) {
            sBlnNow = "2";
        } else if (strNow.equals("Januari") || strNow.equals("January")) {
            sBlnNow = "1";
        }

        // Calendar.add moves the year back as needed, so stepping back from January yields
        // December. A day that doesn't exist in the earlier month is clamped to that month's last
        // day, so each formatted name is still the right month.
        calendar.add(Calendar.MONTH, -1);
        Date dateBefore = calendar.getTime();
        String strBefore = dateFormat.format(dateBefore);
        strBln[1] = strBefore;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore2 = calendar.getTime();
        String strBefore2 = dateFormat.format(dateBefore2);
        strBln[2] = strBefore2;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore3 = calendar.getTime();
        String strBefore3 = dateFormat.format(dateBefore3);
        strBln[3] = strBefore3;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore4 = calendar.getTime();
        String strBefore4 = dateFormat.format(dateBefore4);
        strBln[4] = strBefore4;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore5 = calendar.getTime();
        String strBefore5 = dateFormat.format(dateBefore5);
        strBln[5] = strBefore5;

        // The spinner lists the names exactly as formatted, in strBln order, so position 0 is the
        // current month.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strBln);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTahun.setAdapter(arrayAdapter);
    }

    /**
     * The camera permission must be granted before the file picker opens; if it is denied, nothing
     * further happens. The picker accepts any MIME type and returns to onActivityResult under
     * request code 3.
     */
    private void uploadFile() {
        Dexter.withActivity(EkinerjaActivity.this)
                .withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent upIntent;
                            upIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            upIntent.setType("*/*");
                            startActivityForResult(upIntent, 3);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing the request lets the system permission prompt appear again,
                        // without any explanation dialog of its own.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3, the picker started by uploadFile, is handled, and only when the
        // user actually chose something.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Uri fileUri = data.getData();
                // FilePath.uploadFile turns the content URI into a path string that is opened as a
                // local File. The name shown on the sheet is the last segment of that path.
                String urlImg = FilePath.uploadFile(this, fileUri, getResources().getString(R.string.app_name));
                File fileUpl = new File(urlImg);
                tvNameFile.setText(fileUpl.getName());

                try (FileInputStream fis = new FileInputStream(fileUpl)) {
                    FileChannel fch = fis.getChannel();
                    // The size is cast to int, and the whole file is mapped and copied into one
                    // byte array, so the file is held fully in memory before it is encoded.
                    int size = (int) fch.size();
                    MappedByteBuffer mbb = fch.map(FileChannel.MapMode.READ_ONLY, 0, size);
                    byte[] imageBytes = new byte[size];
                    mbb.get(imageBytes);
                    // Base64.DEFAULT inserts a line break every 76 output characters. The string
                    // goes unchanged into the files body parameter of insKinerja.
                    sBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    // The extension is taken including its dot, for example ".pdf"; a name
                    // without a dot has none.
                    String sName = fileUpl.getName();
                    sExt = sName.contains(".") ? sName.substring(sName.lastIndexOf(".")) : "";
                } catch (IOException e) {
                    e.printStackTrace();
                    CustomToast.makeText(EkinerjaActivity.this, e.getMessage(), CustomToast.LENGTH_SHORT, 2).show();
                }
            }
        }
    }

    /**
     * Loads one month's entries. The four arguments are appended directly after the endpoint, so
     * callers pass them with leading slashes. For example, id 17, current month 3, selected month
     * 2 and kind 1 give the endpoint followed by /17/3/2/1.
     */
    private void getData(String id, String bulannow, String bulan, String kategori){
        // Both callbacks dismiss the progress dialog, so every request ends by hiding it.
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.RIWAYATKINERJA + id + bulannow + bulan + kategori)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // The list is cleared before the status is checked, so an error response
                        // leaves it empty, and the adapter still attached is told so.
                        mdlRiwayatEkinerja.clear();
                        if (rkAdapter != null) rkAdapter.notifyDataSetChanged();
                        try {
                            // The status is compared as a string, and getString converts a numeric
                            // JSON value to text, so 200 matches whether it is sent as a number or
                            // a string.
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    ModelRiwayatEkinerja dataApi = new ModelRiwayatEkinerja();
                                    dataApi.setStrId(temp.getString("id"));
                                    dataApi.setStrTanggal(temp.getString("ekin_tgl"));
                                    dataApi.setStrJudul(temp.getString("ekin_judul"));
                                    dataApi.setStrKeterangan(temp.getString("ekin_description"));
                                    dataApi.setStrTotal(temp.getString("total"));
                                    // The total label is overwritten on every row, so it ends up
                                    // showing the last row's total. With an empty array it keeps
                                    // its previous text.
                                    tvKinerjaTahun.setText(dataApi.getStrTotal());
                                    mdlRiwayatEkinerja.add(dataApi);
                                }
                                // A new adapter is attached after every successful load, even when
                                // the array is empty.
                                setAdp();
                            }else {
                                // A non-200 reply must carry data as an object with a message. If
                                // it doesn't, the JSONException branch shows the generic failure
                                // text instead.
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(EkinerjaActivity.this, msg , CustomToast.LENGTH_SHORT, 2).show();
                            }
                        }catch (JSONException e){
                            CustomToast.makeText(EkinerjaActivity.this, "Gagal Riwayat Kinerja!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(EkinerjaActivity.this, "Error Riwayat Kinerja!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Each call creates a fresh adapter over the shared list and passes this activity as the
     * row-selection listener.
     */
    private void setAdp(){
        rkAdapter = new RiwayatEkinerjaAdapter(EkinerjaActivity.this, mdlRiwayatEkinerja, this);
        rvEkinerja.setAdapter(rkAdapter);
    }

    /**
     * Posts the new entry as form fields. kategori_id is sJenis, and files and type carry the
     * optional attachment prepared in onActivityResult.
     */
    private void insKinerja(){
        mProgress.show();
        AndroidNetworking.post(Api.BASEURl + Api.KINERJAINS)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("kategori_id", sJenis)
                .addBodyParameter("ekin_tgl", sTgl)
                .addBodyParameter("ekin_judul", sJudul)
                .addBodyParameter("ekin_description", sKet)
                .addBodyParameter("files", sBase64)
                .addBodyParameter("type", sExt)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            if (response.getString("status").equals("200")){
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(EkinerjaActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                                // Calling finish and then starting the same intent rebuilds the
                                // screen with the same sVal extra. This closes the sheet and
                                // reloads the list for the current month.
                                finish();
                                startActivity(getIntent());
                            } else {
                                // After a rejected insert the sheet stays open with the entered
                                // values, so the user can change them and submit again.
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(EkinerjaActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(EkinerjaActivity.this, "Gagal insert e-kinerja!", CustomToast.LENGTH_SHORT, 2).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(EkinerjaActivity.this, "Error insert e-kinerja!", CustomToast.LENGTH_SHORT, 2).show();
                    }
                });
    }

    /**
     * Deletes one entry by id; the caller supplies the leading slash.
     */
    private void getDelete(String id){
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.KINERJADEL + id)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(EkinerjaActivity.this, msg, CustomToast.LENGTH_SHORT, 1).show();
                                // As in insKinerja, a successful delete restarts the activity so
                                // the list is fetched again.
                                finish();
                                startActivity(getIntent());
                            }else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(EkinerjaActivity.this, msg , CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(EkinerjaActivity.this, "Gagal hapus E-Kinerja!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(EkinerjaActivity.this, "Error hapus E-Kinerja!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    @Override
    public void onSelected(ModelRiwayatEkinerja mEkinerja) {
        // Today is formatted as yyyy-MM-dd with zero-padded month and day. The check below passes
        // only when the entry's date string from the server uses exactly that form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        Date dateNow = calendar.getTime();
        String strNow = dateFormat.format(dateNow.getTime());

        // This local sTgl shadows the form field of the same name and leaves the field untouched.
        String sTgl = mEkinerja.getStrTanggal();

        // Only entries dated today may be deleted
        if (strNow.equals(sTgl)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Apakah Anda ingin menghapus E-Kinerja?");
            builder.setCancelable(true);
            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The id gets a leading slash because getDelete appends it directly to the
                    // endpoint.
                    getDelete("/" + mEkinerja.getStrId());
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            CustomToast.makeText(this, "Hanya bisa menghapus data hari ini!", CustomToast.LENGTH_SHORT, 2).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is handled like back and opens the screen chosen by sVal.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // An sVal equal to ABSEN sends the user to AbsenHadirActivity; any other value goes to
            // HomeActivity.
            if (sVal.equals("ABSEN")){
                startActivity(new Intent(EkinerjaActivity.this, AbsenHadirActivity.class));
            }else {
                startActivity(new Intent(EkinerjaActivity.this, HomeActivity.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass isn't called, so back doesn't close this activity. A new instance of the
        // target screen is started on top of it instead.
        if (sVal.equals("ABSEN")){
            startActivity(new Intent(EkinerjaActivity.this, AbsenHadirActivity.class));
        }else {
            startActivity(new Intent(EkinerjaActivity.this, HomeActivity.class));
        }
    }

}
