/*
 * Supplies behaviour every screen inherits: the toolbar up arrow routed to back handling, the
 * status bar colour, and a Dexter request for camera, location, storage and notification
 * permissions. It also keeps the login session in the PrefLog preferences, which setLogin writes
 * and setClear wipes. Picture helpers are included too: convertImage turns a saved file into
 * Base64 in VariableGlobal.vgImg and previews it, and setZoom enlarges a Base64 picture.
 * convertImage needs a layout that holds an imageSelfie view.
 */
package com.welroro.sisdm.utils;

import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.welroro.sisdm.R;
import com.welroro.sisdm.decoration.CustomToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * What the app's screens share: the window, the permissions, and the login session kept in the
 * "PrefLog" preferences (str_log "0" marks a live session).
 */
public class BaseActivity extends AppCompatActivity {

    /** The theme's action bar with the up arrow, which goes back. */
    public void setToolbar() {
        // Does nothing when the theme gives the activity no action bar.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the up arrow through the back dispatcher, so it takes the same path as the back
        // key; returning true marks the event handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public void setWindow() {
        getWindow().setStatusBarColor(Color.parseColor("#1565C0"));
    }

    public void cekPermission() {
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.POST_NOTIFICATIONS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only permissions that are permanently denied, which the system no longer
                        // asks for, trigger the warning toast; ordinary denials pass with no
                        // message.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            CustomToast.makeText(BaseActivity.this, "Izinkan aplikasi di pengaturan!", CustomToast.LENGTH_LONG, 2).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Asks again at once, with no rationale screen shown first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public void setLogin(String sJmlh, String sId, String sEmpName, String sEmpPass, String sEmpNip,
                         String sShift, String sCordinat, String sRadius, String sLat, String sLong,
                         String sPhoto, String sGaji, String sIn, String sOut, String sIn2, String sOut2,
                         String sIn3, String sOut3, String sShiftName, String sKategori, String sVersion,
                         String sSubkorId) {
        // commit() writes synchronously, so the session is stored before the caller moves on;
        // str_log is always set to "0" here as the live-session mark.
        getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE).edit()
                .putString("str_jml", sJmlh)
                .putString("str_id", sId)
                .putString("str_employees_name", sEmpName)
                .putString("str_employees_password", sEmpPass)
                .putString("str_employees_nip", sEmpNip)
                .putString("str_shift_id", sShift)
                .putString("str_cordinat", sCordinat)
                .putString("str_radius", sRadius)
                .putString("str_lat", sLat)
                .putString("str_long", sLong)
                .putString("str_foto", sPhoto)
                .putString("str_gaji", sGaji)
                .putString("str_time_in", sIn)
                .putString("str_time_out", sOut)
                .putString("str_time_in2", sIn2)
                .putString("str_time_out2", sOut2)
                .putString("str_time_in3", sIn3)
                .putString("str_time_out3", sOut3)
                .putString("shift_name", sShiftName)
                .putString("str_kategori", sKategori)
                .putString("str_version", sVersion)
                .putString("str_subkor_id", sSubkorId)
                .putString("str_log", "0")
                .commit();
    }

    /** Ends the login session. */
    public void setClear() {
        SharedPreferences spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        // Clears every key in PrefLog, str_log included, so all stored login fields are removed,
        // not just the mark.
        spMob.edit().clear().commit();
    }

    /** Asks before the app closes. */
    public void setClose() {
        // finishAffinity closes this activity and every activity below it in the same task.
        new AlertDialog.Builder(this)
                .setTitle("Keluar")
                .setMessage("Tutup aplikasi?")
                .setPositiveButton("Ya", (dialog, which) -> finishAffinity())
                .setNegativeButton("Tidak", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** The picture at path, Base64, into VariableGlobal.vgImg, and shown in the screen's imageSelfie. */
    public void convertImage(String path) {
        try {
            // The whole file is read into memory and encoded without line breaks; a missing or
            // unreadable file throws IOException, shows the error toast and leaves vgImg
            // unchanged.
            VariableGlobal.vgImg = Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
            ((ImageView) findViewById(R.id.imageSelfie)).setImageBitmap(BitmapFactory.decodeFile(path));
        } catch (IOException e) {
            CustomToast.makeText(this, "Gagal membaca foto!", CustomToast.LENGTH_SHORT, 3).show();
        }
    }

    /** The Base64 picture enlarged in a dialog. */
    public void setZoom(String base64) {
        View view = getLayoutInflater().inflate(R.layout.list_item_imagzoom, null);
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // If decoding yields no bytes, the PhotoView stays empty, but the dialog still opens with
        // its close button.
        if (bytes.length > 0) {
            ((PhotoView) view.findViewById(R.id.imageZoom)).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        new AlertDialog.Builder(this).setView(view).setPositiveButton("Tutup", null).show();
    }
}
