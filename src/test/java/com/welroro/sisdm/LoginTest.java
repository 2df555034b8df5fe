/*
 * Robolectric tests of the login screen. They cover the validation toasts, wrong credentials, a
 * successful login that writes the session, a token already bound to another device, a password
 * with URL-reserved characters, a stored session that skips the form, and the confirmation on
 * back. prefs and token read the two places a session is kept, the PrefLog preferences and the
 * tbToken table. Tests can then check that both are written on success and stay empty on refusal.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.welroro.sisdm.activity.HomeActivity;
import com.welroro.sisdm.activity.LoginActivity;
import com.welroro.sisdm.utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PrefLog", 0);
    }

    private static String token() {
        // Uses the app's own database helper. try-with-resources closes the cursor, and null means
        // there is no token row.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select TOKEN from tbToken", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void loginRefusesEmptyAndWrongThenOpensHome() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping ivAbsen before login is refused with a toast.
        activity.findViewById(R.id.ivAbsen).performClick();
        assertEquals("Silahlkan login terlebih dahulu!", ShadowToast.getTextOfLatestToast());

        // An empty password is caught on the device, with no wait needed.
        submitLogin(activity, "3201010101010001", "");
        assertEquals("Form tidak boleh kosong", ShadowToast.getTextOfLatestToast());

        submitLogin(activity, "3201010101010001", "salah");
        // Wrong credentials need the server's answer, hence the wait. No screen may start.
        waitUntil(() -> "NIK atau password salah!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        submitLogin(activity, "3201010101010001", "rahasia1");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // On success the session flag and the employee's data are copied into PrefLog.
        assertEquals("0", prefs().getString("str_log", ""));
        assertEquals("Budi Santoso", prefs().getString("str_employees_name", ""));
        assertEquals("-6.200000", prefs().getString("str_lat", ""));
        String stored = token();
        // The stored token has 32 characters and equals the server's akses_token for that
        // employee, which ties the session to this install.
        assertEquals(32, stored.length());
        assertEquals(stored, server.rows("employees", "id", "1").get(0).getString("akses_token"));
    }

    @Test
    public void anotherDeviceIsRefusedAndTheSessionCleared() throws Exception {
        // Giving employee 2 a different server token makes the account count as in use elsewhere.
        server.rows("employees", "id", "2").get(0).put("akses_token", "tokenofanotherphone");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(activity, "3201010101010002", "rahasia2");
        waitUntil(() -> "Akun sudah dipakai di perangkat lain!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The refusal leaves str_log empty and no token row behind.
        assertEquals("", prefs().getString("str_log", ""));
        assertNull(token());
    }

    @Test
    public void passwordWithReservedCharactersLogsIn() throws Exception {
        // Slash, question mark, hash, percent, space and plus must all survive the request
        // encoding.
        server.rows("employees", "id", "2").get(0).put("employees_password", "a/b?c#d%e f+");
        loginAs("3201010101010002", "a/b?c#d%e f+");
    }

    @Test
    public void storedSessionOfThisVersionGoesStraightHome() {
        // A stored str_version the screen accepts, with str_log 0, sends the user straight to
        // Home.
        prefs().edit().putString("str_version", "138.1").putString("str_log", "0").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        prefs().edit().putString("str_version", "128.0").commit();
        LoginActivity older = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An older stored version keeps the login screen, which shows its version label.
        assertEquals("SISDM V 13.8.1", ((android.widget.TextView) older.findViewById(R.id.tvVersion)).getText().toString());
        Intent next = shadowOf(older).getNextStartedActivity();
        // Any started activity is allowed here except Home.
        assertTrue(next == null || !HomeActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void backOnLoginAsksBeforeClosing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Back only opens a confirmation. The activity finishes after the positive button.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
    }
}
