/*
 * Runs the attendance screen, where an employee checks in or checks out with a photo and a
 * location. On start it asks the HADIRCEK endpoint about yesterday's presence record and then
 * today's. The answers set the button label to check-in, check-out or a blocked state. The screen
 * then takes the last known location and, when the stored flag sCor is "Y", accepts it only inside
 * the stored office radius. Pressing the button checks holidays, then inserts a presence record
 * or, after an hours limit and a KINERJACEK check, updates it. Each path ends by adding this
 * entry's tl or pc duration to the monthly totals row and opening HomeActivity; the steps share
 * state through fields such as sServer, presence_id, time_in and the button's own label.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.welroro.sisdm.R;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.decoration.dialog.CustomDialogNotice;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.Tools;
import com.welroro.sisdm.utils.VariableGlobal;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsenHadirActivity extends BaseActivity {
    /**
     * One non-cancelable dialog is shown before each request and dismissed first in its callback.
     * Because the requests chain, it reappears for each step rather than staying up for the whole
     * flow.
     */
    ProgressDialog mProgress;
    SharedPreferences spMob;
    /**
     * sId is put into every request URL and body. When sCor is "Y", getLoc compares the fix
     * against the office coordinates and radius kept in preferences; any other value skips that
     * comparison.
     */
    String sId, sCor;
    EditText etAlamat;
    LinearLayout layoutImage;
    ImageView imageSelfie;
    Button btnAbsen;
    ExtendedFloatingActionButton fabLocation;
    /**
     * dLat and dLong hold the last accepted fix and are reset to 0.0 when none is available.
     * offLat and offLong are read from preferences only on the radius path.
     */
    double dLat, dLong, offLat, offLong;
    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    /**
     * sServer holds the "0" field of the latest HADIRCEK response. It is sent as time_in or
     * time_out and is compared against time limits, so timings follow the server clock rather than
     * the device clock. presence_id names the record that updAbsen changes. time_in is the
     * check-in time from which the check-out limit is counted.
     */
    String latlong, sServer, presence_id, sToday, input_total_tl, u_shift, u_telat, status_shift, sYesterday, sYear, sMonth, timein, timein2, timein3,
            timeout, timeout2, timeout3, sShift, sKategori, sTodayEid, sLebaran, sJenis, time_in, sHari, input_sistem_pc, u_pc, total_pc, total_id, total_tl, totaltlpc;
    /**
     * sCekShift becomes "3" only when yesterday's record, begun between 19:00 and 23:00, still has
     * no time_out. The check-out is then made against that record and yesterday's date. sToast is
     * appended to the server's success message so the employee sees which action was saved.
     */
    String sCekShift = "0", sToast;
    /**
     * iNilai is the number of hours that must pass after a check-in or check-out before the next
     * step is allowed. iRadius is the allowed distance in metres.
     */
    int iNilai, iRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absen_hadir);

        // Must run before the listeners below. It binds the views they use, loads preferences, and
        // starts the cekYesterday request that later enables the controls.
        setId();

        layoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        btnAbsen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is only enabled after getLoc has stored latlong, so latlong already
                // holds a value whenever this handler can run. An empty photo string blocks the
                // submission with a toast.
                if (VariableGlobal.vgImg.equals("") || latlong.equals("")) {
                    CustomToast.makeText(AbsenHadirActivity.this, "Foto tidak boleh kosong!", CustomToast.LENGTH_LONG, 2).show();
                } else {
                    // Shift "1" is checked for weekends and for server holidays, which block the
                    // attendance. sLebaran is cleared because insAbsen later calls equals on it
                    // and this path never fetches a value.
                    if (sShift.equals("1")) {
                        sLebaran = "";
                        cekHari();
                    } else {
                        // Other shifts do not block on holidays. cekLebaran only records the
                        // holiday_lebaran value for today, then goes on to submit.
                        Calendar cal = Calendar.getInstance();
                        Date dHari = cal.getTime();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String sTgl = dateFormat.format(dHari);
                        cekLebaran(sTgl, sTgl);
                    }
                }
            }
        });

        fabLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLoc();
            }
        });

        // setId has already cleared VariableGlobal.vgImg by this point. The stored image path is
        // handed to convertImage on every creation of this screen while it is non-empty.
        if (!VariableGlobal.vgPathImg.equals("")) {
            convertImage(VariableGlobal.vgPathImg);
        }

    }

    private void setId() {
        etAlamat = findViewById(R.id.etAlamat);
        layoutImage = findViewById(R.id.layoutImage);
        imageSelfie = findViewById(R.id.imageSelfie);
        btnAbsen = findViewById(R.id.btnAbsen);
        fabLocation = findViewById(R.id.fabLocation);

        setToolbar();

        // Clearing the shared image here makes the photo check in the button handler fail until a
        // new image value is stored.
        VariableGlobal.vgImg = "";

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        // The dialog cannot be dismissed by the user, so the screen cannot be used while a request
        // is running.
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");

        spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        sId = spMob.getString("str_id", "");
        sKategori = spMob.getString("str_kategori", "");
        // sJenis is sent as the last path segment of the KINERJACEK request. Categories "0" and
        // "6" map to "1", and "4" and "5" map to "2"; other category values leave it unset.
        if (sKategori.equals("0") || sKategori.equals("6")) {
            sJenis = "1";
        } else if (sKategori.equals("4") || sKategori.equals("5")) {
            sJenis = "2";
        }
        sShift = spMob.getString("str_shift_id", "");
        sCor = spMob.getString("str_cordinat", "");
        timein = spMob.getString("str_time_in", "");
        timeout = spMob.getString("str_time_out", "");
        timein2 = spMob.getString("str_time_in2", "");
        timeout2 = spMob.getString("str_time_out2", "");
        timein3 = spMob.getString("str_time_in3", "");
        timeout3 = spMob.getString("str_time_out3", "");

        // Photo and submit stay disabled until getLoc accepts a position. The location button is
        // shown only when permission is missing or no fix was found, so the user can retry.
        layoutImage.setEnabled(false);
        btnAbsen.setEnabled(false);
        fabLocation.setVisibility(View.GONE);

        // Results delivered to this callback are not used. The position taken comes only from
        // getLastLocation in getLoc; the callback exists so updates can be requested and later
        // removed in onDestroy.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy");
        Calendar calendar = Calendar.getInstance();
        Date dateNow = calendar.getTime();
        String strNow = dateFormat.format(dateNow.getTime());
        // sMonth and sYear are used as path segments for TOTALCEK and as body fields for TOTALINS.
        // The month is padded to two digits, so a value of 3 becomes "03".
        sMonth = String.valueOf(Tools.getMonth(strNow)+1);
        if (sMonth.length() < 2){
            sMonth = "0" + sMonth;
        }
        sYear = String.valueOf(Tools.getYear(strNow));

        sToday = Tools.getToday();
        sYesterday = Tools.getYesterday();
        // The flow starts with yesterday's record because a night shift begun yesterday may still
        // be waiting for its check-out. The "/" prefixes are needed because the URL is built by
        // plain concatenation.
        cekYesterday("/" + sId, "/" + sYesterday);
    }

    /**
     * Used only for shift "1". Saturday and Sunday are rejected locally without a request; any
     * other day is then checked against the server holiday list.
     */
    private void cekHari() {
        String sCekHari = "";
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            sCekHari = "Sunday";
        } else if (dayOfWeek == Calendar.MONDAY) {
            sCekHari = "Monday";
        } else if (dayOfWeek == Calendar.TUESDAY) {
            sCekHari = "Tuesday";
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            sCekHari = "Wednesday";
        } else if (dayOfWeek == Calendar.THURSDAY) {
            sCekHari = "Thursday";
        } else if (dayOfWeek == Calendar.FRIDAY) {
            sCekHari = "Friday";
        } else if (dayOfWeek == Calendar.SATURDAY) {
            sCekHari = "Saturday";
        }

        // The day name is computed only for this weekend test and is not stored; cekAbsen sets
        // sHari on its own.
        if (sCekHari.equals("Saturday") || sCekHari.equals("Sunday")) {
            CustomToast.makeText(AbsenHadirActivity.this, "Maaf tidak bisa melakukan absen di hari Holiday & Libur nasional!", CustomToast.LENGTH_LONG, 2).show();
        } else {
            Date dHari = cal.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String sTgl = dateFormat.format(dHari);
            // The same date is passed as both ends of the range, so only today is looked up.
            cekHoliday(sTgl, sTgl);
        }
    }

    private void cekHoliday(String sFrom, String sTo) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.CUTIHOLIDAY + "/" + sFrom + "/" + sTo)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            // Status "200" means the server listed today as a holiday, so the
                            // attendance is refused. Any other status, including a not-found
                            // answer, lets the submission go ahead.
                            if (response.getString("status").equals("200")) {
                                CustomToast.makeText(AbsenHadirActivity.this, "Maaf tidak bisa melakukan absen di hari Holiday & Libur nasional!", CustomToast.LENGTH_LONG, 2).show();
                            } else {
                                // The button is hidden so it cannot be pressed again while the
                                // request runs. The later failure callbacks make it visible again
                                // so the user can retry.
                                btnAbsen.setVisibility(View.GONE);
                                // The label set by cekAbsen or cekYesterday decides the action.
                                // "Absen Masuk" inserts a new record, "Absen Keluar" first checks
                                // the hours limit, and any other label leads to no request.
                                if (btnAbsen.getText().toString().equals("Absen Masuk")) {
                                    sToast = " Masuk";
                                    insAbsen();
                                } else if (btnAbsen.getText().toString().equals("Absen Keluar")) {
                                    sToast = " Keluar";
                                    // For a check-out, the limit is counted from the stored
                                    // check-in time in time_in.
                                    cekKondisi("OUT", time_in);
                                }
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal Holiday Cuti!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(AbsenHadirActivity.this, "Error Holiday Cuti!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void cekLebaran(String sFrom, String sTo) {
        mProgress.show();
        // Uses the same CUTIHOLIDAY endpoint as cekHoliday, but a listed holiday does not stop the
        // submission here.
        AndroidNetworking.get(Api.BASEURl + Api.CUTIHOLIDAY + "/" + sFrom + "/" + sTo)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // When several entries come back, the loop keeps the value of the
                                // last one.
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    // insAbsen treats the value "2" as the Eid case. It then sends
                                    // today_eid "2" and overrides sHari with "Nasional".
                                    sLebaran = temp.getString("holiday_lebaran");
                                }
                            } else {
                                sLebaran = "";
                            }

                            // Runs for both a holiday and a non-holiday answer; only a JSON parse
                            // failure or a network error stops it.
                            btnAbsen.setVisibility(View.GONE);
                            if (btnAbsen.getText().toString().equals("Absen Masuk")) {
                                sToast = " Masuk";
                                insAbsen();
                            } else if (btnAbsen.getText().toString().equals("Absen Keluar")) {
                                sToast = " Keluar";
                                cekKondisi("OUT", time_in);
                            }

                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal Holiday Lebaran!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(AbsenHadirActivity.this, "Error Holiday Lebaran!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Decides whether enough time has passed since sTime. It adds iNilai hours to sTime and
     * compares the result, as a number, with the server time. With sKon "OUT" it gates check-out
     * behind the KINERJACEK check; with "IN" it gates a new check-in after yesterday's night
     * check-out.
     */
    private void cekKondisi(String sKon, String sTime) {
        if (sShift.equals("9")) {
            iNilai = 2;
        } else {
            iNilai = 5;
        }
        // iNilai is 2 hours for shift "9" and 5 hours otherwise. The hours are turned into seconds
        // so they can be added to setDetik's result.
        int iBatas = Tools.setDetik(sTime) + (iNilai * 3600);
        String sBatas = Tools.setJMD(iBatas);
        // setJMD's result is read as six digits: two for hours, two for minutes, two for seconds.
        // The hours may go past 24 when the limit falls after midnight.
        String jam_tl = sBatas.substring(0, 2);
        String menit_tl = sBatas.substring(2, 4);
        String detik_tl = sBatas.substring(4, 6);
        int cekJam = Integer.parseInt(jam_tl);
        // Brings the hour back into one day. A check-in at 21:00:00 plus 5 hours gives 26, which
        // becomes "02", so the limit is 02:00:00. The cekJam value is kept unchanged for the OUT
        // test below.
        if (cekJam == 24){
            jam_tl = "00";
        } else if (cekJam > 24){
            jam_tl = "0" + (cekJam-24);
        }
        // Turning "13:00:00" into the number 1130000 lets two times of day be compared with a
        // plain integer compare.
        String total = jam_tl + ":" + menit_tl + ":" + detik_tl;

        // Times are compared as numbers "1HHmmss" so leading zeros are kept
        int iServer = Integer.parseInt("1"+sServer.replace(":",""));
        int iTotal = Integer.parseInt("1"+total.replace(":",""));

        // On a refusal the button is shown again so the employee can retry later. When the limit
        // has passed, the flow continues to cekKinerja.
        if (sKon.equals("OUT")) {
            // A limit past midnight is still ahead of a check-in made today (not one from yesterday's shift 3)
            if (iServer < iTotal || (cekJam >= 24 && !sCekShift.equals("3"))) {
                CustomToast.makeText(AbsenHadirActivity.this, "Absen pulang aktif setelah " + iNilai + " Jam absen masuk!", CustomToast.LENGTH_LONG, 0).show();
                btnAbsen.setVisibility(View.VISIBLE);
            } else {
                // For a shift "3" check-out the work day began yesterday, so KINERJACEK is asked
                // about yesterday's date.
                Calendar cal = Calendar.getInstance();
                if (sCekShift.equals("3")) {
                    cal.add(Calendar.DATE, -1);
                }
                Date dHari = cal.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String sTgl = dateFormat.format(dHari);
                cekKinerja("/" + sId, "/" + sTgl, "/" + sJenis);
            }
        } else if (sKon.equals("IN")) {
            if (iServer < iTotal) {
                CustomToast.makeText(AbsenHadirActivity.this, "Absen pulang shift 3 baru saja selesai, untuk longshift tidak diperkenankan!", CustomToast.LENGTH_LONG, 0).show();
            } else {
                cekAbsen("/" + sId, "/" + sToday);
            }
        }
    }

    private void cekYesterday(String empid, String empdate) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.HADIRCEK + empid + empdate)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String stat, sCek;
                            stat = response.getString("status");
                            // The server time arrives under the key "0" next to "status". It is
                            // stored before the status is checked, so later steps use this
                            // response's time.
                            sServer = response.getString("0");
                            if (stat.equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // Each entry in "data" can start its own request or location
                                // lookup.
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);

                                    presence_id = temp.getString("presence_id");
                                    status_shift = temp.getString("present_status_shift");
                                    sCek = temp.getString("cek");
                                    // A "cek" of "0" goes straight to today's check. In cekAbsen
                                    // the same value leads to check-in.
                                    if (sCek.equals("0")) {
                                        cekAbsen("/" + sId, "/" + sToday);
                                    } else {
                                        time_in = temp.getString("time_in");
                                        // The "1" prefix keeps leading zeros, so 21:30:00 becomes
                                        // 1213000.
                                        int iTimeIn = Integer.parseInt("1" + time_in.replace(":", ""));
                                        String time_out = temp.getString("time_out");

                                        // A check-in after 19:00:00 and before 23:00:00 whose
                                        // time_out is still "00:00:00" is a night shift that has
                                        // not been closed. Check-out is offered for yesterday's
                                        // record without asking about today.
                                        if (iTimeIn > 1190000 && iTimeIn < 1230000 && (time_out.equals("00:00:00"))) {
                                            sCekShift = "3";
                                            btnAbsen.setText("Absen Keluar");
                                            getLoc();
                                        } else if (iTimeIn > 1190000 && iTimeIn < 1235900) {
                                            cekKondisi("IN", time_out);
                                        } else {
                                            cekAbsen("/" + sId, "/" + sToday);
                                        }
                                    }

                                }
                            } else {
                                // A non-200 answer shows the server's message and stops the flow.
                                // The controls stay disabled, so nothing can be submitted.
                                JSONObject dta = response.getJSONObject("data");
                                String msg = dta.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal cek absen!", CustomToast.LENGTH_LONG, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(AbsenHadirActivity.this, "Error cek absen!", CustomToast.LENGTH_LONG, 3).show();
                    }
                });
    }

    /**
     * Reads today's record and sets the button label that decides the action. It also sets
     * presence_id, status_shift and sServer for the later steps.
     */
    private void cekAbsen(String empid, String empdate) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.HADIRCEK + empid + empdate)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String sPOut, sCek, stat;
                            stat = response.getString("status");
                            sServer = response.getString("0");
                            if (stat.equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);

                                    presence_id = temp.getString("presence_id");
                                    status_shift = temp.getString("present_status_shift");
                                    sPOut = temp.getString("picture_out");
                                    sCek = temp.getString("cek");
                                    // sHari is sent as "today" by insAbsen. A holiday flag of "1"
                                    // replaces the weekday name with "Nasional".
                                    String sHoliday=temp.getString("holiday");
                                    if (sHoliday.equals("1")){
                                        sHari = "Nasional";
                                    }else {
                                        Calendar cal = Calendar.getInstance();
                                        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                                        if (dayOfWeek == Calendar.SUNDAY) {
                                            sHari = "Sunday";
                                        } else if (dayOfWeek == Calendar.MONDAY) {
                                            sHari = "Monday";
                                        } else if (dayOfWeek == Calendar.TUESDAY) {
                                            sHari = "Tuesday";
                                        } else if (dayOfWeek == Calendar.WEDNESDAY) {
                                            sHari = "Wednesday";
                                        } else if (dayOfWeek == Calendar.THURSDAY) {
                                            sHari = "Thursday";
                                        } else if (dayOfWeek == Calendar.FRIDAY) {
                                            sHari = "Friday";
                                        } else if (dayOfWeek == Calendar.SATURDAY) {
                                            sHari = "Saturday";
                                        }
                                    }

                                    // A "cek" of "0" offers check-in. Otherwise the existing
                                    // record decides the label: an official-travel status, an open
                                    // record, or a finished one.
                                    if (sCek.equals("0")) {
                                        btnAbsen.setText("Absen Masuk");
                                        getLoc();
                                    } else {
                                        // A present_id of "3" blocks attendance for the day.
                                        // getLoc is not called, so the controls stay disabled.
                                        if (temp.getString("present_id").equals("3")) {
                                            btnAbsen.setText("Absen Dinas");
                                            CustomToast.makeText(AbsenHadirActivity.this, "Maaf tidak bisa melakukan absen hadir dikarenakan saat ini status dinas luar!", CustomToast.LENGTH_LONG, 0).show();
                                        } else if (sPOut.equals("")) {
                                            time_in = temp.getString("time_in");
                                            btnAbsen.setText("Absen Keluar");
                                            getLoc();
                                        } else {
                                            // A finished record leaves the controls disabled, and
                                            // only a toast explains why.
                                            btnAbsen.setText("Sudah Absen");
                                            CustomToast.makeText(AbsenHadirActivity.this, "Hari ini sudah melakukan absen!", CustomToast.LENGTH_LONG, 0).show();
                                        }
                                    }
                                }
                            } else {
                                JSONObject dta = response.getJSONObject("data");
                                String msg = dta.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal cek absen!", CustomToast.LENGTH_LONG, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(AbsenHadirActivity.this, "Error cek absen!", CustomToast.LENGTH_LONG, 3).show();
                    }
                });
    }

    private void getLoc() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // When neither fine nor coarse location permission is granted, cekPermission is called.
        // The location button is shown so getLoc can run again after permission is given.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            cekPermission();
            fabLocation.setVisibility(View.VISIBLE);
            return;
        }

        // The requested updates only go to locationCallback, which ignores them.
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(100)
                .setFastestInterval(2000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(100);

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        // Only the cached last location is used. When none is cached the result is null, and the
        // else branch asks the user to check GPS.
        fusedLocationClient.getLastLocation().addOnSuccessListener(AbsenHadirActivity.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    fabLocation.setVisibility(View.GONE);

                    Locale locale = Locale.getDefault();
                    Geocoder geocoder = new Geocoder(AbsenHadirActivity.this, locale);
                    try {
                        // Only the first address line of the first match is shown. A failed lookup
                        // leaves etAlamat as it was and does not stop the code below.
                        List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addressList != null && addressList.size() > 0) {
                            String sAlamat = addressList.get(0).getAddressLine(0);
                            etAlamat.setText(sAlamat);
                        }
                    } catch (IOException e) {
                        // The address only fills etAlamat; without it the coordinates still count
                        e.printStackTrace();
                    }

                    dLat = location.getLatitude();
                    dLong = location.getLongitude();
                    // latlong has the form "lat,long". It is sent as latitude_longtitude_in on
                    // check-in and latitude_longtitude_out on check-out.
                    latlong = dLat + "," + dLong;
                    if (sCor.equals("Y")) {
                        offLat = Double.parseDouble(spMob.getString("str_lat", "0.0"));
                        offLong = Double.parseDouble(spMob.getString("str_long", "0.0"));
                        // The radius is parsed as a whole number of metres from the stored string.
                        iRadius = Integer.parseInt(spMob.getString("str_radius", "0.0"));
                        Location locationUser = new Location("Location User");
                        locationUser.setLatitude(dLat);
                        locationUser.setLongitude(dLong);

                        Location locationKantor = new Location("Location Kantor");
                        locationKantor.setLatitude(offLat);
                        locationKantor.setLongitude(offLong);

                        // distanceTo gives metres, which are rounded to two decimals. For example,
                        // 123.456 becomes 12345.6 after multiplying, rounds to 12346, and gives
                        // 123.46.
                        double hitungJarak = locationUser.distanceTo(locationKantor);
                        hitungJarak = Math.round(hitungJarak * 100.0) / 100.0;

                        // The compare is strict, so a distance exactly equal to iRadius counts as
                        // outside.
                        if (hitungJarak < iRadius) {
                            new CustomDialogNotice(AbsenHadirActivity.this)
                                    .setDialogType(0)
                                    .setAnimationEnable(true)
                                    .setTitleText("Info!")
                                    .setContentText("Anda saat ini sedang dalam radius, silahkan absen")
                                    .setPositiveListener("Tutup", new CustomDialogNotice.OnPositiveListener() {
                                        @Override
                                        public void onClick(final CustomDialogNotice dialog) {
                                            dialog.dismiss();
                                            // The controls are enabled and the time statuses
                                            // computed only when the dialog is closed, not when it
                                            // is shown.
                                            layoutImage.setEnabled(true);
                                            btnAbsen.setEnabled(true);
                                            cekTime();
                                        }
                                    }).show();
                        } else {
                            new CustomDialogNotice(AbsenHadirActivity.this)
                                    .setDialogType(2)
                                    .setAnimationEnable(true)
                                    .setTitleText("Oops!")
                                    .setContentText("Posisi anda saat ini lebih " + iRadius + " meter dari kantor!")
                                    .setPositiveListener("Tutup", new CustomDialogNotice.OnPositiveListener() {
                                        @Override
                                        public void onClick(final CustomDialogNotice dialog) {
                                            dialog.dismiss();
                                            // Restarts this screen with the same intent, so the
                                            // whole check runs again from cekYesterday.
                                            finish();
                                            startActivity(getIntent());
                                        }
                                    }).show();
                        }
                    } else {
                        // With the radius check off, any fix enables the controls at once.
                        layoutImage.setEnabled(true);
                        btnAbsen.setEnabled(true);
                        cekTime();
                    }

                } else {
                    CustomToast.makeText(AbsenHadirActivity.this, "Gagal mendapatkan lokasi. Silahkan periksa ulang GPS Anda!", CustomToast.LENGTH_LONG, 3).show();

                    // latlong is not changed here, so it keeps an earlier value if there was one.
                    // The controls are not enabled on this path.
                    dLat = 0.0;
                    dLong = 0.0;
                    fabLocation.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Computes the status and duration values that insAbsen and updAbsen send. It uses sServer
     * from the last presence check and the shift times loaded in setId. Both Tools results are
     * strings of the form "status#duration".
     */
    private void cekTime() {
        u_shift = Tools.getShift(sShift, sServer, timein);
        String[] arrTelat = Tools.getTelat(sShift, sServer, timein, timein2, timein3).split("#");
        u_telat = arrTelat[0];
        // A status of "-" is sent as an empty string. The duration part is kept as returned.
        if (u_telat.equals("-")) {
            u_telat = "";
        }
        input_total_tl = arrTelat[1];
        // Unlike getShift and getTelat, getPC also takes the status_shift read from the presence
        // record.
        String[] arrPC = Tools.getPC(status_shift, sShift, sServer, timeout, timeout2, timeout3).split("#");
        u_pc = arrPC[0];
        if (u_pc.equals("-")) {
            u_pc = "";
        }
        input_sistem_pc = arrPC[1];
    }

    private void insAbsen() {
        // today_eid is "2" only for shifts other than "9" when cekLebaran found the value "2". For
        // shift "1", sLebaran was cleared in the button handler, so this is always "".
        if (!sShift.equals("9")) {
            if (sLebaran.equals("2")) {
                sTodayEid = "2";
                sHari = "Nasional";
            } else {
                sTodayEid = "";
            }
        } else {
            sTodayEid = "";
        }

        mProgress.show();
        // Creates today's presence record. The server time is used as time_in and the photo string
        // is taken from VariableGlobal.vgImg.
        AndroidNetworking.post(Api.BASEURl + Api.HADIRINS)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("take_absent", "1")
                .addBodyParameter("presence_date", sToday)
                .addBodyParameter("time_in", sServer)
                .addBodyParameter("time_out", "00:00:00")
                .addBodyParameter("picture_in", VariableGlobal.vgImg)
                .addBodyParameter("picture_out", "")
                .addBodyParameter("present_id", "1")
                .addBodyParameter("present_status_shift", u_shift)
                .addBodyParameter("present_status_tl", u_telat)
                .addBodyParameter("total_tl", input_total_tl)
                .addBodyParameter("today", sHari)
                .addBodyParameter("today_eid", sTodayEid)
                .addBodyParameter("latitude_longtitude_in", latlong)
                .addBodyParameter("latitude_longtitude_out", "")
                .addBodyParameter("information", "")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            if (response.getString("status").equals("200")) {
                                // The totals step runs only after the server accepted the record.
                                // On any failure the button reappears for a retry.
                                cekTotal("/" + sId, "/" + sMonth, "/" + sYear);
                            } else {
                                JSONObject dta = response.getJSONObject("data");
                                String msg = dta.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                                btnAbsen.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal insert absen!", CustomToast.LENGTH_LONG, 2).show();
                            btnAbsen.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        btnAbsen.setVisibility(View.VISIBLE);
                        CustomToast.makeText(AbsenHadirActivity.this, "Error insert absen!", CustomToast.LENGTH_LONG, 2).show();
                    }
                });
    }

    /**
     * Closes the record in presence_id, which cekAbsen or cekYesterday set. For a shift "3"
     * check-out this is yesterday's record. The server time becomes time_out.
     */
    private void updAbsen() {
        mProgress.show();
        AndroidNetworking.put(Api.BASEURl + Api.HADIRUPD)
                .addBodyParameter("presence_id", presence_id)
                .addBodyParameter("time_out", sServer)
                .addBodyParameter("picture_out", VariableGlobal.vgImg)
                .addBodyParameter("latitude_longtitude_out", latlong)
                .addBodyParameter("present_status_pc", u_pc)
                .addBodyParameter("total_pc", input_sistem_pc)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            if (response.getString("status").equals("200")) {
                                // As with the insert, the monthly totals are updated only after a
                                // 200 answer.
                                cekTotal("/" + sId, "/" + sMonth, "/" + sYear);
                            } else {
                                JSONObject dta = response.getJSONObject("data");
                                String msg = dta.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                                btnAbsen.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal insert absen!", CustomToast.LENGTH_LONG, 2).show();
                            btnAbsen.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        btnAbsen.setVisibility(View.VISIBLE);
                        CustomToast.makeText(AbsenHadirActivity.this, "Error insert absen!", CustomToast.LENGTH_LONG, 2).show();
                    }
                });
    }

    /**
     * Reads this employee's totals row for sMonth and sYear. The row is then created or updated
     * with this entry's durations. The button label tells whether to add the check-in duration or
     * the check-out duration.
     */
    private void cekTotal(String empid, String empmonth, String empYear) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.TOTALCEK + empid + empmonth + empYear)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);

                                    total_id = temp.getString("total_id");
                                    total_tl = temp.getString("total_tl");
                                    total_pc = temp.getString("total_pc");
                                    totaltlpc = temp.getString("totaltlpc");

                                    // A "cek" of "0" means the month has no totals row yet, so one
                                    // is inserted.
                                    if (temp.getString("cek").equals("0")) {
                                        insTotal();
                                    } else {
                                        // Adds the check-in duration to total_tl and recomputes
                                        // the combined total. For example, "00:10:00" plus
                                        // "00:05:30" is 600 + 330 = 930 seconds. setJMD then gives
                                        // "001530", which is rebuilt as "00:15:30".
                                        if (btnAbsen.getText().toString().equals("Absen Masuk")) {
                                            int diff_tl = Tools.setDetik(total_tl) + Tools.setDetik(input_total_tl);
                                            String sdiff_tl = Tools.setJMD(diff_tl);
                                            String jam_tl = sdiff_tl.substring(0, 2);
                                            String menit_tl = sdiff_tl.substring(2, 4);
                                            String detik_tl = sdiff_tl.substring(4, 6);
                                            total_tl = jam_tl + ":" + menit_tl + ":" + detik_tl;
                                            int diff_tt = Tools.setDetik(total_tl) + Tools.setDetik(total_pc);
                                            String sdiff_tt = Tools.setJMD(diff_tt);
                                            String jam_tt = sdiff_tt.substring(0, 2);
                                            String menit_tt = sdiff_tt.substring(2, 4);
                                            String detik_tt = sdiff_tt.substring(4, 6);
                                            totaltlpc = jam_tt + ":" + menit_tt + ":" + detik_tt;
                                            updTotal();
                                        } else if (btnAbsen.getText().toString().equals("Absen Keluar")) {
                                            // A check-out adds input_sistem_pc to total_pc.
                                            // total_tl from the server is used unchanged in the
                                            // combined total below.
                                            int diff_pc = Tools.setDetik(total_pc) + Tools.setDetik(input_sistem_pc);
                                            String sdiff_pc = Tools.setJMD(diff_pc);
                                            String jam_pc = sdiff_pc.substring(0, 2);
                                            String menit_pc = sdiff_pc.substring(2, 4);
                                            String detik_pc = sdiff_pc.substring(4, 6);
                                            total_pc = jam_pc + ":" + menit_pc + ":" + detik_pc;

                                            // totaltlpc is always rebuilt as the sum of the two
                                            // running totals, rather than by adding the new entry
                                            // to the old combined value.
                                            int diff_tt = Tools.setDetik(total_tl) + Tools.setDetik(total_pc);
                                            String sdiff_tt = Tools.setJMD(diff_tt);
                                            String jam_tt = sdiff_tt.substring(0, 2);
                                            String menit_tt = sdiff_tt.substring(2, 4);
                                            String detik_tt = sdiff_tt.substring(4, 6);
                                            totaltlpc = jam_tt + ":" + menit_tt + ":" + detik_tt;
                                            updTotal();
                                        }
                                    }
                                }
                            } else {
                                JSONObject dta = response.getJSONObject("data");
                                String msg = dta.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal cek total!", CustomToast.LENGTH_LONG, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(AbsenHadirActivity.this, "Error cek total!", CustomToast.LENGTH_LONG, 3).show();
                    }
                });
    }

    /**
     * Creates the month's first totals row from this entry. total_pc starts at zero and the
     * combined total equals input_total_tl. The same body is sent whether the entry was a check-in
     * or a check-out.
     */
    private void insTotal() {
        mProgress.show();
        AndroidNetworking.post(Api.BASEURl + Api.TOTALINS)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("total_date", sToday)
                .addBodyParameter("total_month", sMonth)
                .addBodyParameter("total_year", sYear)
                .addBodyParameter("total_tl", input_total_tl)
                .addBodyParameter("total_pc", "00:00:00")
                .addBodyParameter("totaltlpc", input_total_tl)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // The button is shown again before the answer is parsed, so it reappears
                        // on success and on failure alike.
                        btnAbsen.setVisibility(View.VISIBLE);
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg+sToast, CustomToast.LENGTH_LONG, 2).show();
                                // HomeActivity is opened without finishing this screen.
                                startActivity(new Intent(AbsenHadirActivity.this, HomeActivity.class));
                            } else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg+sToast, CustomToast.LENGTH_LONG, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal insert total!", CustomToast.LENGTH_LONG, 2).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        btnAbsen.setVisibility(View.VISIBLE);
                        CustomToast.makeText(AbsenHadirActivity.this, "Error insert total!", CustomToast.LENGTH_LONG, 2).show();
                    }
                });
    }

    /**
     * Sends the running totals recomputed in cekTotal to the row named by total_id.
     */
    private void updTotal() {
        mProgress.show();
        AndroidNetworking.put(Api.BASEURl + Api.TOTALUPD)
                .addBodyParameter("total_id", total_id)
                .addBodyParameter("total_tl", total_tl)
                .addBodyParameter("total_pc", total_pc)
                .addBodyParameter("totaltlpc", totaltlpc)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        btnAbsen.setVisibility(View.VISIBLE);
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg+sToast, CustomToast.LENGTH_LONG, 2).show();
                                startActivity(new Intent(AbsenHadirActivity.this, HomeActivity.class));
                            } else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(AbsenHadirActivity.this, msg+sToast, CustomToast.LENGTH_LONG, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal update total!", CustomToast.LENGTH_LONG, 2).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        btnAbsen.setVisibility(View.VISIBLE);
                        CustomToast.makeText(AbsenHadirActivity.this, "Error update total!", CustomToast.LENGTH_LONG, 2).show();
                    }
                });
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("-- Pilih --");

        String[] pictureDialogItems = {
                "Foto dari kamera",
                "Perbesar Gambar"};
        pictureDialog.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens the selfie screen without finishing this one. Index 1 passes the
                // current image string to setZoom, which may still be "".
                switch (which) {
                    case 0:
                        startActivity(new Intent(AbsenHadirActivity.this, AbsenHadirSelfieActivity.class));
                        break;
                    case 1:
                        cekZoom();
                        break;
                    default:
                        break;
                }
            }
        });
        pictureDialog.show();
    }

    private void cekZoom() {
        setZoom(VariableGlobal.vgImg);
    }

    /**
     * Gates the check-out. A 200 answer lets updAbsen run. Otherwise a dialog appears whose button
     * opens EkinerjaActivity with the extra "sVal" set to "ABSEN".
     */
    private void cekKinerja(String id, String tgl, String kategori) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.KINERJACEK + id + tgl + kategori)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            if (response.getString("status").equals("200")) {
                                updAbsen();
                            } else {
                                new CustomDialogNotice(AbsenHadirActivity.this)
                                        .setDialogType(2)
                                        .setAnimationEnable(true)
                                        .setTitleText("Oops!")
                                        .setContentText("Maaf, Silahkan isikan Ekinerja terlebih dshulu, sebelum absen pulang !!")
                                        .setPositiveListener("Tutup", new CustomDialogNotice.OnPositiveListener() {
                                            @Override
                                            public void onClick(final CustomDialogNotice dialog) {
                                                startActivity(new Intent(AbsenHadirActivity.this, EkinerjaActivity.class)
                                                        .putExtra("sVal", "ABSEN"));
                                            }
                                        }).show();
                                // The submit button reappears at once, while the dialog is still
                                // open, so the check-out can be tried again after returning.
                                btnAbsen.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenHadirActivity.this, "Gagal Cek Kinerja!", CustomToast.LENGTH_SHORT, 3).show();
                            btnAbsen.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        btnAbsen.setVisibility(View.VISIBLE);
                        CustomToast.makeText(AbsenHadirActivity.this, "Error Cek Kinerja!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow opens HomeActivity instead of only closing this screen.
        if (id == android.R.id.home) {
            startActivity(new Intent(AbsenHadirActivity.this, HomeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key opens HomeActivity and does not
        // finish this activity.
        startActivity(new Intent(AbsenHadirActivity.this, HomeActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only once getLoc has run, which is why it is tested for null before
        // the updates are removed.
        if (fusedLocationClient != null) fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
