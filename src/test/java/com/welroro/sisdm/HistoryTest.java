/*
 * Robolectric tests for the history screens that Home's bottom bar opens, the upload of a DL
 * document, and the Informasi Penting summary. Each test logs in, opens a screen through an
 * activity controller, waits for its list or chart to fill from the server tables, then checks the
 * shown texts and the intents the screen starts. The @Before step moves the seeded dates into the
 * current month, so each screen's default month finds them. The helpers open, row and nextStarted
 * hold the waiting that the asynchronous loading needs. Tests that change a server table do so
 * before opening the screen that reads it.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.welroro.sisdm.activity.EditAbsenActivity;
import com.welroro.sisdm.activity.HomeActivity;
import com.welroro.sisdm.activity.InformasiPentingActivity;
import com.welroro.sisdm.activity.RiwayatAbsenActivity;
import com.welroro.sisdm.activity.RiwayatApelActivity;
import com.welroro.sisdm.activity.RiwayatPresenActivity;
import com.welroro.sisdm.activity.UploadActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.YearMonth;

/** Jobs 14-18: the history screens reached from Home's bar, the DL upload, Informasi Penting. */
public class HistoryTest extends AppTestBase {

    /** The seed's month of presences and apel records, moved into this month (the spinner's first). */
    @Before
    public void seedThisMonth() throws Exception {
        // YearMonth.toString gives yyyy-MM, which is seven characters. So substring(7) below keeps
        // everything after the stored month: a value ending in -15 becomes this month's yyyy-MM
        // followed by -15.
        String month = YearMonth.now().toString();
        // Each pair names a table and its date column, and both tables are rewritten the same way.
        for (String[] t : new String[][]{{"presences", "presence_date"}, {"apel", "date"}}) {
            JSONArray rows = server.table(t[0]);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // The row is changed in place inside the table's array, so nothing has to be
                // written back.
                row.put(t[1], month + row.getString(t[1]).substring(7));
            }
        }
    }

    /**
     * setup() runs create, start, resume and visible. The returned activity has therefore laid out
     * its views and started whatever loading those callbacks begin.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // For screens that need no extras; the intent names the screen class explicitly.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for the list to hold count rows, then returns the view of row position. */
    private static View row(RecyclerView list, int count, int position) {
        // The wait is on the exact count, not just a non-null adapter, so the lookup cannot run
        // before the expected data is in the adapter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // RecyclerView binds holders only for laid-out positions, so the list is scrolled first
        // and the holder is awaited after.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued and getNextStartedActivity removes it, so each call uses
        // up one started activity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeBarOpensEachHistoryScreen() {
        loginAs("3201010101010001", "rahasia1");
        HomeActivity home = open(HomeActivity.class);
        Class<?>[] screens = {RiwayatAbsenActivity.class, RiwayatApelActivity.class,
                RiwayatPresenActivity.class, InformasiPentingActivity.class};
        // A fresh popup is taken for each index, and item i must start screens[i]. This fixes the
        // menu's order as well as its size of four.
        for (int i = 0; i < screens.length; i++) {
            home.findViewById(R.id.navRiwayat).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            assertEquals(4, popup.getMenu().size());
            // Calling the registered listener with the menu item acts as a tap on that item.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void riwayatAbsenListsTheMonthWithUploadOnDlAndEditOnHadir() {
        loginAs("3201010101010001", "rahasia1");
        RiwayatAbsenActivity activity = open(RiwayatAbsenActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvHistoryAbsen);
        // The count of 20 holds only because seedThisMonth moved the rows into the spinner's first
        // month.
        View dl = row(list, 20, 0);
        assertEquals("DL", text(dl, R.id.tvStatus));
        assertEquals("Upload", text(dl, R.id.tvEditUpload));
        View hadir = row(list, 20, 1);
        assertEquals("Hadir", text(hadir, R.id.tvStatus));
        // A Hadir row shows the check-in time followed by a late marker.
        assertEquals("07:45:00 (Telat)", text(hadir, R.id.tvAbsenMasuk));
        assertEquals("Edit", text(hadir, R.id.tvEditUpload));

        // Both rows use the same rlUpload control. The row's label decides which screen opens and
        // which extra is sent: presence_id for Edit, present_id for Upload.
        hadir.findViewById(R.id.rlUpload).performClick();
        Intent edit = nextStarted(activity);
        assertEquals(EditAbsenActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("102", edit.getStringExtra("presence_id"));
        dl.findViewById(R.id.rlUpload).performClick();
        Intent upload = nextStarted(activity);
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("3", upload.getStringExtra("present_id"));
    }

    @Test
    public void uploadRefusesAnEmptyNoteThenSendsThePickedFile() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        // Day 02 of the current month, in line with the rewritten seed dates.
        String date = YearMonth.now() + "-02";
        UploadActivity activity = open(UploadActivity.class, new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra("presence_id", "101").putExtra("presence_date", date).putExtra("present_id", "3"));
        // With neither a note nor a file, pressing upload is refused with a toast.
        activity.findViewById(R.id.btnUpload).performClick();
        assertEquals("Inputan harus di isi!", ShadowToast.getTextOfLatestToast());

        // the file picker answers with a document, as Android hands it over
        Uri uri = Uri.parse("content://com.example.docs/surat-tugas.pdf");
        // The bytes are registered under the URI that the result will carry, so the screen reads
        // them through its ContentResolver.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("%PDF-1.4 surat".getBytes()));
        // The result goes straight to the activity under request code 3, without any picker
        // activity being started.
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("surat-tugas.pdf", text(activity.getWindow().getDecorView(), R.id.tvUpload));

        ((EditText) activity.findViewById(R.id.etKeterangan)).setText("Dinas luar ke Dinkes");
        // With a note and a file, the upload returns to the Absen history and shows the success
        // toast.
        activity.findViewById(R.id.btnUpload).performClick();
        assertEquals(RiwayatAbsenActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("Berhasil upload!", ShadowToast.getTextOfLatestToast());
        // The server keeps the extension with its dot and the file as Base64. Decoding with flags
        // 0 must give back exactly the registered bytes.
        JSONObject stored = server.table("uploads").getJSONObject(0);
        assertEquals(".pdf", stored.getString("extention"));
        assertEquals("%PDF-1.4 surat", new String(android.util.Base64.decode(stored.getString("files"), 0)));

        // A fresh history screen reads the stored upload. The DL row then reports it and hides the
        // upload control, so the list offers no second upload.
        RecyclerView list = open(RiwayatAbsenActivity.class).findViewById(R.id.rvHistoryAbsen);
        View dl = row(list, 20, 0);
        assertEquals("DL (Sudah Upload)", text(dl, R.id.tvKet));
        assertEquals(View.GONE, dl.findViewById(R.id.rlUpload).getVisibility());
    }

    @Test
    public void riwayatApelListsTheMonthUnderAHeader() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        RecyclerView list = open(RiwayatApelActivity.class).findViewById(R.id.rvHistoryApel);
        // Position 0 is a header that holds the column title, so four rows are the three records
        // plus the header.
        assertEquals("Absen Apel", text(row(list, 4, 0), R.id.tvAbsenApel));
        View last = row(list, 4, 3);
        // Numbering starts at the first data row, so position 3 is number 3.
        assertEquals("3", text(last, R.id.tvNo));
        assertEquals(YearMonth.now() + "-16", text(last, R.id.tvTanggal));
        assertEquals("07:20:00", text(last, R.id.tvAbsenApel));
        assertEquals("Terlambat", text(last, R.id.tvStatus));

        // scrolled far enough, the header's holder comes back as a data row, without white text
        JSONArray apel = server.table("apel");
        // Copying through toString makes each new row a separate JSONObject. The list then holds
        // 34 rows: the header, the three records and the 30 copies.
        for (int i = 0; i < 30; i++) apel.put(new JSONObject(apel.getJSONObject(0).toString()));
        RecyclerView longer = open(RiwayatApelActivity.class).findViewById(R.id.rvHistoryApel);
        // Keeps the holder that shows the header now, so it can be followed after scrolling.
        RecyclerView.ViewHolder header = longer.getChildViewHolder(row(longer, 34, 0));
        while (header.getBindingAdapterPosition() < 1 && longer.canScrollVertically(1)) longer.scrollBy(0, 20);
        // The former header holder, once bound to a data position, must have the same text color
        // as an ordinary data row from the first screen.
        assertEquals(((TextView) last.findViewById(R.id.tvNo)).getCurrentTextColor(),
                ((TextView) header.itemView.findViewById(R.id.tvNo)).getCurrentTextColor());
    }

    @Test
    public void riwayatPresenShowsTheRecapAndItsPiketDialogs() {
        loginAs("3201010101010001", "rahasia1");
        // The recap has ten fixed rows. Position 0 is a percentage, 1 a minute total, 3 an amount
        // grouped with commas, and 4 a count followed by the JHK value.
        RecyclerView list = open(RiwayatPresenActivity.class).findViewById(R.id.rvHistoryPresen);
        assertEquals("100%", text(row(list, 10, 0), R.id.tvIsi));
        assertEquals("35 menit", text(row(list, 10, 1), R.id.tvIsi));
        assertEquals("4,500,000", text(row(list, 10, 3), R.id.tvIsi));
        assertTrue(text(row(list, 10, 4), R.id.tvIsi).startsWith("18 (JHK "));
        assertEquals("2 hari", text(row(list, 10, 5), R.id.tvIsi));
        assertEquals("1 hari", text(row(list, 10, 8), R.id.tvIsi));
        // Tapping the card at position 2 opens a dialog.
        row(list, 10, 2).findViewById(R.id.cvPresen).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a shift worker chooses between the regular and the lebaran piket
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefLog", 0).edit().clear().commit();
        loginAs("3201010101010002", "rahasia2");
        list = open(RiwayatPresenActivity.class).findViewById(R.id.rvHistoryPresen);
        // This employee's percentage is expected with one decimal, unlike the first employee's
        // whole 100%.
        assertEquals("0.0%", text(row(list, 10, 0), R.id.tvIsi));
        row(list, 10, 2).findViewById(R.id.cvPresen).performClick();
        android.app.AlertDialog choice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button makes the piket choice. The wait lets the piket dialog replace the
        // choice dialog as the latest one.
        choice.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != choice);
        Dialog piket = ShadowDialog.getLatestDialog();
        assertEquals("2 Hari", text(piket.getWindow().getDecorView(), R.id.tvShift2));
        // The line multiplies the day count by a rate, here 2 days times 0, which gives 0.
        assertEquals("2 Hari X 0 = 0", text(piket.getWindow().getDecorView(), R.id.tvJmlhNas));
    }

    @Test
    public void riwayatPresenCountsEveryEarlyLeaveAndRefusesANullCounter() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        // The first recap row is changed before the screen opens, so the screen fetches the
        // changed values.
        JSONObject recap = server.table("recap").getJSONObject(0);
        recap.put("pulang_cepat3", "1");
        RecyclerView list = open(RiwayatPresenActivity.class).findViewById(R.id.rvHistoryPresen);
        // With the seed the total reads 35 minutes. Setting pulang_cepat3 to 1 raises it to 215,
        // so that early leave adds 180 minutes.
        assertEquals("215 menit", text(row(list, 10, 1), R.id.tvIsi));

        // a counter the server leaves null is a failed recap on both screens, not a crash
        recap.put("piket_s", JSONObject.NULL);
        // After the reset, the count below includes only the toasts of the two screens opened
        // next.
        ShadowToast.reset();
        open(RiwayatPresenActivity.class);
        open(InformasiPentingActivity.class);
        // One toast per screen. The latest carries the recap failure text, which shows that the
        // null counter was reported and did not crash the screen.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Gagal Riwayat Presen!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void informasiPentingShowsTheMonthsNumbersAndChart() {
        loginAs("3201010101010001", "rahasia1");
        InformasiPentingActivity activity = open(InformasiPentingActivity.class);
        View screen = activity.getWindow().getDecorView();
        // Reads wait until the asynchronous load has put data into the chart.
        waitUntil(() -> ((BarChart) activity.findViewById(R.id.chart)).getData() != null);
        assertEquals("Budi Santoso", text(screen, R.id.tvUsername));
        assertEquals("2 orang", text(screen, R.id.tvKaryawan));
        assertEquals("100%", text(screen, R.id.tvPresentasi));
        assertEquals("4,500,000", text(screen, R.id.tvUang));
        // A missing piket value is shown as a dash.
        assertEquals("-", text(screen, R.id.tvPiket));
        BarChart chart = activity.findViewById(R.id.chart);
        BarDataSet bars = chart.getData().getDataSetByIndex(0);
        // Six bars in a fixed order, compared with zero tolerance. The x-axis label at index 1
        // must be DL.
        float[] expected = {18, 2, 0, 0, 1, 1};
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], bars.getEntryForIndex(i).getY(), 0);
        assertEquals("DL", chart.getXAxis().getValueFormatter().getLabel(1));
    }
}
