/*
 * Exercises the attendance screens against the test server: in-office check-in and check-out,
 * out-of-office check-in, and QR roll call. The server's clock is fixed and the GPS fix is faked.
 * Each test calls loginAt before any screen starts; it logs in employee 2, sets the server time
 * and places the device. selfie runs the selfie screen's camera round trip and builds the
 * attendance screen from the intent that screen starts. notice and toast wait for the dialog or
 * toast a step produces. Results are read back from employee 2's presences, totals and apel rows,
 * and several tests check that no location listener outlives its screen.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welroro.sisdm.activity.AbsenApelActivity;
import com.welroro.sisdm.activity.AbsenDinasActivity;
import com.welroro.sisdm.activity.AbsenDinasSelfieActivity;
import com.welroro.sisdm.activity.AbsenHadirActivity;
import com.welroro.sisdm.activity.AbsenHadirSelfieActivity;
import com.welroro.sisdm.utils.Tools;
import com.welroro.sisdm.utils.VariableGlobal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AttendanceTest extends AppTestBase {
    /**
     * The device position used as inside the office radius; the radius notice in the check-in
     * tests confirms this, while "-6.3,106.9" is the outside position.
     */
    private static final String IN_OFFICE = "-6.2,106.816666";

    @Before
    public void device() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        VariableGlobal.vgPathImg = "";
        // employee 2 works shift 6 ("07:00:00" to "14:00:00" for P) and must be within 100 m of the office
        server.rows("employees", "id", "2").get(0).put("cordinat", "Y").put("radius", "100");
    }

    /** Employee 2 logged in, the server's clock at that time of day, the device at lat,long. */
    private void loginAt(String time, String latLong) {
        // Fixes the server's clock at that time of day today in UTC, so stored times are exact.
        // For example, a check-in at 08:15:30 against a 07:00:00 start is 01:15:30 late.
        server.setClock(Clock.fixed(LocalDate.now().atTime(LocalTime.parse(time)).toInstant(ZoneOffset.UTC), ZoneOffset.UTC));
        loginAs("3201010101010002", "rahasia2");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(latLong.split(",")[0]));
        location.setLongitude(Double.parseDouble(latLong.split(",")[1]));
        // A Location's time defaults to 0, so the fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static ShadowLocationManager gps() {
        // The shadow of the application's LocationManager; its last known fix and listener list
        // are what the screens read and register with.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    /** Like waitUntil, one main-looper task at a time, so a screen that posts to itself without end fails the test. */
    private static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Each pass either runs one queued main-looper task or, when the queue is empty, sleeps 20
        // ms for background threads. The assertion fails the test once 10 seconds have passed
        // without the condition holding.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            if (main.isIdle()) Thread.sleep(20);
            else main.runOneTask();
        }
    }

    /** A device whose address lookup fails, as without a network. */
    @Implements(Geocoder.class)
    public static class ShadowOfflineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Robolectric routes Geocoder.getFromLocation here only in tests that list this shadow
            // in their Config, and every call throws.
            throw new IOException("offline");
        }
    }

    /** A photo through the selfie screen's camera intent; the attendance screen it opens again. */
    private static <T extends Activity> T selfie(Class<? extends Activity> selfieScreen, Class<T> screen) {
        Activity selfie = Robolectric.buildActivity(selfieScreen).setup().get();
        // The selfie screen starts the camera for a result. The reply carries an 8 by 8 bitmap in
        // the "data" extra, the form a camera thumbnail result takes.
        Intent camera = shadowOf(selfie).getNextStartedActivityForResult().intent;
        shadowOf(selfie).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The attendance screen is built from the intent the selfie screen started, so it receives
        // whatever extras that screen put on it.
        return Robolectric.buildActivity(screen, lastStarted(selfie)).setup().get();
    }

    /** The latest screen started (the record of started screens is the application's). */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        // getNextStartedActivity removes intents from the application-wide queue, so draining it
        // leaves the newest; the result is null if nothing was started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    /** Waits for the notice with that message; with close, taps its button. */
    private static void notice(String message, boolean close) {
        // Matches on the message because other alert dialogs can appear first;
        // shadowOf(...).getMessage may be null, hence String.valueOf.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        if (close) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    private static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JSONObject row(String table) throws Exception {
        // The first row for employee 2; each test seeds or creates at most one row per table.
        return server.rows(table, "employees_id", "2").get(0);
    }

    @Test
    public void checkInWithinTheRadiusStoresLatenessAndTotals() throws Exception {
        loginAt("08:15:30", IN_OFFICE);
        AbsenHadirActivity absen = selfie(AbsenHadirSelfieActivity.class, AbsenHadirActivity.class);
        notice("Anda saat ini sedang dalam radius, silahkan absen", true);
        absen.findViewById(R.id.btnAbsen).performClick();
        toast("Berhasil Absen Masuk");
        JSONObject presence = row("presences");
        // With shift start 07:00:00, a check-in at 08:15:30 is stored with status "TL" and a total
        // of 01:15:30, along with shift "P" and the device's lat,long.
        assertEquals("08:15:30 P TL 01:15:30 " + IN_OFFICE, presence.getString("time_in") + " " + presence.getString("present_status_shift")
                + " " + presence.getString("present_status_tl") + " " + presence.getString("total_tl") + " " + presence.getString("latitude_longtitude_in"));
        assertNotEquals("", presence.getString("picture_in"));
        // With no earlier totals row, the month's totaltlpc equals this single lateness.
        assertEquals("01:15:30", row("totals").getString("totaltlpc"));
    }

    @Test
    public void checkInOutsideTheRadiusIsRefused() {
        // About 0.1 degree south and east of IN_OFFICE, well past the 100 m radius.
        loginAt("08:00:00", "-6.3,106.9");
        AbsenHadirActivity absen = Robolectric.buildActivity(AbsenHadirActivity.class).setup().get();
        // Without the selfie step, the location check alone leaves the button disabled while the
        // notice stays open.
        notice("Posisi anda saat ini lebih 100 meter dari kantor!", false);
        assertFalse(absen.findViewById(R.id.btnAbsen).isEnabled());
    }

    @Test
    public void checkOutNeedsTodaysEkinerja() throws Exception {
        String today = Tools.getToday();
        // A presence for today with time_out "00:00:00", which stands for no check-out yet.
        server.table("presences").put(new JSONObject().put("presence_id", "7").put("employees_id", "2").put("presence_date", today)
                .put("time_in", "07:00:00").put("time_out", "00:00:00").put("picture_out", "").put("present_id", "1")
                .put("present_status_shift", "P"));
        // Today's date is in yyyy-MM-dd form, so substring(5, 7) is the month and substring(0, 4)
        // is the year of the seeded totals row.
        server.table("totals").put(new JSONObject().put("total_id", "3").put("employees_id", "2").put("total_month", today.substring(5, 7))
                .put("total_year", today.substring(0, 4)).put("total_tl", "00:10:00").put("total_pc", "00:00:00").put("totaltlpc", "00:10:00"));
        // One hour before the 14:00:00 end of shift, so the check-out counts as early.
        loginAt("13:00:00", IN_OFFICE);
        AbsenHadirActivity absen = selfie(AbsenHadirSelfieActivity.class, AbsenHadirActivity.class);
        notice("Anda saat ini sedang dalam radius, silahkan absen", true);
        absen.findViewById(R.id.btnAbsen).performClick();
        // Without an ekinerja row for today, check-out is refused and the ekinerja screen is
        // opened with sVal "ABSEN", while the button stays visible for a retry.
        notice("Maaf, Silahkan isikan Ekinerja terlebih dshulu, sebelum absen pulang !!", true);
        Intent ekinerja = lastStarted(absen);
        // getShortClassName gives ".activity.EkinerjaActivity" relative to the package, and
        // removing ".activity." leaves the bare class name.
        assertEquals("EkinerjaActivity ABSEN", ekinerja.getComponent().getShortClassName().replace(".activity.", "") + " " + ekinerja.getStringExtra("sVal"));
        assertEquals("00:00:00", row("presences").getString("time_out"));
        assertEquals(View.VISIBLE, absen.findViewById(R.id.btnAbsen).getVisibility());

        // Today's ekinerja row now exists, so the same press succeeds.
        server.table("ekinerja").put(new JSONObject().put("employees_id", "2").put("ekin_tgl", today));
        absen.findViewById(R.id.btnAbsen).performClick();
        toast("Berhasil Absen Keluar");
        JSONObject presence = row("presences");
        // Leaving at 13:00:00 against 14:00:00 gives status "PC" and 01:00:00 early. The seeded
        // lateness then adds up as 00:10:00 + 01:00:00 = 01:10:00 for totaltlpc.
        assertEquals("13:00:00 PC 01:00:00", presence.getString("time_out") + " " + presence.getString("present_status_pc") + " " + presence.getString("total_pc"));
        assertEquals("01:00:00 01:10:00", row("totals").getString("total_pc") + " " + row("totals").getString("totaltlpc"));
    }

    @Test
    public void checkOutWaitsFiveHoursPastMidnight() throws Exception {
        server.table("presences").put(new JSONObject().put("presence_id", "7").put("employees_id", "2").put("presence_date", Tools.getToday())
                .put("time_in", "20:30:00").put("time_out", "00:00:00").put("picture_out", "").put("present_id", "1")
                .put("present_status_shift", "P"));
        // Only half an hour after the 20:30:00 check-in, under the five hours the toast asks for.
        loginAt("21:00:00", IN_OFFICE);
        AbsenHadirActivity absen = selfie(AbsenHadirSelfieActivity.class, AbsenHadirActivity.class);
        notice("Anda saat ini sedang dalam radius, silahkan absen", true);
        absen.findViewById(R.id.btnAbsen).performClick();
        toast("Absen pulang aktif setelah 5 Jam absen masuk!");
        assertEquals(View.VISIBLE, absen.findViewById(R.id.btnAbsen).getVisibility());
        assertEquals("00:00:00", row("presences").getString("time_out"));
    }

    @Test
    public void withoutLocationPermissionNoLocationIsAsked() throws Exception {
        loginAt("07:45:00", IN_OFFICE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AbsenHadirActivity hadir = Robolectric.buildActivity(AbsenHadirActivity.class).setup().get();
        waitUntil(() -> hadir.findViewById(R.id.fabLocation).getVisibility() == View.VISIBLE);
        AbsenDinasActivity dinas = Robolectric.buildActivity(AbsenDinasActivity.class).setup().get();
        waitUntil(() -> dinas.findViewById(R.id.fabLocation).getVisibility() == View.VISIBLE);
        // The roll-call screen opens a camera scanner and plays the default notification sound, so
        // Robolectric needs a registered camera and media info for that sound URI.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo());
        AbsenApelActivity apel = Robolectric.buildActivity(AbsenApelActivity.class).setup().get();
        // Hands the scanner result straight to the screen instead of scanning, here with a code
        // the roll-call test accepts.
        apel.handleResult(new Result("APEL-RSUD-2026", null, null, BarcodeFormat.QR_CODE));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        // With permissions denied, no screen registers for updates and the roll call writes no
        // apel row; the hadir and dinas screens show fabLocation instead.
        assertEquals(0, gps().getLocationUpdateListeners().size());
        assertTrue(server.rows("apel", "employees_id", "2").isEmpty());
    }

    @Test
    @Config(shadows = ShadowOfflineGeocoder.class)
    public void aFailedAddressLookupStillGivesTheLocation() {
        loginAt("08:00:00", IN_OFFICE);
        AbsenDinasActivity dinas = Robolectric.buildActivity(AbsenDinasActivity.class).setup().get();
        // Every address lookup throws, yet the dinas screen still enables check-in and the hadir
        // screen still reports the radius, so the position is used without an address.
        waitUntil(() -> dinas.findViewById(R.id.btnAbsen).isEnabled());
        Robolectric.buildActivity(AbsenHadirActivity.class).setup();
        notice("Anda saat ini sedang dalam radius, silahkan absen", false);
    }

    @Test
    public void leavingTheScreensEndsTheirLocationUpdates() {
        loginAt("08:00:00", IN_OFFICE);
        ActivityController<AbsenHadirActivity> hadir = Robolectric.buildActivity(AbsenHadirActivity.class).setup();
        notice("Anda saat ini sedang dalam radius, silahkan absen", false);
        ActivityController<AbsenDinasActivity> dinas = Robolectric.buildActivity(AbsenDinasActivity.class).setup();
        waitUntil(() -> dinas.get().findViewById(R.id.btnAbsen).isEnabled());
        // Destroying both screens must unregister every listener they added.
        hadir.pause().stop().destroy();
        dinas.pause().stop().destroy();
        assertEquals(0, gps().getLocationUpdateListeners().size());
    }

    @Test
    public void dinasLuarCheckIn() throws Exception {
        loginAt("09:00:00", "-6.3,106.9");
        AbsenDinasActivity dinas = selfie(AbsenDinasSelfieActivity.class, AbsenDinasActivity.class);
        waitUntil(() -> dinas.findViewById(R.id.btnAbsen).isEnabled());
        dinas.findViewById(R.id.btnAbsen).performClick();
        toast("Berhasil absen");
        // An out-of-office check-in is accepted outside the radius and stored with present_id "3"
        // at the server's 09:00:00.
        assertEquals("3 09:00:00", row("presences").getString("present_id") + " " + row("presences").getString("time_in"));
    }

    @Test
    public void apelByQrCode() throws Exception {
        loginAt("07:45:00", IN_OFFICE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo());
        ActivityController<AbsenApelActivity> screen = Robolectric.buildActivity(AbsenApelActivity.class).setup();
        AbsenApelActivity apel = screen.get();
        apel.handleResult(new Result("9780201379624", null, null, BarcodeFormat.EAN_13));
        // An EAN-13 result is rejected by its format alone, and its toast is already shown when
        // handleResult returns.
        assertEquals("Oops! Barcode tidak dikenal. Coba ulangi lagi.", ShadowToast.getTextOfLatestToast());
        apel.handleResult(new Result("BUKAN-APEL", null, null, BarcodeFormat.QR_CODE));
        toast("QR Code tidak dikenal!");
        // Keeps the fix so it can be restored after the no-location case.
        Location here = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        apel.handleResult(new Result("APEL-RSUD-2026", null, null, BarcodeFormat.QR_CODE));
        // Uses stepUntil because, without a fix, the screen may keep posting work to itself, and
        // stepping one task at a time keeps the 10-second deadline enforced.
        stepUntil(() -> "Gagal mendapatkan lokasi. Silahkan periksa ulang GPS Anda!".equals(ShadowToast.getTextOfLatestToast()));
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        apel.handleResult(new Result("APEL-RSUD-2026", null, null, BarcodeFormat.QR_CODE));
        toast("Berhasil absen apel " + Tools.getToday());
        // The time comes from the server clock, and the position comes from the restored fix.
        assertEquals("07:45:00 " + IN_OFFICE, row("apel").getString("time_in") + " " + row("apel").getString("latitude_longtitude"));
        screen.pause().stop().destroy();
        assertEquals(0, gps().getLocationUpdateListeners().size());
    }
}
