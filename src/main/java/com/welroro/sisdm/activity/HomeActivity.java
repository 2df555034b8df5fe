package com.welroro.sisdm.activity;

import android.os.Bundle;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welroro.sisdm.R;
import com.welroro.sisdm.utils.BaseActivity;

/**
 * The frame after login: the screens are shown above a bottom bar.
 */
public class HomeActivity extends BaseActivity {
    BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bottomNav = findViewById(R.id.bottomNav);
    }

    @Override
    public void onBackPressed() {
        setClose();
    }
}
