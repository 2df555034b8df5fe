/*
 * Checks attendance by QR scan, in a chain of server and location steps. handleResult stores the
 * decoded text in textResult and starts cekQR, which has the server validate the code. cekAbsen
 * then asks whether the stored employee already has a record for today and keeps the server's "0"
 * value in sServer. getLoc puts the device's last location into latlong, and insAbsen posts the
 * record built from these fields. A failed scan, network error or malformed reply mostly resumes
 * the camera preview so the user can scan again, while a finished or refused check-in opens
 * HomeActivity; the shared progress dialog is shown at the start of each step and dismissed when
 * its reply arrives.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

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
import com.google.zxing.Result;
import com.welroro.sisdm.R;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.decoration.scan.FrameScannerView;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the scanner's ResultHandler, this screen receives each decoded code through handleResult once
 * onResume has registered it.
 */
public class AbsenApelActivity extends BaseActivity implements FrameScannerView.ResultHandler {
    ViewGroup contentFrame;
    ToggleButton toggleFlash;
    FrameScannerView frameScanner;
    SharedPreferences spMob;
    /**
     * sName and sId come from the "PrefLog" preferences and sToday from Tools.getToday(), all set
     * once in setId; textResult, sServer and latlong are filled during a scan and read by later
     * steps.
     */
    String textResult, sName, sId, sToday, sServer, latlong;
    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setId must run before the listener is attached, because it is what assigns toggleFlash
        // and frameScanner.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absen_apel);
        setId();
        // The flash follows the toggle's checked state directly, so on and off need no separate
        // tracking.
        toggleFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    frameScanner.setFlash(true);
                } else {
                    frameScanner.setFlash(false);
                }
            }
        });
    }

    /**
     * Binds the views, builds the dialog and reads the stored login values, falling back to empty
     * strings when no values are saved.
     */
    private void setId() {
        contentFrame = findViewById(R.id.frameScanner);
        toggleFlash = findViewById(R.id.toggleFlash);
        setToolbar();
        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        // A non-cancelable dialog keeps the user from dismissing it while a request is still
        // pending.
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");
        spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        sName = spMob.getString("str_employees_name", "");
        sId = spMob.getString("str_id", "");
        sToday = Tools.getToday();
        // The scanner view is made in code and added to the layout frame; it has to exist before
        // onResume starts the camera.
        frameScanner = new FrameScannerView(this);
        contentFrame.addView(frameScanner);
        // The callback does nothing with results; the same instance is passed to
        // requestLocationUpdates and later to removeLocationUpdates, so both calls refer to one
        // request.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };
    }

    /**
     * Posts the scanned text as "qrcode"; status is compared as the string "200", not as a number.
     */
    private void cekQR() {
        mProgress.show();
        AndroidNetworking.post(Api.BASEURl + Api.QRCODECEK)
                .addBodyParameter("qrcode", textResult)
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                mProgress.dismiss();
                try {
                    if (response.getString("status").equals("200")) {
                        // Each argument carries its own leading slash, so an id of "12" yields the
                        // path APELCEK + "/12" + "/" + sToday.
                        cekAbsen("/" + sId, "/" + sToday);
                    } else {
                        // A refused code shows the server's data.message and leaves for
                        // HomeActivity instead of rescanning.
                        String msg = response.getJSONObject("data").getString("message");
                        CustomToast.makeText(AbsenApelActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                        startActivity(new Intent(AbsenApelActivity.this, HomeActivity.class));
                    }
                } catch (JSONException e) {
                    CustomToast.makeText(AbsenApelActivity.this, "Gagal cek absen apel!", CustomToast.LENGTH_SHORT, 2).show();
                    frameScanner.resumeCameraPreview(AbsenApelActivity.this);
                }
            }

            @Override
            public void onError(ANError anError) {
                mProgress.dismiss();
                CustomToast.makeText(AbsenApelActivity.this, "Error cek absen apel!", CustomToast.LENGTH_SHORT, 2).show();
                frameScanner.resumeCameraPreview(AbsenApelActivity.this);
            }
        });
    }

    /**
     * Asks by GET whether the employee already has an entry for the date given in the two path
     * segments.
     */
    private void cekAbsen(String empid, String empdate) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.APELCEK + empid + empdate)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String stat = response.getString("status");
                            // The "0" value is read before the status check, so a reply without
                            // that key falls into the catch branch; it is later sent as time_in.
                            sServer = response.getString("0");
                            if (stat.equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // Each entry of data is checked: cek "0" means no record yet and
                                // goes on to location, any other value reports the earlier
                                // check-in and goes home.
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject jsonObject = dta.getJSONObject(i);
                                    String sCek = jsonObject.getString("cek");
                                    if (sCek.equals("0")) {
                                        getLoc();
                                    } else {
                                        CustomToast.makeText(AbsenApelActivity.this, "Sebelumnya Anda " + sName + " sudah pernah Absen Pada Tanggal ini " + sToday + "!", CustomToast.LENGTH_LONG, 0).show();
                                        startActivity(new Intent(AbsenApelActivity.this, HomeActivity.class));
                                    }
                                }
                            } else {
                                // A non-200 reply only shows its message; the camera preview is
                                // not resumed here.
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(AbsenApelActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenApelActivity.this, "Gagal cek absen apel!", CustomToast.LENGTH_SHORT, 3).show();
                            frameScanner.resumeCameraPreview(AbsenApelActivity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(AbsenApelActivity.this, "Error cek absen  apel!", CustomToast.LENGTH_SHORT, 3).show();
                        frameScanner.resumeCameraPreview(AbsenApelActivity.this);
                    }
                });
    }

    private void getLoc() {
        mProgress.show();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Without a location permission nothing is asked of the provider: the permission is
        // requested, and the scanner waits for the code again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mProgress.dismiss();
            cekPermission();
            frameScanner.resumeCameraPreview(this);
            return;
        }
        // Interval, fastest interval and maximum wait are given in milliseconds; high accuracy
        // asks the provider for a precise fix.
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(100)
                .setFastestInterval(2000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(100);

        // Updates are requested before the last known location is read, so the provider has an
        // active request and can produce a fix for a later scan; they end with the screen.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        fusedLocationClient.getLastLocation().addOnSuccessListener(AbsenApelActivity.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Both branches dismiss the dialog first; insAbsen shows it again.
                if (location != null) {
                    mProgress.dismiss();
                    double dLat = location.getLatitude();
                    double dLong = location.getLongitude();
                    // Coordinates are joined with a comma and no space, so latitude 1.5 and
                    // longitude 2.25 give "1.5,2.25".
                    latlong = dLat + "," + dLong;
                    insAbsen();
                } else {
                    mProgress.dismiss();
                    // Without a last location nothing is sent; the user scans again to retry.
                    CustomToast.makeText(AbsenApelActivity.this, "Gagal mendapatkan lokasi. Silahkan periksa ulang GPS Anda!", CustomToast.LENGTH_LONG, 3).show();
                    frameScanner.resumeCameraPreview(AbsenApelActivity.this);
                }
            }
        });
    }

    /**
     * Sends the record with the server-supplied time_in, the comma-joined coordinates and the
     * fixed values "Hadir" and "1".
     */
    private void insAbsen() {
        mProgress.show();
        AndroidNetworking.post(Api.BASEURl + Api.APELINS)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("date", sToday)
                .addBodyParameter("time_in", sServer)
                .addBodyParameter("latitude_longtitude", latlong)
                .addBodyParameter("information", "Hadir")
                .addBodyParameter("take_absent", "1")
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                mProgress.dismiss();
                try {
                    // Both statuses end at HomeActivity; only the success message gets today's
                    // date appended.
                    if (response.getString("status").equals("200")) {
                        JSONObject temp = response.getJSONObject("data");
                        String msg = temp.getString("message");
                        CustomToast.makeText(AbsenApelActivity.this, msg + " " + sToday, CustomToast.LENGTH_SHORT, 2).show();
                    } else {
                        JSONObject temp = response.getJSONObject("data");
                        String msg = temp.getString("message");
                        CustomToast.makeText(AbsenApelActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                    }
                    startActivity(new Intent(AbsenApelActivity.this, HomeActivity.class));
                } catch (JSONException e) {
                    // A malformed reply leaves the user on this screen with the preview still
                    // paused.
                    CustomToast.makeText(AbsenApelActivity.this, "Gagal insert absen apel!", CustomToast.LENGTH_SHORT, 2).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                mProgress.dismiss();
                CustomToast.makeText(AbsenApelActivity.this, "Error insert absen apel!", CustomToast.LENGTH_SHORT, 2).show();
            }
        });
    }

    /**
     * Registering the handler and starting the camera on every resume pairs with stopCamera in
     * onPause, so the camera is only held while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        frameScanner.setResultHandler(this);
        frameScanner.setSoundEffectsEnabled(true);
        frameScanner.setAutoFocus(true);
        frameScanner.startCamera();
        frameScanner.setBorderCornerRadius(10);
    }

    @Override
    public void onPause() {
        super.onPause();
        frameScanner.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fusedLocationClient is assigned only in getLoc, so it stays null when no scan reached
        // the location step.
        if (fusedLocationClient != null) fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Only QR_CODE results continue to cekQR, after the default notification sound plays; any
     * other format is rejected and the preview resumed for another try.
     */
    @Override
    public void handleResult(Result rawResult) {
        String formatBarcode = rawResult.getBarcodeFormat().toString();
        textResult = rawResult.getText();
        if (formatBarcode.equals("QR_CODE")) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(this, notification);
            ringtone.play();
            cekQR();
        } else {
            CustomToast.makeText(this, "Oops! Barcode tidak dikenal. Coba ulangi lagi.", CustomToast.LENGTH_LONG, 3).show();
            frameScanner.resumeCameraPreview(this);
        }
    }

    /**
     * The toolbar home button starts HomeActivity instead of finishing this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            startActivity(new Intent(this, HomeActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * super is not called, so back starts a new HomeActivity and does not finish this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
    }
}
