/*
 * Fills the card from the PrefLog preferences that BaseActivity.setLogin writes. Name, NIP and
 * shift_name go to three text views, and a missing key shows as empty text. The stored Base64
 * photo, when it is long enough, is decoded to bytes and handed to Glide.
 */
package com.welroro.sisdm.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroro.sisdm.R;
import com.welroro.sisdm.utils.BaseActivity;

/** The employee's card from the stored login: name, NIP, position and photo. */
public class IdCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        setToolbar();
        SharedPreferences spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        ((TextView) findViewById(R.id.tvNama)).setText(spMob.getString("str_employees_name", ""));
        ((TextView) findViewById(R.id.tvNip)).setText(spMob.getString("str_employees_nip", ""));
        ((TextView) findViewById(R.id.tvJabatan)).setText(spMob.getString("shift_name", ""));
        String sFoto = spMob.getString("str_foto", "");
        // Only values longer than 1000 characters are decoded; shorter ones, the empty default
        // included, leave imageData as the layout set it.
        if (sFoto.length() > 1000) {
            Glide.with(this).load(Base64.decode(sFoto, Base64.DEFAULT)).placeholder(R.drawable.ic_profile)
                    .into((ImageView) findViewById(R.id.imageData));
        }
    }
}
