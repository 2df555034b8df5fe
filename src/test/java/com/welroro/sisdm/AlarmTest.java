/*
 * Drives AlarmActivity and AlarmReceiver under Robolectric, using the PrefLog preferences, where
 * int_jam and int_menit hold the saved hour and minute. The first test picks a time, checks that
 * it is stored and scheduled, reopens the screen and then cancels the alarm. The second test sets
 * the default time zone so that the wall clock reads a chosen time, then checks whether the
 * receiver posts a reminder.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.welroro.sisdm.activity.AlarmActivity;
import com.welroro.sisdm.utils.AlarmReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AlarmTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app uses, so values the activity saves are read here directly.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("PrefLog", 0);

    @Test
    public void alarmIsSavedAndScheduledThenCancelled() {
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        TextView tvAlarm = activity.findViewById(R.id.tvAlarm);
        assertEquals("Pilih Waktu", tvAlarm.getText().toString());
        activity.findViewById(R.id.ivAlarm).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // The picker's choice is shown zero-padded before anything is saved.
        assertEquals("07:05", tvAlarm.getText().toString());
        activity.findViewById(R.id.btnAlarm).performClick();

        assertEquals(7, prefs.getInt("int_jam", 99));
        assertEquals(5, prefs.getInt("int_menit", 99));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // Repeat interval of two minutes: 2 * 60 * 1000 = 120000 ms.
        assertEquals(2 * 60 * 1000, alarm.getIntervalMs());

        AlarmActivity again = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // A reopened screen shows the stored ints unpadded, as 7:5 rather than 07:05.
        assertEquals("7:5", ((TextView) again.findViewById(R.id.tvAlarm)).getText().toString());
        again.findViewById(R.id.btnAlarm).performClick();
        assertEquals(5, prefs.getInt("int_menit", 99));
        again.findViewById(R.id.btnCancel).performClick();
        assertEquals("Alarm telah dinonaktifkan", ShadowToast.getTextOfLatestToast());
        // The default here is 0, unlike the 99 used above, so the check proves that 99 was written
        // and not merely that the key is absent.
        assertEquals(99, prefs.getInt("int_jam", 0));
        assertEquals(99, prefs.getInt("int_menit", 0));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(View.GONE, again.findViewById(R.id.btnAlarm).getVisibility());
    }

    /** The reminder posts only within five minutes of the saved time, also when that window crosses the hour. */
    @Test
    public void reminderOnlyWithinFiveMinutesAcrossTheHour() {
        // Granted before the loop, so every case runs with the notification permission held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // saved hour, saved minute, hour now, minute now, posted?
        int[][] cases = {
                {7, 58, 7, 53, 1}, {7, 58, 7, 52, 0}, {7, 58, 8, 3, 1}, {7, 58, 8, 4, 0},
                {7, 2, 6, 57, 1}, {7, 2, 6, 56, 0}, {7, 2, 7, 7, 1}, {7, 2, 7, 8, 0},
                {7, 30, 7, 30, 1}, {7, 30, 8, 30, 0}};
        // Saved here and restored in finally, even when an assertion fails, so later tests run in
        // the real zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            for (int[] c : cases) {
                prefs.edit().putInt("int_jam", c[0]).putInt("int_menit", c[1]).commit();
                // the receiver reads Calendar.getInstance(): a zone puts the wall clock at c[2]:c[3]:30
                long utcOfDay = System.currentTimeMillis() % 86400000L;
                // Takes the target wall-clock time in ms after midnight, adds 30 s, subtracts the
                // current UTC time of day, and folds the result into the range -12 h to +12 h.
                // Example: 7:53 gives 28,410,000; at 10:00 UTC (36,000,000) the offset is
                // -7,590,000, so local time reads 07:53:30.
                long offset = Math.floorMod((c[2] * 60 + c[3]) * 60000L + 30000L - utcOfDay + 43200000L, 86400000L) - 43200000L;
                TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
                // Clears earlier notifications, so each case counts only the one its own receiver
                // call may post.
                manager.cancelAll();
                new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
                // The message names the failing case, for example "7:58 at 8:4", and the expected
                // count is 1 or 0.
                assertEquals(c[0] + ":" + c[1] + " at " + c[2] + ":" + c[3], c[4], shadowOf(manager).getAllNotifications().size());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
