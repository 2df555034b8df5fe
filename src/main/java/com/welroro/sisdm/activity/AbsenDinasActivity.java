/*
 * Runs a check-in screen that sends the device's location and a photo string to the server. On
 * open it reads the employee id and shift id from the "PrefLog" preferences and asks the server
 * for today's attendance status. When a record comes back with "cek" equal to "0", it requests the
 * device location. A successful fix enables the photo area and the submit button. The photo is
 * taken in AbsenDinasSelfieActivity and read back through VariableGlobal.vgImg and vgPathImg; on
 * submit, shift "1" first passes a weekend check and a server holiday lookup, and other shifts
 * post at once.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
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
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.Tools;
import com.welroro.sisdm.utils.VariableGlobal;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsenDinasActivity extends BaseActivity {
    EditText etAlamat;
    LinearLayout layoutImage;
    ImageView imageSelfie;
    Button btnAbsen;
    ExtendedFloatingActionButton fabLocation;
    /**
     * sServer holds the "0" field of the status response and is posted as time_in, so insAbsen
     * depends on cekAbsen having answered first; latlong holds "lat,long" text and is set only by
     * a successful fix.
     */
    String sId, sShift, sToday, sServer, latlong;
    SharedPreferences spMob;
    ProgressDialog mProgress;
    /**
     * Set from the last fix and reset to 0 when no fix comes back; the reset leaves latlong as it
     * was.
     */
    double dLat, dLong;
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept as a field so onDestroy can pass the same instance to removeLocationUpdates that getLoc
     * registered.
     */
    LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absen_dinas);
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
                // setId clears vgImg, so this check passes only once vgImg has been filled again
                // after the screen opened.
                if (VariableGlobal.vgImg.equals("") || latlong.equals("")) {
                    CustomToast.makeText(AbsenDinasActivity.this, "Foto tidak boleh kosong!", CustomToast.LENGTH_SHORT, 2).show();
                } else {
                    // Only shift "1" goes through the weekend and holiday checks; cekHari reaches
                    // insAbsen through cekHoliday when both pass.
                    if(sShift.equals("1")) cekHari();
                    else {
                        // Hiding the button before the post stops a second press while the request
                        // runs; insAbsen shows it again on every outcome.
                        btnAbsen.setVisibility(View.GONE);
                        insAbsen();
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

        // Runs after setId has cleared vgImg, so a stored image path from an earlier step is
        // handed to convertImage after the reset.
        if (!VariableGlobal.vgPathImg.equals("")) convertImage(VariableGlobal.vgPathImg);
    }

    /**
     * Binds the views, prepares the progress dialog, reads the login preferences and starts the
     * status check; onCreate calls it before attaching listeners because they use the views it
     * binds.
     */
    private void setId() {
        etAlamat = findViewById(R.id.etAlamat);
        layoutImage = findViewById(R.id.layoutImage);
        imageSelfie = findViewById(R.id.imageSelfie);
        btnAbsen = findViewById(R.id.btnAbsen);
        fabLocation = findViewById(R.id.fabLocation);

        setToolbar();
        VariableGlobal.vgImg = "";

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");

        // Missing keys fall back to empty strings, so with no stored id cekAbsen receives only "/"
        // as its id segment.
        spMob = getApplicationContext().getSharedPreferences("PrefLog", Context.MODE_PRIVATE);
        sId = spMob.getString("str_id", "");
        sShift = spMob.getString("str_shift_id", "");
        btnAbsen.setText("Absen Masuk");

        // Kept disabled until getLoc stores coordinates. The location button appears only when getLoc
        // gets no fix.
        layoutImage.setEnabled(false);
        btnAbsen.setEnabled(false);
        fabLocation.setVisibility(View.GONE);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };

        // sToday is computed once and used as the status date, the holiday range and
        // presence_date, so all three refer to the same day for the life of the screen.
        sToday = Tools.getToday();
        // The slashes are added here because cekAbsen joins the segments straight onto the
        // endpoint path.
        cekAbsen("/" + sId, "/" + sToday);
    }

    /**
     * Maps the current weekday to an English name and refuses Saturday and Sunday; any other day
     * goes on to the server holiday check for today.
     */
    private void cekHari() {
        String sCekHari = "";
        Calendar calendar = Calendar.getInstance();
        // Weekends are rejected locally, without a server call.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) sCekHari = "Sunday";
        else if (day == Calendar.MONDAY) sCekHari = "Monday";
        else if (day == Calendar.TUESDAY) sCekHari = "Tuesday";
        else if (day == Calendar.WEDNESDAY) sCekHari = "Wednesday";
        else if (day == Calendar.THURSDAY) sCekHari = "Thursday";
        else if (day == Calendar.FRIDAY) sCekHari = "Friday";
        else if (day == Calendar.SATURDAY) sCekHari = "Saturday";
        if (sCekHari.equals("Saturday") || sCekHari.equals("Sunday")) {
            CustomToast.makeText(AbsenDinasActivity.this,
                    "Maaf tidak bisa melakukan absen di hari Holiday & Libur nasional!", CustomToast.LENGTH_LONG, 2).show();
        } else {
            // The same date is passed as start and end, so the lookup covers today only.
            cekHoliday(sToday, sToday);
        }
    }

    /**
     * Appends sFrom and sTo as two path segments to the holiday endpoint. A status of "200" means
     * a holiday matched and blocks the check-in; any other status hides the button and posts
     * through insAbsen.
     */
    private void cekHoliday(String sFrom, String sTo) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl+Api.CUTIHOLIDAY+"/"+sFrom+"/"+sTo)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            if (response.getString("status").equals("200")) {
                                CustomToast.makeText(AbsenDinasActivity.this,
                                        "Maaf tidak bisa melakukan absen di hari Holiday & Libur nasional!",
                                        CustomToast.LENGTH_LONG, 2).show();
                            } else {
                                btnAbsen.setVisibility(View.GONE);
                                insAbsen();
                            }
                        } catch (JSONException e) {
                            // A malformed response neither blocks nor posts, and the button stays
                            // visible because it is hidden only on the proceed path.
                            CustomToast.makeText(AbsenDinasActivity.this, "Gagal Holiday Cuti!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(AbsenDinasActivity.this, "Error Holiday Cuti!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Takes segments that already start with "/" and appends them as they are, e.g. empid "/12"
     * and empdate "/" + sToday give HADIRCEK + "/12/" + sToday.
     */
    private void cekAbsen(String empid, String empdate) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl+Api.HADIRCEK+empid+empdate)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String stat = response.getString("status");
                            // Read before the status test, so a response with no "0" key drops
                            // into the catch even when the status is not 200.
                            sServer = response.getString("0");
                            if (stat.equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // Each record in data is handled in turn. Only "cek" equal to "0"
                                // starts getLoc, which is the sole path that enables the photo and
                                // submit controls; other records just relabel the button and leave
                                // it disabled.
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    String sCek = temp.getString("cek");
                                    if (sCek.equals("0")) {
                                        btnAbsen.setText("Absen Masuk");
                                        getLoc();
                                    } else {
                                        // "3" is the present_id that insAbsen posts, so an
                                        // existing record of that kind gets the upload-letter
                                        // message, and any other kind gets the refusal.
                                        if (temp.getString("present_id").equals("3")) {
                                            CustomToast.makeText(AbsenDinasActivity.this,
                                                    "Maaf tidak bisa melakukan absen pulang, silahkan upload surat DL!",
                                                    CustomToast.LENGTH_LONG, 0).show();
                                        } else {
                                            CustomToast.makeText(AbsenDinasActivity.this,
                                                    "Maaf tidak bisa melakukan absen dinas luar!",
                                                    CustomToast.LENGTH_LONG, 0).show();
                                        }
                                        btnAbsen.setText("Absen Keluar");
                                    }
                                }
                            } else {
                                // Non-200 responses carry their message inside a data object, and
                                // it is shown as received.
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(AbsenDinasActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenDinasActivity.this, "Gagal cek absen dinas!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(AbsenDinasActivity.this, "Error cek absen  dinas!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Takes the last known location. On success it reverse-geocodes the location into the address
     * field and stores the coordinates that insAbsen posts.
     */
    private void getLoc() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Without a location permission it is asked for, and the location button tries again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            cekPermission();
            fabLocation.setVisibility(View.VISIBLE);
            return;
        }
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(100)
                .setFastestInterval(2000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(100);
        // Updates are requested with a callback that ignores their results, until the screen ends.
        // The coordinates used come only from getLastLocation below.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        // getLastLocation can complete with a null location when no fix is cached; the else branch
        // handles that by showing the location button for another try.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    fabLocation.setVisibility(View.GONE);
                    Geocoder geocoder = new Geocoder(AbsenDinasActivity.this, Locale.getDefault());
                    try {
                        // The address field is filled only when at least one result comes back;
                        // if geocoding throws IOException, the coordinates below are still stored.
                        List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addressList != null && addressList.size() > 0) {
                            String sAlamat = addressList.get(0).getAddressLine(0);
                            etAlamat.setText(sAlamat);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Example: latitude -6.2 and longitude 106.8 give latlong "-6.2,106.8", the
                    // string posted as latitude_longtitude_in.
                    dLat = location.getLatitude();
                    dLong = location.getLongitude();
                    latlong = dLat+","+dLong;
                    // Only this branch enables the photo area and the submit button, so a failed
                    // fix leaves both disabled.
                    layoutImage.setEnabled(true);
                    btnAbsen.setEnabled(true);
                } else {
                    CustomToast.makeText(AbsenDinasActivity.this,
                            "Gagal mendapatkan lokasi. Silahkan periksa ulang GPS Anda!", CustomToast.LENGTH_SHORT, 3).show();
                    dLat = 0;
                    dLong = 0;
                    fabLocation.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts one check-in record built from the screen's state: the employee id, sToday, sServer as
     * time_in, the image string and latlong. The fields for checking out are sent as fixed
     * "00:00:00" or empty values, and present_id is always "3".
     */
    private void insAbsen() {
        mProgress.show();
        AndroidNetworking.post(Api.BASEURl+Api.HADIRINS)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("take_absent", "1")
                .addBodyParameter("presence_date", sToday)
                .addBodyParameter("time_in", sServer)
                .addBodyParameter("time_out", "00:00:00")
                .addBodyParameter("picture_in", VariableGlobal.vgImg)
                .addBodyParameter("picture_out", "")
                .addBodyParameter("present_id", "3")
                .addBodyParameter("present_status_shift", "")
                .addBodyParameter("present_status_tl", "")
                .addBodyParameter("total_tl", "00:00:00")
                .addBodyParameter("today", "")
                .addBodyParameter("today_eid", "")
                .addBodyParameter("latitude_longtitude_in", latlong)
                .addBodyParameter("latitude_longtitude_out", "")
                .addBodyParameter("information", "")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // Undoes the hide done before the call; the error callback does the same.
                        btnAbsen.setVisibility(View.VISIBLE);
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(AbsenDinasActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                                // HomeActivity is started without finishing this activity.
                                startActivity(new Intent(AbsenDinasActivity.this, HomeActivity.class));
                            } else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(AbsenDinasActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(AbsenDinasActivity.this, "Gagal insert absen dinas!", CustomToast.LENGTH_SHORT, 2).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        btnAbsen.setVisibility(View.VISIBLE);
                        CustomToast.makeText(AbsenDinasActivity.this, "Error insert absen dinas!", CustomToast.LENGTH_SHORT, 2).show();
                    }
                });
    }

    /**
     * Offers two actions: index 0 opens the selfie screen, and index 1 shows the current image
     * through cekZoom.
     */
    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("-- Pilih --");
        String[] pictureDialogItems = {
                "Foto dari kamera",
                "Perbesar Gambar"
        };
        pictureDialog.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(AbsenDinasActivity.this, AbsenDinasSelfieActivity.class));
                        break;
                    case 1:
                        cekZoom();
                        break;
                }
            }
        });
        pictureDialog.show();
    }

    private void cekZoom() {
        // Passes vgImg as it stands, which is still empty if no photo has been set since setId
        // cleared it.
        setZoom(VariableGlobal.vgImg);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Toolbar home, like back, starts HomeActivity without finishing this screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, HomeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because fusedLocationClient is created only in getLoc, which never runs when the
        // status check returns no record with "cek" equal to "0".
        if (fusedLocationClient != null) fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
