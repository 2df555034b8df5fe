/*
 * Two settings tests that run after the base class helper loginAs with a seeded NIK. The first
 * goes from the home bar to the settings screen, checks that each settings row starts its own
 * screen, and checks that the ID card shows the account's data. The second submits three refused
 * inputs on the password sheet and then a valid change, which must lead to LoginActivity with the
 * stored login cleared. After that only the new password logs in.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welroro.sisdm.activity.AlarmActivity;
import com.welroro.sisdm.activity.DataDiriActivity;
import com.welroro.sisdm.activity.HomeActivity;
import com.welroro.sisdm.activity.IdCardActivity;
import com.welroro.sisdm.activity.KetentuanActivity;
import com.welroro.sisdm.activity.LoginActivity;
import com.welroro.sisdm.activity.PolicyActivity;
import com.welroro.sisdm.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestBase {
    /**
     * The name, NIP and position asserted below are those of this NIK's account.
     */
    private static final String NIK = "3201010101010001";

    @Test
    public void homeBarOpensSettingWhichOpensEachScreen() {
        loginAs(NIK, "rahasia1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navSetting);
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // the next click started.
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Robolectric records started intents without launching them, so the settings screen is
        // built here on its own.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Budi Santoso", ((TextView) setting.findViewById(R.id.tvNama)).getText().toString());
        // rows and opened are parallel arrays: clicking rows[i] must start opened[i], for example
        // llCard opens IdCardActivity.
        int[] rows = {R.id.llAlarm, R.id.llSyarat, R.id.llKebijakan, R.id.llCard, R.id.llBiodata};
        Class<?>[] opened = {AlarmActivity.class, KetentuanActivity.class, PolicyActivity.class, IdCardActivity.class, DataDiriActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
        setting.findViewById(R.id.llChatbot).performClick();
        // The chatbot row starts a view intent for a web address rather than an app screen, so its
        // host is checked instead of a class.
        assertEquals("api.whatsapp.com", shadowOf(setting).getNextStartedActivity().getData().getHost());

        IdCardActivity card = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        assertEquals("198001012005011001", ((TextView) card.findViewById(R.id.tvNip)).getText().toString());
        assertEquals("Non Shift", ((TextView) card.findViewById(R.id.tvJabatan)).getText().toString());
    }

    @Test
    public void passwordChangeRefusesBadInputThenOnlyTheNewPasswordLogsIn() {
        loginAs(NIK, "rahasia1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Any intent left from building the screen is dropped, so the assertNull after the refused
        // inputs sees only starts caused by the sheet.
        shadowOf(setting).clearNextStartedActivities();
        setting.findViewById(R.id.llPass).performClick();
        // The sheet is the most recent dialog, the one the llPass click opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Each case lists old, new and confirm passwords and the expected toast: an empty field, a
        // wrong old password, then a confirm that differs.
        String[][] cases = {
                {"rahasia1", "", "baru123", "Inputan tidak boleh kosong"},
                {"salah", "baru123", "baru123", "Password yang di input tidak sesuai!"},
                {"rahasia1", "baru123", "baru124", "Password harus sama!"}};
        for (String[] c : cases) {
            ((EditText) sheet.findViewById(R.id.etPassOld)).setText(c[0]);
            ((EditText) sheet.findViewById(R.id.etPassNew)).setText(c[1]);
            ((EditText) sheet.findViewById(R.id.etPassConf)).setText(c[2]);
            sheet.findViewById(R.id.btnPass).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused inputs may start another screen.
        assertNull(shadowOf(setting).getNextStartedActivity());

        ((EditText) sheet.findViewById(R.id.etPassConf)).setText("baru123");
        sheet.findViewById(R.id.btnPass).performClick();
        // The change is answered asynchronously, so the test waits until a screen has been
        // started.
        waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // An empty str_log in the PrefLog preferences shows that the stored login was cleared.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("PrefLog", 0).getString("str_log", ""));

        // The login screen is built from the very intent the logout started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        submitLogin(login, NIK, "rahasia1");
        // The old password must now be refused, and the following loginAs call shows that the new
        // one is accepted.
        waitUntil(() -> "NIK atau password salah!".equals(ShadowToast.getTextOfLatestToast()));
        loginAs(NIK, "baru123");
    }
}
