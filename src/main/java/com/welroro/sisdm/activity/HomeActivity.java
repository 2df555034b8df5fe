/*
 * Hosts the signed-in screens around a bottom bar. The bar swaps HomeFragment, BeritaFragment or
 * NotifFragment into frameHome, opens SettingActivity, or pops up a menu of four history and
 * information screens. The dashboard fragment is shown at creation, before any tap, and the back
 * key asks before it closes the app through BaseActivity.setClose.
 */
package com.welroro.sisdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welroro.sisdm.R;
import com.welroro.sisdm.fragment.BeritaFragment;
import com.welroro.sisdm.fragment.HomeFragment;
import com.welroro.sisdm.fragment.NotifFragment;
import com.welroro.sisdm.utils.BaseActivity;

/**
 * The frame after login: the dashboard first, the other screens above a bottom bar.
 */
public class HomeActivity extends BaseActivity {
    BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bottomNav = findViewById(R.id.bottomNav);
        show(new HomeFragment());
        // Returning true marks the tapped item as selected; the Setting and Riwayat items return
        // false, so the highlight stays on the item of the fragment still shown.
        bottomNav.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navHome) return show(new HomeFragment());
            if (item.getItemId() == R.id.navBerita) return show(new BeritaFragment());
            if (item.getItemId() == R.id.navNotif) return show(new NotifFragment());
            if (item.getItemId() == R.id.navSetting) {
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            } else if (item.getItemId() == R.id.navRiwayat) {
                setRiwayat();
            }
            return false;
        });
    }

    /** Puts a screen of the bar above it. */
    private boolean show(Fragment fragment) {
        // replace removes the fragment frameHome held, and each tap builds a new instance, so a
        // screen's state is not kept between taps.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameHome, fragment).commit();
        return true;
    }

    /** The history screens, which nothing else opens. */
    private void setRiwayat() {
        String[] titles = {"Riwayat Absen", "Riwayat Apel", "Riwayat Presen", "Informasi Penting"};
        Class<?>[] screens = {RiwayatAbsenActivity.class, RiwayatApelActivity.class,
                RiwayatPresenActivity.class, InformasiPentingActivity.class};
        PopupMenu popup = new PopupMenu(this, bottomNav);
        // Each item's id and order equal its index i, which the click handler uses to pick from
        // screens, so titles and screens must keep the same length and order.
        for (int i = 0; i < titles.length; i++) popup.getMenu().add(0, i, i, titles[i]);
        popup.setOnMenuItemClickListener(item -> {
            startActivity(new Intent(this, screens[item.getItemId()]));
            return true;
        });
        popup.show();
    }

    @Override
    public void onBackPressed() {
        // Overriding here replaces the default finish with the confirm dialog.
        setClose();
    }
}
