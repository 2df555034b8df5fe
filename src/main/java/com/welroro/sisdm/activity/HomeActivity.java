package com.welroro.sisdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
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
        bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.navSetting) {
                    startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        setClose();
    }
}
