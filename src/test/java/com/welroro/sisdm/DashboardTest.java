/*
 * Checks the dashboard screen: today's check-in and check-out times, where each menu tile leads,
 * the update prompt when the server reports a newer version, and the radius label computed from
 * the device location. It also checks that switching away stops location updates and closes the
 * attendance loading dialog. device sets the fix and the permission before home logs in and builds
 * the screen. tab switches the bottom navigation and idles the main looper. opened pops the next
 * started intent as its class name plus any sVal extra.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welroro.sisdm.activity.AbsenApelActivity;
import com.welroro.sisdm.activity.AbsenDinasActivity;
import com.welroro.sisdm.activity.AbsenHadirActivity;
import com.welroro.sisdm.activity.ArsipActivity;
import com.welroro.sisdm.activity.CutiActivity;
import com.welroro.sisdm.activity.EkinerjaActivity;
import com.welroro.sisdm.activity.HomeActivity;
import com.welroro.sisdm.activity.SakitActivity;
import com.welroro.sisdm.activity.SkpActivity;
import com.welroro.sisdm.activity.SuratActivity;
import com.welroro.sisdm.utils.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    private HomeActivity home() {
        loginAs("3201010101010001", "rahasia1");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The device at the given place, with the location permission granted or not. */
    private static ShadowLocationManager device(boolean granted) {
        Location near = new Location(LocationManager.GPS_PROVIDER);
        near.setLatitude(-6.2666871);
        near.setLongitude(107.0843);
        ShadowLocationManager gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, near);
        // Granting covers only fine location, while denial covers fine and coarse, so the denied
        // case leaves no location permission.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return gps;
    }

    private static void tab(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNav)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(HomeActivity home) {
        // Throws when no screen was started, which fails the test at the tile that should have
        // opened one.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("sVal") ? " " + next.getStringExtra("sVal") : "");
    }

    @Test
    public void todaysTimesShowAndEachTileOpensItsScreen() throws Exception {
        // Today's presence for employee 1, with both times set so both labels have something to
        // show.
        server.table("presences").put(new JSONObject().put("presence_id", "900").put("employees_id", "1")
                .put("presence_date", Tools.getToday()).put("time_in", "07:25:00").put("time_out", "14:05:00")
                .put("picture_in", "").put("picture_out", "").put("present_id", "1"));
        HomeActivity home = home();
        waitUntil(() -> text(home.getWindow().getDecorView(), R.id.tvPulang).equals("14:05:00"));
        assertEquals("07:25:00", text(home.getWindow().getDecorView(), R.id.tvDatang));

        RecyclerView menu = home.findViewById(R.id.rvHomeMenu);
        Class<?>[] screens = {AbsenHadirActivity.class, AbsenDinasActivity.class, AbsenApelActivity.class,
                SakitActivity.class, CutiActivity.class, ArsipActivity.class};
        // The first six tiles open their screens without an sVal extra; the seventh and eighth are
        // handled below.
        for (int i = 0; i < screens.length; i++) {
            menu.getChildAt(i).findViewById(R.id.frameData).performClick();
            assertEquals(screens[i].getName(), opened(home));
        }
        // The ekinerja tile adds sVal "HOME" to its intent.
        menu.getChildAt(6).findViewById(R.id.frameData).performClick();
        assertEquals(EkinerjaActivity.class.getName() + " HOME", opened(home));

        menu.getChildAt(7).findViewById(R.id.frameData).performClick();
        // The eighth tile opens a dialog of further entries instead of a screen.
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.ivSKP).performClick();
        assertEquals(SkpActivity.class.getName(), opened(home));
        more.findViewById(R.id.ivSurat).performClick();
        assertEquals(SuratActivity.class.getName(), opened(home));
        more.findViewById(R.id.ivResign).performClick();
        // The resign entry only shows a toast.
        assertEquals("Fitur ini belum tersedia!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerServerVersionAsksToUpdate() throws Exception {
        // Raises the server's version row to "14" and gives it a link; accepting the prompt must
        // finish the screen and start a view intent with that link as its data.
        server.table("version").getJSONObject(0).put("version", "14").put("link", "https://store.example/sisdm");
        HomeActivity home = home();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
        assertEquals("https://store.example/sisdm", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void deviceLocationGivesTheRadiusLabel() {
        ShadowLocationManager gps = device(true);
        HomeActivity home = home();
        waitUntil(() -> text(home.getWindow().getDecorView(), R.id.tvRadius).endsWith(" meter"));
        // The fixed position lies 130 to 149 m from the office by the radius calculation, and the
        // label turns blue.
        assertTrue(text(home.getWindow().getDecorView(), R.id.tvRadius).matches("Radius : 1[34]\\d meter"));
        assertEquals(Color.BLUE, ((TextView) home.findViewById(R.id.tvRadius)).getCurrentTextColor());
        // Leaving for the news tab must remove the location listener the radius label used.
        tab(home, R.id.navBerita);
        assertEquals(0, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void withoutLocationPermissionTheRadiusIsNotAsked() {
        ShadowLocationManager gps = device(false);
        HomeActivity home = home();
        // Waits seven seconds of real time before checking that no radius label or listener
        // appeared.
        long firstCheck = System.currentTimeMillis() + 7000;
        waitUntil(() -> System.currentTimeMillis() > firstCheck);
        assertFalse(text(home.getWindow().getDecorView(), R.id.tvRadius).endsWith(" meter"));
        assertEquals(0, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void leavingTheDashboardBeforeTodaysAttendanceArrives() throws InterruptedException {
        loginAs("3201010101010001", "rahasia1");
        Dialog loading;
        // Holding the server's monitor while building the screen keeps its answers back;
        // server.wait(50) releases it for up to 50 ms at a time, and idling then delivers whatever
        // arrived.
        synchronized (server) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Dialog version = ShadowDialog.getLatestDialog();
            // the server answers only while this waits, until today's attendance is asked for
            while (ShadowDialog.getLatestDialog() == version) {
                server.wait(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The latest dialog is now the attendance loading dialog, and the tab switch happens
            // while the lock still holds back the answer.
            loading = ShadowDialog.getLatestDialog();
            tab(home, R.id.navBerita);
        }
        // Once the lock is released and the late answer arrives, the loading dialog must be gone.
        waitUntil(() -> !loading.isShowing());
    }
}
