/*
 * Shows the employee's sick-leave history for a year picked from a three-year spinner, and runs
 * the form for filing a new sick leave. A bottom sheet gathers a start and end date, a description
 * and an attached file, which is read whole and Base64-encoded. Submitting runs a chain of
 * asynchronous calls: cekSakit checks for existing attendance in the range, MANAGEMENT staff then
 * go through cekHoliday, and getLoopAbsen posts one attendance row per kept day through insAbsen.
 * Only when every row succeeds does insSakit post the leave itself. The steps share state through
 * fields (sFrom, sTo, sKet, sBase64, lHoliday, lsTgl, iAbs) rather than parameters.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Toast;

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
import com.welroro.sisdm.adapter.RiwayatSakitAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelCutiTanggal;
import com.welroro.sisdm.model.ModelRiwayatSakit;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.FilePath;
import com.welroro.sisdm.utils.VariableGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SakitActivity extends BaseActivity {

    /**
     * Filled by setTanggal with the current year and the two before it, newest first, as
     * four-digit strings.
     */
    String[] strThn = new String[3];

    TextView tvSakitTahun, tvCancel, tvNameFile;
    Spinner spTahun;
    RecyclerView rvHistorySakit;
    RiwayatSakitAdapter rsAdapter;
    /**
     * Backing list of the history adapter; getData clears and refills it on every spinner
     * selection.
     */
    List<ModelRiwayatSakit> mdlRiwayatSakit = new ArrayList<>();
    Button btnAdd, btnSakit, btnUploadFile;
    ProgressDialog mProgress;
    SharedPreferences spMob;
    String sId, sShiftName, sEmpName, sSubkorId, sThnNow;
    BottomSheetDialog bottomSheetDialog;
    EditText etTglAwal, etTglAkhir, etKet;
    /**
     * Holiday dates from cekHoliday, matched as exact strings against the yyyy-MM-dd text that
     * getLoopAbsen builds for each day.
     */
    List<String> lHoliday = new ArrayList<>();
    /**
     * Days getLoopAbsen keeps for the current submission; its size is the count of insAbsen
     * successes needed before insSakit runs.
     */
    List<ModelCutiTanggal> lsTgl = new ArrayList<>();
    /**
     * sFrom and sTo hold dates as typed by the pickers, unpadded (e.g. "2021-7-5"). sDate and
     * sHari hold the day currently being posted by insAbsen. sTotal stays "0" until getTotal sets
     * it, and only MANAGEMENT staff reach that code.
     */
    String sFrom = "", sTo = "", sKet = "", sBase64 = "", sExt = "", sTotal = "0", sDate = "", sHari = "", sFinal = "";
    /**
     * Counts insAbsen calls answered with status "200" for the current submission.
     */
    int iAbs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakit);

        // setId must run first, because setTanggal attaches its adapter to spTahun, which setId
        // looks up.
        setId();
        setTanggal();

        spTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Android reports the initial selection once the spinner is laid out, so the first
                // load for the current year also comes through here.
                String sThn = spTahun.getSelectedItem().toString();
                // Each part carries its own leading slash, so the request path ends in
                // /id/currentYear/selectedYear.
                getData("/" + sId, "/" + sThnNow, "/" + sThn);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet and its views are inflated again on every tap, so the field references
                // always point at the sheet now showing. sFrom, sTo and sBase64 are fields, reset
                // here so nothing of an earlier sheet is sent.
                sFrom = sTo = sBase64 = "";
                // The layout is inflated with no parent because a BottomSheetDialog becomes its
                // container.
                @SuppressLint("InflateParams") View view1 = getLayoutInflater().inflate(R.layout.bottom_sheet_sakit, null);
                etTglAwal = view1.findViewById(R.id.etTglAwal);
                etTglAkhir = view1.findViewById(R.id.etTglAkhir);
                etKet = view1.findViewById(R.id.etKet);
                btnSakit = view1.findViewById(R.id.btnSakit);
                btnUploadFile = view1.findViewById(R.id.btnUploadFile);
                tvCancel = view1.findViewById(R.id.tvCancel);
                tvNameFile = view1.findViewById(R.id.tvNameFile);

                bottomSheetDialog = new BottomSheetDialog(SakitActivity.this);
                bottomSheetDialog.setContentView(view1);
                // The sheet closes only through tvCancel, or when insSakit's success restarts the
                // activity.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                bottomSheetDialog.show();

                etTglAwal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar c = Calendar.getInstance();
                        int consTahun = c.get(Calendar.YEAR), consBulan = c.get(Calendar.MONTH), consHari = c.get(Calendar.DAY_OF_MONTH);
                        // iMax is the number of days in the current month. It is used below as the
                        // day in the upper picker bound.
                        int iMax = c.getActualMaximum(Calendar.DATE);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                SakitActivity.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // Month is zero-based in the callback, hence +1. Fields
                                        // are not zero-padded, so 5 July 2021 becomes "2021-7-5".
                                        String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        etTglAwal.setText(sTgl);
                                        sFrom = etTglAwal.getText().toString();
                                        sTo = etTglAkhir.getText().toString();
                                        // The range is rechecked only when both ends are set. A
                                        // start after the end shows a toast but leaves both fields
                                        // as they are.
                                        if (!sFrom.isEmpty() && !sTo.isEmpty()) {
                                            int iCek = setTglFromTo(sFrom, sTo);
                                            if (iCek == 1) {
                                                Toast.makeText(SakitActivity.this, "Tanggal awal tidak boleh lebih besar dari tanggal akhir!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                getTotal();
                                            }
                                        }
                                    }
                                }, consTahun, consBulan, consHari);
                        Calendar minTgl = Calendar.getInstance();
                        // The lower bound is the first day of the current month.
                        minTgl.set(consTahun, consBulan, 1);
                        datePickerDialog.getDatePicker().setMinDate(minTgl.getTimeInMillis());

                        Calendar maxTgl = Calendar.getInstance();
                        // The upper bound is day iMax of the following month. In a 30-day month
                        // the bound is day 30 of the next month, and Calendar rolls any overflow
                        // forward.
                        maxTgl.set(consTahun, (consBulan + 1), iMax);
                        datePickerDialog.getDatePicker().setMaxDate(maxTgl.getTimeInMillis());

                        datePickerDialog.show();
                    }
                });

                etTglAkhir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar c = Calendar.getInstance();
                        int consTahun = c.get(Calendar.YEAR), consBulan = c.get(Calendar.MONTH), consHari = c.get(Calendar.DAY_OF_MONTH);
                        int iMax = c.getActualMaximum(Calendar.DATE);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                SakitActivity.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        etTglAkhir.setText(sTgl);
                                        sFrom = etTglAwal.getText().toString();
                                        sTo = etTglAkhir.getText().toString();
                                        // An end date is kept only after a start date exists;
                                        // otherwise the field is cleared again.
                                        if (sFrom.isEmpty()) {
                                            etTglAkhir.setText("");
                                            Toast.makeText(SakitActivity.this, "Tanggal awal harus dipilih lebih dahulu!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Unlike the start-date picker, a bad end date is
                                            // wiped from both the field and sTo. That makes the
                                            // submit check below report a missing end date.
                                            int iCek = setTglFromTo(sFrom, sTo);
                                            if (iCek == 1) {
                                                etTglAkhir.setText("");
                                                sTo = "";
                                                Toast.makeText(SakitActivity.this, "Tanggal akhir tidak boleh lebih kecil dari tanggal awal!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                getTotal();
                                            }
                                        }
                                    }
                                }, consTahun, consBulan, consHari);
                        Calendar minTgl = Calendar.getInstance();
                        minTgl.set(consTahun, consBulan, 1);
                        datePickerDialog.getDatePicker().setMinDate(minTgl.getTimeInMillis());

                        Calendar maxTgl = Calendar.getInstance();
                        maxTgl.set(consTahun, (consBulan + 1), iMax);
                        datePickerDialog.getDatePicker().setMaxDate(maxTgl.getTimeInMillis());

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

                btnSakit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: start, end, description, attached file, then the
                        // global vgAksi flag. The first failure shows its message and stops.
                        sKet = etKet.getText().toString();
                        if (sFrom.isEmpty()) {
                            CustomToast.makeText(SakitActivity.this, "Silahkan isi tanggal awal terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
                        } else if (sTo.isEmpty()) {
                            CustomToast.makeText(SakitActivity.this, "Silahkan isi tanggal akhir terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
                        } else if (sKet.isEmpty()) {
                            CustomToast.makeText(SakitActivity.this, "Silahkan isi keterangan terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
                        } else if (sBase64.isEmpty()) {
                            CustomToast.makeText(SakitActivity.this, "Silahkan upload file terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
                        } else if (VariableGlobal.vgAksi.equals("2")) {
                            CustomToast.makeText(SakitActivity.this, "Maaf status bendahara sedang proses pencairan, tidak bisa melakukan aktivitas upload, silahkan ditunggu!", CustomToast.LENGTH_SHORT, 2).show();
                        } else {
                            // For MANAGEMENT staff, sTotal "0" means getTotal found no workday in
                            // the range. Other shifts skip this check and go straight to cekSakit.
                            if (sShiftName.equals("MANAGEMENT")) {
                                if (sTotal.equals("0")) {
                                    CustomToast.makeText(SakitActivity.this, "Tidak bisa mengajukan sakit di hari weekend!", CustomToast.LENGTH_SHORT, 2).show();
                                } else {
                                    cekSakit();
                                }
                            } else {
                                cekSakit();
                            }
                        }
                    }
                });
            }
        });
    }

    private void setId() {
        tvSakitTahun = findViewById(R.id.tvSakitTahun);
        spTahun = findViewById(R.id.spTahun);
        rvHistorySakit = findViewById(R.id.rvHistorySakit);
        btnAdd = findViewById(R.id.btnAdd);

        setToolbar();

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");

        // Values come from the "PrefLog" preferences. A missing key yields an empty string, which
        // ends up in request paths and bodies unchanged.
        spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        sId = spMob.getString("str_id", ""); // Get ID
        sShiftName = spMob.getString("shift_name", ""); // Get Shift Name
        sEmpName = spMob.getString("str_employees_name", ""); // Get EMP Name
        sSubkorId = spMob.getString("str_subkor_id", ""); // Get Subkor Id

        // Rows are fixed-size, so RecyclerView can skip remeasuring itself when the history list
        // changes.
        rvHistorySakit.setHasFixedSize(true);
        rvHistorySakit.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setTanggal() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        Calendar calendar = Calendar.getInstance();

        Date dateNow = calendar.getTime();
        // Formats with pattern "yyyy" only, so each entry is a plain year such as "2021".
        String strNow = dateFormat.format(dateNow.getTime());
        sThnNow = strNow;
        strThn[0] = strNow;

        // The same Calendar is stepped back one year at a time, giving the two previous years in
        // order.
        calendar.add(Calendar.YEAR, -1);
        Date dateBefore = calendar.getTime();
        String strBefore = dateFormat.format(dateBefore);
        strThn[1] = strBefore;

        calendar.add(Calendar.YEAR, -1);
        Date dateBefore2 = calendar.getTime();
        String strBefore2 = dateFormat.format(dateBefore2);
        strThn[2] = strBefore2;

        // The spinner shows strThn in array order, so position 0, the current year, is the default
        // selection.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strThn);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTahun.setAdapter(adapter);
    }

    /**
     * Compares two "y-m-d" strings field by field and returns 0 when the end is on or after the
     * start, else 1. For example, from 2021-7-16 to 2021-7-15 has the same year and month with day
     * 15 < 16, so it returns 1. Parsing with Integer.parseInt accepts both padded and unpadded
     * fields.
     */
    private static int setTglFromTo(String sFrom, String sTo) {
        // Starting at 1 covers the case of an end year earlier than the start year, which no
        // branch below assigns.
        int iCek = 1;
        String[] aFrom = sFrom.split("-");
        String aTglFrom = aFrom[2], aBlnFrom = aFrom[1], aThnFrom = aFrom[0];
        int iTglFrom = Integer.parseInt(aTglFrom), iBlnFrom = Integer.parseInt(aBlnFrom), iThnFrom = Integer.parseInt(aThnFrom);

        String[] aTo = sTo.split("-");
        String aTglEnd = aTo[2], aBlnEnd = aTo[1], aThnEnd = aTo[0];
        int iTglEnd = Integer.parseInt(aTglEnd), iBlnEnd = Integer.parseInt(aBlnEnd), iThnEnd = Integer.parseInt(aThnEnd);

        if (iThnEnd > iThnFrom) { //from 2021 and to 2022
            iCek = 0;
        } else if (iThnEnd == iThnFrom) { //from 2021 and to 2021

            if (iBlnEnd > iBlnFrom) { //from 07 and to 08
                iCek = 0;
            } else if (iBlnEnd == iBlnFrom) { //from 07 and to 07

                if (iTglEnd >= iTglFrom) { //from 16 and to 16 or 17
                    iCek = 0;
                } else {
                    iCek = 1;
                }
            } else {
                iCek = 1;
            }
        }
        return iCek;
    }

    /**
     * Returns whole days between the two instants, truncated. The same date gives 0, so callers
     * that loop from 0 to this value inclusive visit one day.
     */
    private static long getRangeDay(Date startDate, Date endDate) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    @SuppressLint("SimpleDateFormat")
    private void getTotal() {
        // SimpleDateFormat parsing also accepts the unpadded "2021-7-5" form that the pickers
        // produce.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date startDate;
        Date endDate;

        try {
            startDate = format.parse(sFrom);
            endDate = format.parse(sTo);

            long iDay = getRangeDay(startDate, endDate);

            // Only MANAGEMENT staff get a day count; for other shifts sTotal keeps its previous
            // value.
            if (sShiftName.equals("MANAGEMENT")) {
                // START 2: Cek Sabtu - Minggu //
                int iWeekend = 0;
                String namaHari;
                // Visits each day from start to end inclusive. For a Friday-to-Monday range, iDay
                // is 3, so four days are checked, two of them weekend days, and sTotal becomes (3
                // - 2) + 1 = 2.
                for (int i = 0; i <= iDay; i++) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    calendar.add(Calendar.DAY_OF_MONTH, i);
                    Date dHari = calendar.getTime();
                    // "EEEE" uses the device's default locale, which is why both English and
                    // Indonesian weekend names are matched.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
                    namaHari = sdf.format(dHari);

                    if (namaHari.equals("Saturday") || namaHari.equals("Sunday") || namaHari.equals("Sabtu") || namaHari.equals("Minggu")) {
                        iWeekend++;
                    }
                }
                // END 2: Cek Sabtu - Minggu //
                sTotal = String.valueOf((iDay - iWeekend) + 1); // cek weekend
            }
        } catch (ParseException e) {
            // On a parse failure sTotal is left as it was.
            e.printStackTrace();
        }
    }

    private void uploadFile() {
        // The file picker opens only once the camera permission is granted. If it is refused,
        // nothing further happens.
        Dexter.withActivity(SakitActivity.this)
                .withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            Intent upIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            upIntent.setType("*/*");

                            // Request code 3 is the one onActivityResult matches to take the
                            // chosen file.
                            startActivityForResult(upIntent, 3);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Re-asks the system without showing any explanation first.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled picker, leaves sBase64 and the file label
        // unchanged.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // FilePath.uploadFile turns the content URI into a path string, which is opened as
                // a local file below.
                String urlImg = FilePath.uploadFile(this, uri, getResources().getString(R.string.app_name));
                File file = new File(urlImg);
                tvNameFile.setText(file.getName());

                try (FileInputStream fis = new FileInputStream(file)) { // Open input stream
                    FileChannel fch = fis.getChannel(); // get file channel
                    // The size is cast to int, because the byte array and the mapping below are
                    // sized from it.
                    int size = (int) fch.size(); // get size of file
                    // Maps the whole file read-only and copies it into a byte array, so the entire
                    // file is held in memory before encoding.
                    MappedByteBuffer mbb = fch.map(FileChannel.MapMode.READ_ONLY, 0, size); // create mbb of appropriate size
                    byte[] bytes = new byte[size]; // create byte array to hold file bytes
                    mbb.get(bytes); // read file bytes into the byte array

                    // Base64.DEFAULT inserts line breaks in the output.
                    sBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);

                    // The file name, not the path, is used for the extension.
                    String sName = file.getName();
                    // The extension includes the dot, e.g. ".pdf"; a name with no dot has none.
                    sExt = sName.contains(".") ? sName.substring(sName.lastIndexOf(".")) : "";

                } catch (IOException e) {
                    // On a read failure the error message is shown, and sBase64 keeps its earlier
                    // value.
                    e.printStackTrace();
                    CustomToast.makeText(SakitActivity.this, e.getMessage(), CustomToast.LENGTH_SHORT, 2).show();
                }
            }
        }
    }

    private void getData(String id, String tahunnow, String tahun) {
        // The progress dialog is not cancelable, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.RIWAYATSAKIT + id + tahunnow + tahun)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // Cleared before parsing, so a failed or non-"200" reply leaves the list
                        // empty, and the adapter still attached is told so.
                        mdlRiwayatSakit.clear();
                        if (rsAdapter != null) rsAdapter.notifyDataSetChanged();

                        try {
                            String status = response.getString("status");
                            // A "200" status means data is an array of records. Any other status
                            // means data is an object that carries a message.
                            if (status.equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    ModelRiwayatSakit dataApi = new ModelRiwayatSakit();
                                    dataApi.setStrTanggalAwal(temp.getString("permission_date"));
                                    dataApi.setStrTanggalAkhir(temp.getString("permission_date_finish"));
                                    dataApi.setStrKeterangan(temp.getString("permission_description"));
                                    dataApi.setStrTotalTahun(temp.getString("total"));
                                    // Set on every record, so the label ends up showing the total
                                    // of the last record.
                                    tvSakitTahun.setText(dataApi.getStrTotalTahun());

                                    mdlRiwayatSakit.add(dataApi);
                                }
                                // A new adapter is built on each successful load rather than
                                // reusing the old one.
                                rsAdapter = new RiwayatSakitAdapter(SakitActivity.this, mdlRiwayatSakit);
                                rvHistorySakit.setAdapter(rsAdapter);
                            } else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(SakitActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            // Any missing key or wrong type in the reply lands here, after the
                            // list has already been cleared.
                            CustomToast.makeText(SakitActivity.this, "Gagal Riwayat Cuti!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(SakitActivity.this, "Error Riwayat Cuti!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void cekSakit() {
        mProgress.show();
        // The dates go into the path exactly as picked, unpadded, e.g. /id/2021-7-5/2021-7-9.
        AndroidNetworking.get(Api.BASEURl + Api.CUTICEK + "/" + sId + "/" + sFrom + "/" + sTo)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        try {
                            String status = response.getString("status");
                            // Here "200" means attendance already exists in the range, so the
                            // request is refused and the chain stops.
                            if (status.equals("200")) {
                                CustomToast.makeText(SakitActivity.this, "Maaf, tidak bisa melakukan pengajuan sakit, dikarenakan ada data absen sebelumnya !!!", CustomToast.LENGTH_SHORT, 2).show();
                            } else {
                                // MANAGEMENT staff first load holidays so that those days can be
                                // excluded. Other shifts post every day in the range.
                                if (sShiftName.equals("MANAGEMENT")) {
                                    // START: Cek Holiday //
                                    cekHoliday();
                                    // END: Cek Holiday //
                                } else {
                                    // START: Non Management //
                                    getLoopAbsen();
                                    // END: Non Management //
                                }
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(SakitActivity.this, "Gagal Cek Sakit!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(SakitActivity.this, "Error Cek Sakit!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void cekHoliday() {
        mProgress.show();
        // Asks for the holidays that fall between the two picked dates.
        AndroidNetworking.get(Api.BASEURl + Api.CUTIHOLIDAY + "/" + sFrom + "/" + sTo)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        try {
                            String status = response.getString("status");
                            // Only a "200" reply refreshes lHoliday, but any reply that parses
                            // goes on to getLoopAbsen.
                            if (status.equals("200")) {
                                lHoliday.clear();

                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    lHoliday.add(temp.getString("holiday_date"));
                                }
                            }
                            getLoopAbsen();
                        } catch (JSONException e) {
                            CustomToast.makeText(SakitActivity.this, "Gagal Holiday Sakit!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(SakitActivity.this, "Error Holiday Sakit!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    @SuppressLint("SimpleDateFormat")
    private void getLoopAbsen() {
        // Used both to parse the unpadded picker dates and to format each day as padded yyyy-MM-dd
        // for posting and holiday matching.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date startDate;
        Date endDate;

        try {
            startDate = dateFormat.parse(sFrom);
            endDate = dateFormat.parse(sTo);

            long iDay = getRangeDay(startDate, endDate);

            // Resets per-submission state, so a repeated submit counts its successes against the
            // new list only.
            lsTgl.clear();
            iAbs = 0;
            String namaHari;
            for (int i = 0; i <= iDay; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                calendar.add(Calendar.DAY_OF_MONTH, i);
                Date dHari = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
                namaHari = sdf.format(dHari);

                // MANAGEMENT staff drop Saturdays, Sundays and listed holidays. Every other shift
                // keeps each day of the range.
                if (sShiftName.equals("MANAGEMENT")) {
                    if (!namaHari.equals("Saturday") && !namaHari.equals("Sunday") && !namaHari.equals("Sabtu") && !namaHari.equals("Minggu")) {
                        // With no holidays loaded, every weekday is kept without a lookup.
                        if (lHoliday.size() == 0) {
                            ModelCutiTanggal dataTgl = new ModelCutiTanggal();
                            dataTgl.setStrTanggal(dateFormat.format(dHari.getTime()));
                            dataTgl.setStrHari(namaHari);
                            lsTgl.add(dataTgl);
                        } else {
                            // skip dates that fall on a holiday
                            if (!lHoliday.contains(dateFormat.format(dHari.getTime()))) {
                                ModelCutiTanggal dataTgl = new ModelCutiTanggal();
                                dataTgl.setStrTanggal(dateFormat.format(dHari.getTime()));
                                dataTgl.setStrHari(namaHari);
                                lsTgl.add(dataTgl);
                            }
                        }
                    }
                } else {
                    ModelCutiTanggal dataTgl = new ModelCutiTanggal();
                    dataTgl.setStrTanggal(dateFormat.format(dHari.getTime()));
                    dataTgl.setStrHari(namaHari);
                    lsTgl.add(dataTgl);
                }
            }

            // Empty only for MANAGEMENT ranges made up entirely of weekends or holidays, such as a
            // single Saturday-to-Sunday.
            if (lsTgl.size() == 0) {
                CustomToast.makeText(SakitActivity.this, "Tidak bisa mengajukan sakit di hari libur!", CustomToast.LENGTH_LONG, 2).show();
            } else {
                // insAbsen reads sDate and sHari while building its request, before this loop
                // moves on. So each request carries its own day even though the replies arrive
                // later.
                for (int x = 0; x < lsTgl.size(); x++) {
                    sDate = lsTgl.get(x).getStrTanggal();
                    sHari = lsTgl.get(x).getStrHari();

                    insAbsen();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void insAbsen() {
        mProgress.show();
        // Each day is posted as an attendance row with fixed times "07:00" and "00:00", present_id
        // "2", take_absent "1", and the leave description.
        AndroidNetworking.post(Api.BASEURl + Api.SAKITABSEN)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("presence_date", sDate)
                .addBodyParameter("time_in", "07:00")
                .addBodyParameter("time_out", "00:00")
                .addBodyParameter("present_id", "2")
                .addBodyParameter("today", sHari)
                .addBodyParameter("information", sKet)
                .addBodyParameter("take_absent", "1")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        try {
                            String status = response.getString("status");
                            if (status.equals("200")) {
                                iAbs++;
                                // The leave itself is posted only by the reply that brings the
                                // success count up to the number of days. If any day fails,
                                // insSakit is never called.
                                if (iAbs == lsTgl.size()) {
                                    insSakit();
                                } else {
                                    sFinal = "NO";
                                }
                            } else {
                                // A non-"200" reply shows the server's message, and that day does
                                // not add to the count.
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(SakitActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(SakitActivity.this, "Gagal insert sakit absen!", CustomToast.LENGTH_LONG, 2).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(SakitActivity.this, "Error insert sakit absen!", CustomToast.LENGTH_LONG, 2).show();
                    }
                });
    }

    private void insSakit() {
        mProgress.show();
        // Sends the whole range with the picked dates, the description, subkor id, employee name
        // and the Base64 file in the form body.
        AndroidNetworking.post(Api.BASEURl + Api.SAKITINS)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("permission_name", sEmpName)
                .addBodyParameter("permission_date", sFrom)
                .addBodyParameter("permission_date_finish", sTo)
                .addBodyParameter("permission_description", sKet)
                .addBodyParameter("permission_subkor_id", sSubkorId)
                .addBodyParameter("files", sBase64)
                .addBodyParameter("date", "")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String status = response.getString("status");
                            if (status.equals("200")) {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(SakitActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                                // Finishing and restarting with the same intent reloads the screen
                                // from scratch: the sheet closes, and the history and year spinner
                                // are rebuilt.
                                finish();
                                startActivity(getIntent());
                            } else{
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(SakitActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(SakitActivity.this, "Gagal insert sakit!", CustomToast.LENGTH_SHORT, 2).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(SakitActivity.this, "Error insert sakit!", CustomToast.LENGTH_SHORT, 2).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button opens HomeActivity without finishing this one.
            startActivity(new Intent(this, HomeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: super is not called, so this activity is not
        // finished and HomeActivity is started on top of it.
        startActivity(new Intent(this, HomeActivity.class));
    }
}
