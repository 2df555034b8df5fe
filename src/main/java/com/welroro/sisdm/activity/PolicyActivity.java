package com.welroro.sisdm.activity;

import android.os.Bundle;

import com.welroro.sisdm.R;
import com.welroro.sisdm.utils.BaseActivity;

/** The privacy policy: a title and a text. */
public class PolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        // The text comes from the layout; the up arrow returns to the opening screen.
        setToolbar();
    }
}
