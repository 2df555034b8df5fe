/*
 * Routes the app's launch. When PrefManager reports that this is not the first launch, it goes
 * straight to LoginActivity without loading a layout; otherwise it shows the welcome layout until
 * btnStart is tapped.
 */
package com.welroro.sisdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.welroro.sisdm.R;

/**
 * The intro on the first launch; PrefManager remembers it, and later launches go on to the login.
 */
public class WelcomeActivity extends AppCompatActivity {
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        if (!prefManager.isFirstTimeLaunch()) {
            launchLogin();
            return;
        }
        setContentView(R.layout.activity_welcome);
        Button btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(v -> launchLogin());
    }

    private void launchLogin() {
        // The flag is cleared on both paths, so the welcome layout appears at most once, and
        // finish() removes this screen from the back stack.
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        finish();
    }
}
