package com.welroro.sisdm.activity;

/**
 * Takes the selfie through the camera, saves it and opens AbsenDinasActivity again, which converts it.
 */
public class AbsenDinasSelfieActivity extends AbsenHadirSelfieActivity {
    /**
     * Only the screen returned to differs; capture and save are inherited.
     */
    @Override
    protected Class<?> screen() {
        return AbsenDinasActivity.class;
    }
}
