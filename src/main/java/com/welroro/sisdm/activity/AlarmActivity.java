/*
 * Lets the user pick an alarm time, store it in the "PrefLog" preferences as int_jam and
 * int_menit, and schedule or cancel it through AlarmReceiver. setId shows the stored pair on open,
 * and the time picker updates iJam and iMenit. The set button saves and then schedules. The cancel
 * button writes the 99/99 marker and cancels the alarm.
 */
package com.welroro.sisdm.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.welroro.sisdm.R;
import com.welroro.sisdm.utils.AlarmReceiver;
import com.welroro.sisdm.utils.BaseActivity;

import java.util.Calendar;

public class AlarmActivity extends BaseActivity {
    Button btnAlarm, btnCancel;
    ImageView ivAlarm;
    TextView tvAlarm;
    Calendar calendar;
    /**
     * The hour and minute the set button saves; they stay 0 until the picker is used or setId
     * loads a saved time, and the button stays hidden until one of those happens.
     */
    int iJam, iMenit;

    AlarmReceiver notifAbsen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        setId();

        ivAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClock();
            }
        });
        btnAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences spMob = getSharedPreferences("PrefLog", MODE_PRIVATE);
                SharedPreferences.Editor editor = spMob.edit();
                editor.putInt("int_jam", iJam);
                editor.putInt("int_menit", iMenit);
                editor.apply();
                // The hour and minute come from the last picker choice, or from the saved alarm that
                // setId shows. They are saved first so setId can show them on the next visit.
                notifAbsen.setReleaseAlarm(getApplicationContext(), iJam, iMenit);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences spMob = getSharedPreferences("PrefLog", MODE_PRIVATE);
                SharedPreferences.Editor editor = spMob.edit();
                // Writing 99 rather than removing the keys matches the default that setId reads,
                // so both cases count as no alarm.
                editor.putInt("int_jam", 99);
                editor.putInt("int_menit", 99);
                editor.apply();
                notifAbsen.cancelAlarm(getApplicationContext());
                tvAlarm.setText("Pilih Waktu");
                // Hidden so the set button cannot schedule again until a new time is picked.
                btnAlarm.setVisibility(View.GONE);
            }
        });
    }

    private void setId() {
        btnAlarm = findViewById(R.id.btnAlarm);
        btnCancel = findViewById(R.id.btnCancel);
        ivAlarm = findViewById(R.id.ivAlarm);
        tvAlarm = findViewById(R.id.tvAlarm);

        setToolbar();
        notifAbsen = new AlarmReceiver();
        SharedPreferences spMob = getApplicationContext().getSharedPreferences("PrefLog", Context.MODE_PRIVATE);
        int ipJam = spMob.getInt("int_jam", 99);
        int ipMenit = spMob.getInt("int_menit", 99);
        // 99:99 marks that no alarm is set
        if (ipJam == 99 && ipMenit == 99) {
            tvAlarm.setText("Pilih Waktu");
            btnAlarm.setVisibility(View.GONE);
        } else {
            // The numbers are joined unpadded here, e.g. 9 and 5 give "9:5", while setClock pads
            // each part to two digits.
            tvAlarm.setText(ipJam+":"+ipMenit);
            iJam = ipJam; iMenit = ipMenit;
            btnAlarm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a time picker at the current time, in 24-hour mode when the device uses it. The chosen
     * values replace iJam and iMenit, but nothing is saved or scheduled until the set button is
     * pressed.
     */
    private void setClock() {
        calendar = Calendar.getInstance();
        new TimePickerDialog(AlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int jam, int menit) {
                iJam = jam;
                iMenit = menit;
                String sJam, sMenit;
                // Example: jam 7 and menit 0 give "07:00"; values of 10 and above are used as they
                // are.
                if (jam == 0) { sJam = "00"; }
                else if (jam<10) { sJam = "0"+jam; }
                else { sJam = String.valueOf(jam); }
                if (menit == 0) { sMenit = "00"; }
                else if (menit<10) { sMenit = "0"+menit; }
                else sMenit = String.valueOf(menit);
                tvAlarm.setText(sJam+":"+sMenit);
                btnAlarm.setVisibility(View.VISIBLE);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(AlarmActivity.this)).show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // FLAG_ACTIVITY_CLEAR_TOP reuses a settings screen already in the stack and removes
            // the screens above it, and finish drops this one as well.
            startActivity(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the settings screen, the one below if there is one, and finishes this activity.
        startActivity(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
