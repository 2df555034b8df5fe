/*
 * Builds one ModelRiwayatAbsen per CASES row, with fixed photo, date and clock-in values and the
 * row's own statuses, then binds each model into a fresh holder and compares the shown in, out,
 * note and action texts with the row's last four columns. Afterwards one holder is bound twice to
 * check text colors after reuse. Finally the first row's upload area is clicked while
 * VariableGlobal.vgCekTgl is "NO" to check the payout toast.
 */
package com.welroro.sisdm;

import static com.welroro.sisdm.AppTestBase.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welroro.sisdm.adapter.RiwayatAbsenAdapter;
import com.welroro.sisdm.model.ModelRiwayatAbsen;
import com.welroro.sisdm.utils.VariableGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The history row's labels: on time, late, early, no check-out, the uploaded-document texts; no
 * color kept from a recycled row.
 */
@RunWith(RobolectricTestRunner.class)
public class RiwayatAbsenAdapterTest {

    // present_id, shift, status_tl, status_pc, time_out, status_lain, shift code -> in, out, note, action
    private static final String[][] CASES = {
            {"1", "1", "", "", "14:00:00", "", "NL", "07:30:00 (Tepat)", "14:00:00 (Tepat)", "NL (Normal)", "Edit"},
            {"1", "1", "TL", "PC", "13:00:00", "", "M", "07:30:00 (Telat)", "13:00:00 (Cepat)", "M (Malam)", "Edit"},
            {"1", "1", "", "", "00:00:00", "2", "P", "07:30:00 (Tepat)", "00:00:00 (Tidak Absen)", "Sakit (Sudah Upload)", ""},
            {"1", "9", "TL", "PC", "13:00:00", "3", "S", "07:30:00", "13:00:00", "DL (Sudah Upload)", ""},
            {"1", "1", "", "", "14:00:00", "5", "NL", "07:30:00 (Tepat)", "14:00:00 (Tepat)", "-", ""},
            {"3", "1", "", "", "14:00:00", "", "NL", "07:30:00", "14:00:00", "-", "Upload"},
            {"3", "1", "", "", "14:00:00", "3", "NL", "07:30:00", "14:00:00", "DL (Sudah Upload)", ""},
            {"2", "1", "", "", "14:00:00", "2", "NL", "07:30:00", "14:00:00", "Sakit (Sudah Upload)", ""},
            {"4", "1", "", "", "14:00:00", "4", "NL", "07:30:00", "14:00:00", "Cuty (Sudah Upload)", ""},
            {"4", "1", "", "", "14:00:00", "", "NL", "07:30:00", "14:00:00", "-", ""},
    };

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void labelsFollowTheStatusesAndTheActionIsBlockedDuringPayout() {
        Context context = RuntimeEnvironment.getApplication();
        // The row layout is inflated from this context, so the app theme is set on it before any
        // holder is created.
        context.setTheme(R.style.AppTheme);
        List<ModelRiwayatAbsen> rows = new ArrayList<>();
        // Columns 0 to 6 of each case feed the setters below and columns 7 to 10 hold the expected
        // output. For example, case 1 has TL and PC, so its in time reads "07:30:00 (Telat)" and
        // its out time reads "13:00:00 (Cepat)".
        for (String[] c : CASES) {
            ModelRiwayatAbsen m = new ModelRiwayatAbsen();
            m.setPresence_id("1");
            m.setImgFoto("");
            m.setImgFoto2("");
            m.setStrTanggal("2026-11-02");
            m.setStrAbsenMasuk("07:30:00");
            m.setPresent_id(c[0]);
            m.setShift(c[1]);
            m.setStatus_absen_in(c[2]);
            m.setStatus_absen_out(c[3]);
            m.setStrAbsenPulang(c[4]);
            m.setPresent_status_lain(c[5]);
            m.setStrKet(c[6]);
            m.setStrStatus("");
            rows.add(m);
        }
        // The adapter is used raw because its holder type is not named here, which is why the
        // unchecked and rawtypes warnings are suppressed.
        RecyclerView.Adapter adapter = new RiwayatAbsenAdapter(context, rows);
        FrameLayout parent = new FrameLayout(context);
        View first = null;
        for (int i = 0; i < CASES.length; i++) {
            // Each case gets a newly created holder, so no case inherits views or colors from an
            // earlier bind; reuse is checked separately below.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            String[] c = CASES[i];
            assertEquals("row " + i, c[7], text(row, R.id.tvAbsenMasuk));
            assertEquals("row " + i, c[8], text(row, R.id.tvAbsenPulang));
            assertEquals("row " + i, c[9], text(row, R.id.tvKet));
            // An empty action column means rlUpload must not be visible; otherwise its
            // tvEditUpload text must match, such as "Edit" for case 0 or "Upload" for case 5.
            boolean shown = row.findViewById(R.id.rlUpload).getVisibility() == View.VISIBLE;
            assertEquals("row " + i, c[10], shown ? text(row, R.id.tvEditUpload) : "");
            // Row 0 shows the "Edit" action, so it is kept for the click at the end.
            if (i == 0) first = row;
        }

        // a holder that showed a late, early row keeps no red for a shift 9 row
        RecyclerView.ViewHolder reused = adapter.createViewHolder(parent, 0);
        // The color of a holder that has never been bound is the baseline the reused holder must
        // return to.
        int plain = ((TextView) reused.itemView.findViewById(R.id.tvAbsenMasuk)).getCurrentTextColor();
        // Case 1 is late and early, while case 3 has shift 9 and expects no suffixes, so binding 3
        // after 1 must undo whatever the first bind changed.
        adapter.bindViewHolder(reused, 1);
        adapter.bindViewHolder(reused, 3);
        assertEquals(plain, ((TextView) reused.itemView.findViewById(R.id.tvAbsenMasuk)).getCurrentTextColor());
        assertEquals(plain, ((TextView) reused.itemView.findViewById(R.id.tvAbsenPulang)).getCurrentTextColor());

        // vgCekTgl is a static value; it is set only around the click and emptied again before the
        // toast is checked.
        VariableGlobal.vgCekTgl = "NO";
        first.findViewById(R.id.rlUpload).performClick();
        VariableGlobal.vgCekTgl = "";
        assertEquals("Maaf status bendahara sedang proses pencairan, tidak bisa melakukan aktivitas upload, silahkan ditunggu!",
                ShadowToast.getTextOfLatestToast());
    }
}
