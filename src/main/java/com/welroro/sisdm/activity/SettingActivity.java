/*
 * Shows the signed-in employee's name, NIP, shift name, app version and photo, all read from the
 * "PrefLog" shared preferences, and sends taps on each settings row to the matching screen. The
 * password row opens a bottom sheet that checks its three fields against the stored password and
 * then calls updPass. updPass sends a PUT with sId and the new password. On status "200" it calls
 * setClear and opens LoginActivity. setId has to run before any listener is attached, because it
 * binds every view field and loads sId and sPassUser. Back and the toolbar home arrow both return
 * to HomeActivity.
 */
package com.welroro.sisdm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welroro.sisdm.R;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity{
    ImageView imageData;

    /**
     * Settings rows, each given its own click listener in onCreate once setId has bound it.
     */
    LinearLayout llBiodata,llPass,llAlarm,llKontak,llChatbot,llSyarat,llKebijakan,llCard;
    TextView tvNama,tvNip,tvJabatan,tvCancel,tvVersion;
    SharedPreferences spMob;
    /**
     * Rebound every time the password sheet is inflated, so they always point at the views of the
     * most recently opened sheet.
     */
    EditText etPassOld, etPassNew, etPassConf;
    ProgressDialog mProgress;
    Button btnPass;
    BottomSheetDialog bottomSheetDialog;
    /**
     * sId and sPassUser are loaded once in setId. The other three hold what the sheet's fields
     * contained when btnPass was last pressed, and updPass sends sPassNew.
     */
    String sPassOld, sPassNew, sPassConf, sPassUser, sId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must come before the listeners below, which dereference the row fields; those fields
        // stay null until setId assigns them.
        setId();

        llPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet view is inflated on each tap, so text typed into an earlier sheet is
                // not carried over.
                @SuppressLint("InflateParams") View viewName = getLayoutInflater().inflate(R.layout.bottom_sheet_pass,null);
                etPassOld = viewName.findViewById(R.id.etPassOld);
                etPassNew = viewName.findViewById(R.id.etPassNew);
                etPassConf = viewName.findViewById(R.id.etPassConf);
                btnPass = viewName.findViewById(R.id.btnPass);
                tvCancel = viewName.findViewById(R.id.tvCancel);

                bottomSheetDialog = new BottomSheetDialog(SettingActivity.this);
                bottomSheetDialog.setContentView(viewName);
                // Back presses and outside touches cannot close the sheet, which leaves tvCancel
                // as the way out without submitting.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                bottomSheetDialog.show();
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                    }
                });
                btnPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sPassOld = etPassOld.getText().toString();
                        sPassNew = etPassNew.getText().toString();
                        sPassConf = etPassConf.getText().toString();

                        // The checks run in order: any empty field, then the old password against
                        // the stored one, then new against confirm. For example, a correct old
                        // password with new "abc" and confirm "abd" reaches the third branch, and
                        // no request is sent.
                        if (sPassOld.isEmpty() || sPassNew.isEmpty() || sPassConf.isEmpty()){
                            CustomToast.makeText(SettingActivity.this, "Inputan tidak boleh kosong",CustomToast.LENGTH_SHORT, 2).show();
                        }else if (!sPassOld.equals(sPassUser)){
                            CustomToast.makeText(SettingActivity.this, "Password yang di input tidak sesuai!",CustomToast.LENGTH_SHORT, 2).show();
                        }else if (!sPassNew.equals(sPassConf)){
                            CustomToast.makeText(SettingActivity.this, "Password harus sama!",CustomToast.LENGTH_SHORT, 2).show();
                        }else{
                            updPass();
                        }
                    }
                });
            }
        });
        llAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, AlarmActivity.class));
            }
        });
        llKontak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        llChatbot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL with ACTION_VIEW so the system chooses the app that handles it;
                // the query string prefills the message text.
                String url = "https://api.whatsapp.com/send?phone=620000000000&text=login%20sisdm";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        llSyarat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, KetentuanActivity.class));
            }
        });
        llKebijakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PolicyActivity.class));
            }
        });
        llBiodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, DataDiriActivity.class));
            }
        });
        llCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, IdCardActivity.class));
            }
        });
    }

    /**
     * Binds every view used in this class, builds the progress dialog, and reads the profile
     * strings. Each string falls back to "" when its key is absent.
     */
    private void setId() {
        imageData = findViewById(R.id.imageData);
        llBiodata = findViewById(R.id.llBiodata);
        llPass = findViewById(R.id.llPass);
        llAlarm = findViewById(R.id.llAlarm);
        llKontak = findViewById(R.id.llKontak);
        llChatbot = findViewById(R.id.llChatbot);
        llSyarat = findViewById(R.id.llSyarat);
        llKebijakan = findViewById(R.id.llKebijakan);
        tvNama = findViewById(R.id.tvNama);
        tvNip = findViewById(R.id.tvNip);
        tvJabatan = findViewById(R.id.tvJabatan);
        tvVersion = findViewById(R.id.tvVersion);
        llCard = findViewById(R.id.llCard);

        setToolbar();

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");

        spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);

        String sName = spMob.getString("str_employees_name","");
        String sNip = spMob.getString("str_employees_nip","");
        // The job-title view is filled from the "shift_name" key.
        String sJabatan = spMob.getString("shift_name","");
        String sVer = spMob.getString("str_version","");
        String sFoto = spMob.getString("str_foto","");
        sId = spMob.getString("str_id","");
        sPassUser = spMob.getString("str_employees_password","");

        tvNama.setText(sName);
        tvNip.setText(sNip);
        tvJabatan.setText(sJabatan);
        // An empty stored version still shows the prefix, as "Versi Aplikasi V.".
        tvVersion.setText("Versi Aplikasi V."+sVer);

        // The photo is kept as a Base64 string and is decoded only when it is longer than 1000
        // characters. Anything shorter, including the "" default, leaves imageData with its layout
        // image.
        if (sFoto.length()>1000){
            Glide.with(this).load(Base64.decode(sFoto, Base64.DEFAULT)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_browse_image).into(imageData);
        }
    }
    /**
     * Shows the blocking progress dialog, then sends the new password as a PUT form body keyed by
     * the employee id. Each callback dismisses the dialog before doing anything else.
     */
    private void updPass() {
        mProgress.show();
        AndroidNetworking.put(Api.BASEURl + Api.PASSUPD)
                .addBodyParameter("id", sId)
                .addBodyParameter("employees_password", sPassNew )
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String status = response.getString("status");
                            // The status is compared as the string "200". Both branches read
                            // data.message, and if either key is missing a JSONException is
                            // thrown, which shows the generic failure toast instead.
                            if (status.equals("200")) {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(SettingActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                                // Runs setClear before LoginActivity is started. This activity is
                                // not finished here.
                                setClear();
                                startActivity(new Intent(SettingActivity.this,LoginActivity.class));
                            }else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(SettingActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(SettingActivity.this, "Gagal ubah password!", CustomToast.LENGTH_LONG, 2).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(SettingActivity.this, "Error ubah password!", CustomToast.LENGTH_LONG, 2).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing HomeActivity in the
            // task, and finish() removes this screen as well.
            startActivity(new Intent(SettingActivity.this,HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back behaves the same as the toolbar home arrow.
        startActivity(new Intent(SettingActivity.this,HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
