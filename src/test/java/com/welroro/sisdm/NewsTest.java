/*
 * Robolectric tests of Home's news and notification tabs, the news detail screen and the push
 * message service. openList selects a bottom-bar item and polls until that tab's list shows two
 * rows, the size of the seeded tables. The tests then read the texts and follow a tapped item's
 * intent into BeritaDetilActivity. One test keeps the server's answer back until Home is
 * destroyed, then checks that the loading dialog closes and the late answer causes no crash. The
 * last test passes a RemoteMessage built from a Bundle to FirebaseServices and checks that posting
 * depends on POST_NOTIFICATIONS.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.welroro.sisdm.activity.BeritaDetilActivity;
import com.welroro.sisdm.activity.HomeActivity;
import com.welroro.sisdm.utils.FirebaseServices;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NewsTest extends AppTestBase {

    /** Opens HomeActivity, picks the bar item and waits for its list to fill. */
    private static RecyclerView openList(HomeActivity home, int item, int list) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNav)).setSelectedItemId(item);
        // The list is looked up inside the lambda because the tab's view may not exist yet when
        // the item is selected.
        waitUntil(() -> {
            RecyclerView rv = home.findViewById(list);
            return rv != null && rv.getAdapter() != null && rv.getChildCount() == 2;
        });
        return home.findViewById(list);
    }

    @Test
    public void newsListOpensTheTappedItem() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = openList(home, R.id.navBerita, R.id.rvBerita);
        assertEquals("Jadwal Vaksinasi Pegawai", text(rv.getChildAt(0), R.id.tvJudul));
        assertEquals("2026-12-07 06:30:00", text(rv.getChildAt(1), R.id.tvTglPost));

        // The second card is opened. Its intent then builds the detail screen, so the detail shows
        // what that intent's extras carry.
        rv.getChildAt(1).findViewById(R.id.cvBerita).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BeritaDetilActivity.class.getName(), next.getComponent().getClassName());
        View detil = Robolectric.buildActivity(BeritaDetilActivity.class, next).setup().get().getWindow().getDecorView();
        assertEquals("Apel Pagi Hari Senin", text(detil, R.id.tvJudul));
        assertEquals("Pengumuman", text(detil, R.id.tvKategori));
        assertEquals("2026-12-07 06:30:00", text(detil, R.id.tvTglPost));
        assertEquals("Seluruh pegawai wajib mengikuti apel pagi.", text(detil, R.id.tvDesc));
        assertEquals("Apel dimulai pukul 07.15 di halaman depan rumah sakit.", text(detil, R.id.tvContent));
    }

    @Test
    public void notificationListShowsTheServersRows() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = openList(home, R.id.navNotif, R.id.rvNotif);
        assertEquals("Pengingat Absen", text(rv.getChildAt(0), R.id.tvTitile));
        assertEquals("Isi e-kinerja sebelum absen pulang.", text(rv.getChildAt(1), R.id.tvBerita));
    }

    @Test
    public void anAnswerAfterHomeIsGoneLeavesNoDialogAndNoCrash() {
        // Both tables are emptied, so each delayed answer carries no rows.
        for (String table : new String[]{"berita", "notif"}) {
            JSONArray rows = server.table(table);
            while (rows.length() > 0) rows.remove(0);
        }
        for (int item : new int[]{R.id.navBerita, R.id.navNotif}) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            // the stand-in answers under its own lock: holding it keeps the answer back till Home is gone
            synchronized (server) {
                ((BottomNavigationView) home.get().findViewById(R.id.bottomNav)).setSelectedItemId(item);
                // Idling runs the tab switch, so its loading dialog is showing before Home is torn
                // down.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                // Destroying Home must dismiss the dialog while the answer is still held back.
                home.pause().stop().destroy();
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        }
        // the two answers, each the server's "no rows" message, now reach the fragments
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void pushWithDataAndNotificationPostsOneOnlyWithPermission() {
        // The gcm.n keys give the RemoteMessage a notification part, and kategori is a data field,
        // so the message has both parts.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.title", "Pengumuman");
        bundle.putString("gcm.n.body", "Apel pagi besok");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("kategori", "berita");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        FirebaseServices service = Robolectric.buildService(FirebaseServices.class).create().get();

        // With the permission denied, nothing is posted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(new RemoteMessage(bundle));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the permission is granted, the same message posts exactly one notification. Its
        // text is the body, and its PendingIntent opens Home.
        service.onMessageReceived(new RemoteMessage(bundle));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Apel pagi besok", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }
}
