/*
 * Runs the sign-in screen. setId binds the views, shows the app version and opens HomeActivity
 * straight away when the saved version and login flag allow it. Otherwise the user fills a
 * bottom-sheet form, and the credentials pass through a chain of requests: cekLogin, then
 * cekToken, then updToken or cekLogin2, each started only from the previous step's success path.
 * The fields sNik, sPass, sUuid, sAksesToken and sPerangkat carry data between these steps, so
 * each must be set before the next request is built. The last step stores the server token in the
 * local tbToken table and opens HomeActivity.
 */
package com.welroro.sisdm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welroro.sisdm.R;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.DatabaseHelper;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited helpers setLogin, setClear, setWindow, cekPermission and setClose, which are
 * called here but not defined in this class.
 */
public class LoginActivity extends BaseActivity {

    ImageView imageHelp, ivAbsen, ivRiwayat, ivApel;
    Button btnLoginSheet, btnLogin;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior sheetBehavior;
    LinearLayout bottomSheetLayout;
    ImageView imageArrow;
    /**
     * These are rebound each time the login sheet is inflated, so they always point at the fields
     * of the most recent sheet.
     */
    EditText etNik, etPass;
    ProgressDialog mProgress;
    DatabaseHelper databaseHelper;
    TextView tvVersion, tvCancel;

    protected Cursor cursor;

    /**
     * Request state shared across the login chain. sNik and sPass are overwritten from the form on
     * each submit, sUuid by cekToken, and sAksesToken by each server response.
     */
    String sNik = "", sPass = "", sPerangkat = "", sUuid = "", sAksesToken = "";
    /**
     * Both are read in setId. Their plain concatenation (for example code 3 and name "1.2" give
     * "31.2") is compared with the saved version and is also passed to setLogin.
     */
    String sCode, sName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setId must run after setContentView, because it looks up views in that layout, and
        // before the listeners below, because they use the fields it assigns.
        setContentView(R.layout.activity_login);
        setId();

        imageHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help contact URL in whichever app handles ACTION_VIEW for it.
                final String url = "https://api.whatsapp.com/send?phone=620000000000";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh view and dialog are built on every tap, so no state from an earlier
                // sheet is reused.
                View view = getLayoutInflater().inflate(R.layout.bottom_sheet_login, null);
                etNik = view.findViewById(R.id.etNik);
                etPass = view.findViewById(R.id.etPass);
                btnLoginSheet = view.findViewById(R.id.btnLoginSheet);
                tvCancel = view.findViewById(R.id.tvCancel);

                bottomSheetDialog = new BottomSheetDialog(LoginActivity.this);
                bottomSheetDialog.setContentView(view);
                // With back and outside taps disabled, this code closes the sheet only through
                // tvCancel.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                bottomSheetDialog.show();

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                    }
                });

                btnLoginSheet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sNik = etNik.getText().toString();
                        sPass = etPass.getText().toString();

                        // Both fields must be non-empty. Whitespace counts as content, so "  "
                        // passes and is sent as typed.
                        if (!sNik.isEmpty() && !sPass.isEmpty()) {
                            cekLogin();
                        } else {
                            CustomToast.makeText(LoginActivity.this, "Form tidak boleh kosong", CustomToast.LENGTH_SHORT, 2).show();
                        }
                    }
                });
            }
        });


        imageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding the in-layout sheet disables the main login button and collapsing it
                // re-enables it, so the login dialog cannot be opened while the sheet is expanded.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnLogin.setEnabled(false);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnLogin.setEnabled(true);
                }
            }
        });

        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Ties the arrow angle to the drag: offset 0 (collapsed) gives 0 degrees, 0.5
                // gives 90, and 1 (expanded) gives 180.
                imageArrow.setRotation(slideOffset * 180);
            }
        });

        // The three feature icons only show a reminder toast on this screen, since they need a
        // logged-in user.
        ivAbsen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast customToast = CustomToast.makeText(LoginActivity.this, "Silahlkan login terlebih dahulu!", CustomToast.LENGTH_SHORT, 0);
                customToast.show();
            }
        });

        ivRiwayat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast customToast = CustomToast.makeText(LoginActivity.this, "Silahlkan login terlebih dahulu!", CustomToast.LENGTH_SHORT, 0);
                customToast.show();
            }
        });

        ivApel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast customToast = CustomToast.makeText(LoginActivity.this, "Silahlkan login terlebih dahulu!", CustomToast.LENGTH_SHORT, 0);
                customToast.show();
            }
        });
    }


    private void setId() {
        imageHelp = findViewById(R.id.imageHelp);
        btnLogin = findViewById(R.id.btnLogin);
        imageArrow = findViewById(R.id.imageArrow);
        bottomSheetLayout = findViewById(R.id.bottomSheetLayout);
        // BottomSheetBehavior.from throws if bottomSheetLayout has no bottom sheet behavior
        // attached in the layout.
        sheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        ivAbsen = findViewById(R.id.ivAbsen);
        ivRiwayat = findViewById(R.id.ivRiwayat);
        ivApel = findViewById(R.id.ivApel);
        tvVersion = findViewById(R.id.tvVersion);
        databaseHelper = new DatabaseHelper(this);

        // One shared progress dialog is shown and dismissed by each network step. Because it is
        // not cancelable, it stays up until a response or error arrives.
        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu...");
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang memeriksa data...");

        PackageManager mPakage = this.getPackageManager();
        try {
            PackageInfo pInfo = mPakage.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            sCode = String.valueOf(pInfo.versionCode);
            sName = pInfo.versionName;
            // The label joins code and name with a dot, for example "SISDM V 3.1.2" for code 3 and
            // name "1.2".
            tvVersion.setText("SISDM V " + sCode + "." + sName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure sCode and sName stay null, so the comparison below uses the string
            // "nullnull".
            CustomToast.makeText(this, "Gagal menampilkan versi Aplikasi!", CustomToast.LENGTH_SHORT, 2).show();
        }

        SharedPreferences spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        // Defaults to "0" when no version has been saved.
        String sVer = spMob.getString("str_version", "0");

        // Auto-login happens only when the saved version equals the current one and the saved flag
        // str_log is "0". Any other case, including a missing flag, keeps the user on this screen.
        if (sVer.equals(sCode + sName)) {
            String sLog = spMob.getString("str_log", "");
            if (sLog.equals("0")) {
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            } else {
                setWindow();
                cekPermission();
            }
        } else {
            setWindow();
            cekPermission();
        }


    }


    private void cekLogin() {
        mProgress.show();
        // Credentials are sent as path segments. Uri.encode escapes characters such as "/" or
        // spaces so each value stays within one segment.
        AndroidNetworking.get(Api.BASEURl + Api.LOGIN + "/" + Uri.encode(sNik) + "/" + Uri.encode(sPass))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before parsing so that it closes on every
                        // outcome, including a JSON error.
                        mProgress.dismiss();
                        try {
                            String sStatus = response.getString("status");
                            if (sStatus.equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // Each record in data is saved through setLogin and starts its own
                                // token check, so a response with two records runs the chain
                                // twice.
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);

                                    String sJmlh = temp.getString("jmlh_krywn");
                                    String sId = temp.getString("id");
                                    String sEmpName = temp.getString("employees_name");
                                    String sEmpPass = temp.getString("employees_password");
                                    String sEmpNip = temp.getString("employees_nip");
                                    String sShift = temp.getString("shift_id");
                                    String sCordinat = temp.getString("cordinat");
                                    String sRadius = temp.getString("radius");
                                    String sLatLong = temp.getString("latitude_longtitude");
                                    // latitude_longtitude is expected as "lat,long"; for example
                                    // "-6.2,106.8" splits into "-6.2" and "106.8".
                                    String[] sLatLong1 = sLatLong.split(",");
                                    String sLat = sLatLong1[0];
                                    String sLong = sLatLong1[1];
                                    String sPhoto = temp.getString("photo");
                                    String sGaji = temp.getString("gaji_id");
                                    String sIn = temp.getString("time_in");
                                    String sOut = temp.getString("time_out");
                                    String sIn2 = temp.getString("time_in2");
                                    String sOut2 = temp.getString("time_out2");
                                    String sIn3 = temp.getString("time_in3");
                                    String sOut3 = temp.getString("time_out3");
                                    String sShiftName = temp.getString("shift_name");
                                    String skategori = temp.getString("kategori_id");
                                    String sSubkorId = temp.getString("subkor_id");
                                    // Kept in a field because cekToken chooses the next step from
                                    // it.
                                    sAksesToken = temp.getString("akses_token");

                                    setLogin(sJmlh, sId, sEmpName, sEmpPass, sEmpNip, sShift, sCordinat, sRadius, sLat, sLong, sPhoto, sGaji, sIn, sOut, sIn2, sOut2, sIn3, sOut3, sShiftName, skategori, (sCode + sName), sSubkorId);
                                    // cekToken runs after setLogin and reads the sAksesToken that
                                    // was just assigned above.
                                    cekToken(sId);
                                }

                            } else {
                                // On a non-200 status, data is an object carrying the message
                                // shown to the user. A missing key falls through to the catch
                                // below.
                                JSONObject obj = response.getJSONObject("data");
                                String msg = obj.getString("message");
                                CustomToast.makeText(LoginActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }

                        } catch (JSONException e) {
                            CustomToast.makeText(LoginActivity.this, "Gagal login, hubungi admin!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(LoginActivity.this, "Error login, hubungi admin!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void cekToken(String sId) {
        sPerangkat = Build.MANUFACTURER + " " + Build.MODEL;

        // Only the first row's TOKEN column is used. cekLogin2 keeps the table to a single row by
        // deleting before it inserts.
        cursor = databaseHelper.getReadableDatabase().rawQuery("select ID_TOKEN, TOKEN" + " from tbToken", null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            cursor.getString(0);
            sUuid = cursor.getString(1);

        } else {
            // With no stored token, a new one is made from a random UUID with its four hyphens
            // removed, leaving 32 hex characters.
            sUuid = UUID.randomUUID().toString().replace("-", "");
        }
        cursor.close();

        // An empty server token sends the local token to the server first through updToken.
        // Otherwise the stored or newly made token is passed straight to cekLogin2.
        if (sAksesToken.equals("")) {
            updToken(sId);
        } else {
            cekLogin2();
        }


    }


    private void updToken(String sId) {
        mProgress.show();
        // Sends sUuid and the device label for the employee id. Only a status of "200" continues
        // on to cekLogin2.
        AndroidNetworking.put(Api.BASEURl + Api.LOGINUPD)
                .addBodyParameter("id", sId)
                .addBodyParameter("akses_token", sUuid)
                .addBodyParameter("jenis_perangkat", sPerangkat)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String sStatus = response.getString("status");
                            if (sStatus.equals("200")) {
                                cekLogin2();
                            } else {
                                setClear();
                                JSONObject obj = response.getJSONObject("data");
                                String message = obj.getString("message");
                                CustomToast.makeText(LoginActivity.this, message, CustomToast.LENGTH_LONG, 2).show();
                            }
                        } catch (JSONException e) {
                            setClear();
                            CustomToast.makeText(LoginActivity.this, "Gagal update token!", CustomToast.LENGTH_LONG, 2).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // setClear runs on every failure path of this request, here before the
                        // progress dialog closes.
                        setClear();
                        mProgress.dismiss();
                        CustomToast.makeText(LoginActivity.this, "Error update token!", CustomToast.LENGTH_LONG, 2).show();
                    }
                });
    }


    private void cekLogin2() {
        mProgress.show();
        // Uses the same encoded credentials as cekLogin, plus the device token as a third encoded
        // segment.
        AndroidNetworking.get(Api.BASEURl + Api.LOGIN2 + "/" + Uri.encode(sNik) + "/" + Uri.encode(sPass) + "/" + Uri.encode(sUuid))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String sStatus = response.getString("status");
                            if (sStatus.equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    // The token returned here, not sUuid, is the one stored
                                    // locally.
                                    sAksesToken = temp.getString("akses_token");

                                    // The table is emptied before the insert so it holds one row,
                                    // which is what cekToken reads back on the next login.
                                    String sDel = databaseHelper.DeleteData("DELETE FROM tbToken");

                                    // DeleteData and InsertUpdateData report success with the
                                    // string "OK". Any other value stops the flow before
                                    // HomeActivity opens.
                                    if (sDel.equals("OK")) {
                                        // Quotes are doubled so the server token cannot break out of the SQL literal
                                        String strUpdateData = "INSERT INTO tbToken (TOKEN) VALUES ('" + sAksesToken.replace("'", "''") + "') ";
                                        String sKet = databaseHelper.InsertUpdateData(strUpdateData + ";");
                                        if (sKet.equals("OK")) {
                                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                        } else {
                                            setClear();
                                            CustomToast.makeText(LoginActivity.this, "Gagal ubah token!", CustomToast.LENGTH_SHORT, 3).show();
                                        }
                                    } else {
                                        setClear();
                                        CustomToast.makeText(LoginActivity.this, "Gagal simpan token!", CustomToast.LENGTH_SHORT, 3).show();
                                    }
                                }
                            } else {
                                setClear();
                                JSONObject obj = response.getJSONObject("data");
                                String msg = obj.getString("message");
                                CustomToast.makeText(LoginActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            setClear();
                            CustomToast.makeText(LoginActivity.this, "Gagal login, hubungi admin!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        setClear();
                        mProgress.dismiss();
                        CustomToast.makeText(LoginActivity.this, "Error login, hubungi admin!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the inherited setClose instead of the default finish.
        setClose();
    }
}
