/*
 * Tests the personal-data screen for employee 1: loading the stored values into the cascading
 * spinners spProvinsi, spKabupaten, spKecamatan and spDesa, changing each, attaching a photo,
 * saving, and reloading. shown reads a spinner's selection safely before it is filled. choose
 * waits until a dependent spinner lists a name, because each list reloads after its parent
 * changes.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;

import com.welroro.sisdm.activity.DataDiriActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

public class DataDiriTest extends AppTestBase {

    private static String shown(Activity activity, int id) {
        Object item = ((Spinner) activity.findViewById(id)).getSelectedItem();
        // An empty string while the spinner has no selection, so waiting conditions can compare
        // before data arrives.
        return item == null ? "" : item.toString();
    }

    /** Picks the named entry once the spinner lists it. */
    private static void choose(Activity activity, int id, String name) {
        Spinner spinner = activity.findViewById(id);
        // Retried inside waitUntil because the wanted entry appears only after the parent
        // selection reloads this list; returning true ends the wait once it is selected.
        waitUntil(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equals(name)) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void loadsCascadesSavesAndReloads() throws Exception {
        loginAs("3201010101010001", "rahasia1");
        DataDiriActivity activity = Robolectric.buildActivity(DataDiriActivity.class).setup().get();
        // spDesa is the last spinner in the cascade, so its value shows that the whole chain has
        // loaded.
        waitUntil(() -> shown(activity, R.id.spDesa).equals("Pakansari"));
        assertEquals("Kabupaten Bogor", shown(activity, R.id.spKabupaten));
        assertEquals("Islam", shown(activity, R.id.spAgama));
        // The salary is shown with comma thousand separators.
        assertEquals("2,500,000", ((EditText) activity.findViewById(R.id.etGaji)).getText().toString());

        choose(activity, R.id.spProvinsi, "DKI Jakarta");
        choose(activity, R.id.spKabupaten, "Kota Jakarta Selatan");
        choose(activity, R.id.spKecamatan, "Kebayoran Baru");
        choose(activity, R.id.spDesa, "Senayan");
        ((EditText) activity.findViewById(R.id.etAlamat)).setText("Jl. Melati 2");
        byte[] photo = new byte[1200];
        Uri uri = Uri.parse("content://media/foto.png");
        // The content resolver returns these 1200 bytes for the URI, which reaches the screen as
        // the result of request code 4.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(uri));
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> "Data diri berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        // After saving, the screen starts a fresh instance of itself.
        assertEquals(DataDiriActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        JSONObject employee = server.rows("employees", "id", "1").get(0);
        // Newlines are removed from the stored value, so a line-wrapped Base64 encoding still
        // matches the NO_WRAP one.
        assertEquals(Base64.encodeToString(photo, Base64.NO_WRAP), employee.getString("photo").replace("\n", ""));
        DataDiriActivity reloaded = Robolectric.buildActivity(DataDiriActivity.class).setup().get();
        // A new instance reloads the saved cascade from the server, ending with "Senayan".
        waitUntil(() -> shown(reloaded, R.id.spDesa).equals("Senayan"));
        assertEquals("DKI Jakarta", shown(reloaded, R.id.spProvinsi));
        assertEquals("Jl. Melati 2", ((EditText) reloaded.findViewById(R.id.etAlamat)).getText().toString());
    }
}
