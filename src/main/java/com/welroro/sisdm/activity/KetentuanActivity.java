package com.welroro.sisdm.activity;

import android.os.Bundle;

import com.welroro.sisdm.R;
import com.welroro.sisdm.utils.BaseActivity;

/** The terms of use: a title and a text. */
public class KetentuanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ketentuan);
        // The text comes from the layout; the up arrow returns to the opening screen.
        setToolbar();
    }
}
