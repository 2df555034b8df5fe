/*
 * Robolectric tests for the Sakit and Cuti request screens. Each test opens the request sheet from
 * btnAdd, fills it through the real date pickers and the file-picker result, submits it, then
 * checks the server tables and the yearly list of a new screen instance. pick and attach drive the
 * dialogs as a user would and drain the main looper, so each result has landed before the next
 * step. Every date is taken from FRI so that ranges cross a weekend, and requests turned down
 * through refuse() are sent again to show that the sheet stays usable. The last test calls the
 * screens' private static date helpers by reflection.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.welroro.sisdm.activity.CutiActivity;
import com.welroro.sisdm.activity.SakitActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;


/** Izin Sakit and Cuti (jobs 8 and 9): absence rows a day, then the record, listed for its year. */
public class LeaveTest extends AppTestBase {
    // this month's first Friday to the Tuesday after: a weekend inside, and all days pickable
    static final LocalDate FRI = LocalDate.now().withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));

    /** Picks a date in the picker the field opens, as a user would. */
    static void pick(Dialog sheet, int field, LocalDate day) {
        sheet.findViewById(field).performClick();
        // The picker is read as the latest dialog, so no other dialog may open between the click
        // and this line.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback and any posted work, so the field holds the date when
        // this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the screen a picked file, as the file picker would. */
    static void attach(Activity activity, Dialog sheet, String name, byte[] content) throws Exception {
        // LoginActivity's permission request stays open here (no one answers Dexter's screen), and
        // Dexter, whose state outlives each test, refuses any request while one is open
        Field open = Dexter.class.getDeclaredField("instance");
        // Setting the static field to null through reflection lets the next permission request
        // begin.
        open.setAccessible(true);
        open.set(null, null);
        // CAMERA is granted in advance, so the permission step before the picker completes without
        // a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Uri uri = Uri.parse("content://com.example.files/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        sheet.findViewById(R.id.btnUploadFile).performClick();
        // The wait is for the GET_CONTENT intent, not for any started activity. action() turns a
        // missing intent into a null action, so the lambda never throws.
        waitUntil(() -> Intent.ACTION_GET_CONTENT.equals(action(shadowOf(activity).peekNextStartedActivity())));
        // receiveResult matches the result to the started intent's request code, so it reaches the
        // screen by the same path as a real pick.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String action(Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    /**
     * Returns 0 while no adapter is set, so it can be polled before loading ends.
     */
    static int rows(Activity activity, int list) {
        RecyclerView rv = activity.findViewById(list);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void sakitStoresADayEachThenTheRequestListedForItsYear() throws Exception {
        loginAs("3201010101010001", "rahasia1"); // shift "Non Shift": every day of the range counts
        SakitActivity activity = Robolectric.buildActivity(SakitActivity.class).setup().get();
        activity.findViewById(R.id.btnAdd).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pick(sheet, R.id.etTglAwal, FRI);
        // FRI plus four is the Tuesday, which gives a five-day range with the weekend inside.
        pick(sheet, R.id.etTglAkhir, FRI.plusDays(4));
        ((EditText) sheet.findViewById(R.id.etKet)).setText("Demam");
        attach(activity, sheet, "surat_dokter.pdf", "surat".getBytes());
        assertEquals("surat_dokter.pdf", ((TextView) sheet.findViewById(R.id.tvNameFile)).getText().toString());
        sheet.findViewById(R.id.btnSakit).performClick();
        // Waits for the request record to exist. The per-day rows are checked after it.
        waitUntil(() -> server.table("permissions").length() == 1);

        // Five rows with present_id 2, one for each day from Friday to Tuesday, weekend included.
        assertEquals(5, server.rows("presences", "present_id", "2").size());
        JSONObject sakit = server.table("permissions").getJSONObject(0);
        assertEquals(FRI.plusDays(4).toString(), sakit.getString("permission_date_finish"));
        assertEquals("Demam", sakit.getString("permission_description"));

        // A new screen loads the year's requests. tvSakitTahun shows the year's day total, which
        // is 5 here.
        SakitActivity again = Robolectric.buildActivity(SakitActivity.class).setup().get();
        waitUntil(() -> rows(again, R.id.rvHistorySakit) == 1);
        assertEquals("5", ((TextView) again.findViewById(R.id.tvSakitTahun)).getText().toString());

        // last year has no request: this year's row leaves the list shown
        RecyclerView list = again.findViewById(R.id.rvHistorySakit);
        // Exactly one child is laid out for this year's single row before the spinner changes.
        assertEquals(1, list.getChildCount());
        ((Spinner) again.findViewById(R.id.spTahun)).setSelection(1);
        // The toast shows that the empty year has loaded before the child count is read.
        waitUntil(() -> "Data sakit tidak ada".equals(ShadowToast.getTextOfLatestToast()));
        // The empty answer must also clear the rows on screen, not leave this year's row there.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void cutiOfManagementSkipsTheWeekendAndHolidays() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        // shift_name is overridden after login, so this screen counts days under MANAGEMENT.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefLog", 0).edit()
                .putString("shift_name", "MANAGEMENT").commit();
        // FRI plus three, the Monday, becomes a holiday. The form's count below still shows 3, but
        // only two days end up stored.
        server.table("holidays").put(new JSONObject().put("holiday_date", FRI.plusDays(3).toString())
                .put("holiday_lebaran", "0"));
        CutiActivity activity = Robolectric.buildActivity(CutiActivity.class).setup().get();
        activity.findViewById(R.id.btnAdd).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((Spinner) sheet.findViewById(R.id.spJenis)).setSelection(1);
        // spJenis index 1 was chosen before the dates, since the sheet refuses a request with no
        // type.
        pick(sheet, R.id.etTglAwal, FRI);
        pick(sheet, R.id.etTglAkhir, FRI.plusDays(4));
        // Friday to Tuesday less Saturday and Sunday; back at work on Wednesday
        assertEquals("3", ((EditText) sheet.findViewById(R.id.etJml)).getText().toString());
        assertEquals(FRI.plusDays(5).toString(), ((EditText) sheet.findViewById(R.id.etTglKerja)).getText().toString());
        ((EditText) sheet.findViewById(R.id.etKet)).setText("Acara keluarga");
        attach(activity, sheet, "surat.pdf", "cuti".getBytes());
        // The first two CutyAbsen calls are turned down, so the first submit fails for both days.
        AtomicInteger refused = refuse(server, "CutyAbsen", 2);
        sheet.findViewById(R.id.btnCuti).performClick();
        waitUntil(() -> refused.get() == 2);
        sheet.findViewById(R.id.btnCuti).performClick(); // again, once both days were refused
        waitUntil(() -> server.table("cuties").length() == 1);

        List<JSONObject> days = server.rows("presences", "present_id", "4"); // Friday and Tuesday: Monday is a holiday
        assertEquals(2, days.size());
        Set<String> dates = new HashSet<>();
        for (JSONObject day : days) dates.add(day.getString("presence_date"));
        assertEquals(new HashSet<>(Arrays.asList(FRI.toString(), FRI.plusDays(4).toString())), dates);
        JSONObject cuti = server.table("cuties").getJSONObject(0);
        // kategori_id follows the chosen spinner index. cuty_total counts the stored days, 2, not
        // the form's 3.
        assertEquals("1", cuti.getString("kategori_id"));
        assertEquals("2", cuti.getString("cuty_total"));

        CutiActivity again = Robolectric.buildActivity(CutiActivity.class).setup().get();
        waitUntil(() -> rows(again, R.id.rvHistoryCuti) == 1);
        // The year total on the list screen matches the stored 2.
        assertEquals("2", ((TextView) again.findViewById(R.id.tvCutiTahun)).getText().toString());
    }

    @Test
    public void requestsWithAMissingFieldAreRefused() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        CutiActivity cuti = Robolectric.buildActivity(CutiActivity.class).setup().get();
        cuti.findViewById(R.id.btnAdd).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // With nothing filled in, the type check is reported first.
        first.findViewById(R.id.btnCuti).performClick();
        assertEquals("Silahkan pilih jenis cuti terlebih dahulu!", ShadowToast.getTextOfLatestToast());
        ((Spinner) first.findViewById(R.id.spJenis)).setSelection(1);
        pick(first, R.id.etTglAwal, FRI.plusDays(4));
        pick(first, R.id.etTglAkhir, FRI); // before the start: cleared
        first.findViewById(R.id.btnCuti).performClick();
        // An end date before the start is cleared, so the end-date check fails even though a date
        // was picked.
        assertEquals("Silahkan isi tanggal akhir terlebih dahulu!", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.tvCancel).performClick(); // a new sheet keeps no date of the old
        cuti.findViewById(R.id.btnAdd).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((Spinner) second.findViewById(R.id.spJenis)).setSelection(1);
        // Only the type is set on the new sheet, so its empty start date is reported.
        second.findViewById(R.id.btnCuti).performClick();
        assertEquals("Silahkan isi tanggal awal terlebih dahulu!", ShadowToast.getTextOfLatestToast());

        SakitActivity sakit = Robolectric.buildActivity(SakitActivity.class).setup().get();
        sakit.findViewById(R.id.btnAdd).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pick(sheet, R.id.etTglAwal, FRI);
        pick(sheet, R.id.etTglAkhir, FRI);
        ((EditText) sheet.findViewById(R.id.etKet)).setText("Demam");
        sheet.findViewById(R.id.btnSakit).performClick(); // no file
        // The sheet is refused without a file, even with dates and a note set.
        assertEquals("Silahkan upload file terlebih dahulu!", ShadowToast.getTextOfLatestToast());
        // No day rows are written for the refused sheet.
        assertEquals(0, server.rows("presences", "present_id", "2").size());
    }

    @Test
    public void aRequestAfterARefusedOneIsSent() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        // The first SakitInsert call is turned down.
        refuse(server, "SakitInsert", 1);
        SakitActivity activity = Robolectric.buildActivity(SakitActivity.class).setup().get();
        activity.findViewById(R.id.btnAdd).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pick(sheet, R.id.etTglAwal, FRI);
        pick(sheet, R.id.etTglAkhir, FRI);
        ((EditText) sheet.findViewById(R.id.etKet)).setText("Demam");
        attach(activity, sheet, "surat.pdf", "surat".getBytes());
        sheet.findViewById(R.id.btnSakit).performClick();
        // The failure toast appears while the sheet stays open for another try.
        waitUntil(() -> "Gagal simpan".equals(ShadowToast.getTextOfLatestToast()));
        // that day is taken now; the next week's day is counted on its own
        pick(sheet, R.id.etTglAwal, FRI.plusDays(7));
        pick(sheet, R.id.etTglAkhir, FRI.plusDays(7));
        // The second request, one week later, is stored as the only permission record.
        sheet.findViewById(R.id.btnSakit).performClick();
        waitUntil(() -> server.table("permissions").length() == 1);
        assertEquals(FRI.plusDays(7).toString(), server.table("permissions").getJSONObject(0).getString("permission_date"));
    }

    /** setTglFromTo (1: the end lies before the start) and getRangeDay of both screens. */
    @Test
    public void dayCountingAcrossAWeekendAndAMonthEnd() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (Class<?> screen : new Class<?>[]{SakitActivity.class, CutiActivity.class}) {
            // The private static helpers are made accessible and then invoked with a null
            // receiver.
            Method order = screen.getDeclaredMethod("setTglFromTo", String.class, String.class);
            Method range = screen.getDeclaredMethod("getRangeDay", Date.class, Date.class);
            order.setAccessible(true);
            range.setAccessible(true);
            // 0 means the end is not before the start. This covers a range across a month end, a
            // range across a year end and equal dates.
            assertEquals(0, order.invoke(null, "2026-1-30", "2026-2-2"));
            assertEquals(1, order.invoke(null, "2026-2-2", "2026-1-30"));
            assertEquals(0, order.invoke(null, "2026-12-31", "2027-1-1"));
            assertEquals(1, order.invoke(null, "2027-1-1", "2026-12-31"));
            assertEquals(0, order.invoke(null, "2026-3-9", "2026-3-9"));
            // Friday 30 January to Tuesday 3 February: 4 days apart, the loops cover 5
            assertEquals(4L, range.invoke(null, f.parse("2026-01-30"), f.parse("2026-02-03")));
            // The same start and end are 0 days apart.
            assertEquals(0L, range.invoke(null, f.parse("2026-02-28"), f.parse("2026-02-28")));
        }
    }
}
