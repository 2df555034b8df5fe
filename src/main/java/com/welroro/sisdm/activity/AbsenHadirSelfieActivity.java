/*
 * Opens the system camera as soon as the screen is created and, when the camera returns, writes
 * the bitmap from the result's "data" extra as a JPEG named selfie.jpg in app storage, then puts
 * that file's path in VariableGlobal.vgPathImg. Whatever the outcome, it then starts the class
 * returned by screen() and finishes, so a subclass only overrides screen() to return to a
 * different attendance screen.
 */
package com.welroro.sisdm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.VariableGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the selfie through the camera, saves it and opens AbsenHadirActivity again, which converts it.
 */
public class AbsenHadirSelfieActivity extends BaseActivity {
    /**
     * Request code sent with the camera intent and matched again in onActivityResult.
     */
    static final int CAMERA = 1;

    /** The attendance screen this selfie is for. */
    protected Class<?> screen() {
        return AbsenHadirActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result skips the save, and vgPathImg keeps whatever value it had
        // before.
        if (requestCode == CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File file = new File(getFilesDir(), "selfie.jpg");
            // JPEG quality is 90 of 100; a failed write shows the error toast and leaves vgPathImg
            // as it was.
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                VariableGlobal.vgPathImg = file.getAbsolutePath();
            } catch (IOException e) {
                CustomToast.makeText(this, "Gagal menyimpan foto!", CustomToast.LENGTH_SHORT, 3).show();
            }
        }
        // This runs for every result, a cancel included, so the user always lands back on the
        // attendance screen.
        startActivity(new Intent(this, screen()));
        finish();
    }
}
