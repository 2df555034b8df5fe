/*
 * Drives the ArsipActivity and EkinerjaActivity screens against the test server's tables. Each
 * test logs in, fills a bottom-sheet form and submits it, then checks three things: the row the
 * server stored, the list that a freshly built screen shows, and a deletion confirmed through an
 * alert. The helper row lays out a RecyclerView at a fixed size so that its view holders exist.
 * The helper confirm presses the positive button of the latest dialog and then drains the main
 * looper.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welroro.sisdm.activity.ArsipActivity;
import com.welroro.sisdm.activity.EkinerjaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

/** Arsip Digital and E-Kinerja (jobs 10 and 11). */
public class ArchiveTest extends AppTestBase {

    /** The row the list shows at that position. */
    static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // findViewHolderForAdapterPosition finds nothing until the list has been measured and laid
        // out, so the list is forced into an exact 1080 by 1920 frame, enough room for the
        // positions these tests read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // For a position that has no bound holder, such as one outside the frame or past the end
        // of the list, the holder is null and this dereference throws, which fails the test.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The delete prompts are AppCompat AlertDialogs; any other latest dialog makes the cast throw.
     * Idling after the click runs its posted work before the caller starts waiting on the server.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arsipAddedFilteredDownloadedAndDeleted() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        // Seeds one existing record in category "2" for the logged-in employee, so the list starts
        // non-empty and the later filter has a KTP row to match.
        server.table("arsip").put(new JSONObject().put("files_id", "7").put("employees_id", "1")
                .put("file_id_kategori", "2").put("files_name", "KTP").put("files_description", "e-KTP")
                .put("files", "a3Rw").put("type", "jpg"));
        ArsipActivity activity = Robolectric.buildActivity(ArsipActivity.class).setup().get();
        activity.findViewById(R.id.btnAdd).performClick(); // the sheet, then the progress of its categories
        // getLatestDialog would return the progress dialog, so the stream keeps the last
        // BottomSheetDialog shown; reduce((a, b) -> b) yields the final match.
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog)
                .reduce((a, b) -> b).get();
        Spinner kategori = sheet.findViewById(R.id.spKategori);
        // The categories arrive asynchronously, and a spinner without an adapter would ignore
        // setSelection.
        waitUntil(() -> kategori.getAdapter() != null);
        kategori.setSelection(1); // Ijazah
        ((EditText) sheet.findViewById(R.id.etNama)).setText("Ijazah S1");
        ((EditText) sheet.findViewById(R.id.etKet)).setText("Legalisir");
        // A 900-byte body of 'x' characters, compared byte for byte with the downloaded file
        // further down.
        byte[] content = new byte[900];
        Arrays.fill(content, (byte) 'x');
        LeaveTest.attach(activity, sheet, "ijazah.pdf", content);
        sheet.findViewById(R.id.btnArsip).performClick();
        // The table grows from 1 row to 2, and the new record sits at index 1 because the seeded
        // record was added first.
        waitUntil(() -> server.table("arsip").length() == 2);
        JSONObject added = server.table("arsip").getJSONObject(1);
        // Spinner position 1 is stored as category id "1", and the type "pdf" comes from the
        // extension of the name ijazah.pdf.
        assertEquals("1", added.getString("file_id_kategori"));
        assertEquals("pdf", added.getString("type"));

        // A second screen instance has to load everything from the server, so nothing carries over
        // from the first instance's state.
        ArsipActivity again = Robolectric.buildActivity(ArsipActivity.class).setup().get();
        waitUntil(() -> LeaveTest.rows(again, R.id.rvHistoryKategori) == 2);
        // tvArsip shows the record count, 2 after the addition.
        assertEquals("2", text(again.getWindow().getDecorView(), R.id.tvArsip));
        View ijazah = row(again, R.id.rvHistoryKategori, 1);
        assertEquals("Ijazah", text(ijazah, R.id.tvCatArsip));

        // The file goes into the public Downloads folder, named by the record's files_id plus
        // ".pdf"; the toast is the only sign that the write finished.
        ijazah.findViewById(R.id.tvDownload).performClick();
        waitUntil(() -> "Arsip sudah berhasil di download".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS),
                added.getString("files_id") + ".pdf");
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));

        Spinner filter = again.findViewById(R.id.spFilterCat);
        // Idling lets the spinner's selection listener apply the filter before the rows are
        // counted.
        filter.setSelection(2); // KTP
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, LeaveTest.rows(again, R.id.rvHistoryKategori));
        assertEquals("KTP", text(row(again, R.id.rvHistoryKategori, 0), R.id.tvNamaArsip));

        // Only the seeded KTP row is visible under the filter, so deleting it leaves just the
        // added record on the server.
        row(again, R.id.rvHistoryKategori, 0).findViewById(R.id.tvDelete).performClick();
        confirm();
        waitUntil(() -> server.table("arsip").length() == 1);
        assertEquals("Ijazah S1", server.table("arsip").getJSONObject(0).getString("files_name"));
    }

    @Test
    public void arsipSheetWhoseCategoriesFailedAsksForOne() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        ArsipActivity activity = Robolectric.buildActivity(ArsipActivity.class).setup().get();
        // Waits for the screen's own category load to finish first, so the refusal set up next
        // lands on the sheet's category request and not on the filter's.
        waitUntil(() -> ((Spinner) activity.findViewById(R.id.spFilterCat)).getAdapter() != null);
        refuse(server, "MasterKategori", 1);
        activity.findViewById(R.id.btnAdd).performClick();
        // The failure appears as a toast while the sheet stays open with an empty category
        // spinner.
        waitUntil(() -> "Gagal simpan".equals(ShadowToast.getTextOfLatestToast()));
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog)
                .reduce((a, b) -> b).get();
        // With no category to pick, saving must stop at the form's own check and show its prompt.
        sheet.findViewById(R.id.btnArsip).performClick();
        assertEquals("Silahkan pilih kategori arsip terlebih dahulu!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ekinerjaAddedListedForItsMonthAndTodaysDeleted() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        // The dashboard tile opens this screen with sVal "HOME", so the test starts it the same
        // way.
        Intent intent = new Intent().putExtra("sVal", "HOME");
        EkinerjaActivity activity = Robolectric.buildActivity(EkinerjaActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnAdd).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        LeaveTest.pick(sheet, R.id.etTglKinerja, LocalDate.now());
        ((EditText) sheet.findViewById(R.id.etJudul)).setText("Visite pasien");
        ((EditText) sheet.findViewById(R.id.etKet)).setText("Bangsal anak");
        LeaveTest.attach(activity, sheet, "laporan", "laporan".getBytes());
        sheet.findViewById(R.id.btnEkinerja).performClick();
        waitUntil(() -> server.table("ekinerja").length() == 1);
        // The date is stored in ISO yyyy-MM-dd form, which matches LocalDate.toString.
        assertEquals(LocalDate.now().toString(), server.table("ekinerja").getJSONObject(0).getString("ekin_tgl"));
        assertEquals("", server.table("ekinerja").getJSONObject(0).getString("type")); // a name without a dot

        EkinerjaActivity again = Robolectric.buildActivity(EkinerjaActivity.class, intent).setup().get();
        waitUntil(() -> LeaveTest.rows(again, R.id.rvEkinerja) == 1);
        // Shows 1, the single record stored so far.
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.tvKinerjaTahun));
        View today = row(again, R.id.rvEkinerja, 0);
        assertEquals("Visite pasien", text(today, R.id.tvJudul));
        // Tapping today's card asks for deletion; once confirmed, the server table empties.
        today.findViewById(R.id.cvEkinerja).performClick();
        confirm();
        waitUntil(() -> server.table("ekinerja").length() == 0);
    }
}
