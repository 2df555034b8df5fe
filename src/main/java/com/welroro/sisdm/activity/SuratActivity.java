package com.welroro.sisdm.activity;

import android.os.Bundle;

import com.welroro.sisdm.R;
import com.welroro.sisdm.utils.BaseActivity;

/**
 * A plain screen with a title and a text, opened from the More sheet.
 */
public class SuratActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surat);
        // The text comes from the layout; the up arrow returns to the opening screen.
        setToolbar();
    }
}
