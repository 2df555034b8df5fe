/*
 * Shows a splash screen. It fetches a splash image name from the API and shows that image with
 * Glide, or falls back to the bundled logo, then opens WelcomeActivity after about three seconds.
 * On a network error it shows a toast and posts the same delayed navigation on the main looper.
 * onPause finishes the activity, so the splash is gone once WelcomeActivity covers it.
 */
package com.welroro.sisdm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welroro.sisdm.R;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.utils.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    ProgressDialog mProgress;
    ImageView ivApi, ivLogo;
    /**
     * Stays null until a parsed response supplies a link.
     */
    String sImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        ivApi = findViewById(R.id.ivApi);
        ivLogo = findViewById(R.id.ivLogo);

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu...");
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang mengambil data...");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The only work started in onCreate; all navigation waits for this request's callbacks.
        getImg();
    }

    private void getImg() {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.Splash)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is dismissed before parsing so it never stays up,
                        // whatever the response holds.
                        mProgress.dismiss();
                        try {
                            String status = response.getString("status");
                            if (status.equals("200")){
                                JSONArray dta = response.getJSONArray("data");
                                // Each pass overwrites sImg, so only the last entry's link is
                                // used. For example, entries with "a.png" then "b.png" leave
                                // "b.png", and an empty array leaves sImg null.
                                for (int i=0; i<dta.length();i++){
                                    JSONObject temp = dta.getJSONObject(i);
                                    sImg = temp.getString("link");
                                }
                                // Falls back to ivLogo when the array was empty or the last link
                                // was "". When the status is not "200", neither view is changed
                                // and the layout's own visibility stays.
                                if (sImg == null || sImg.equals("")){
                                    ivApi.setVisibility(View.GONE);
                                    ivLogo.setVisibility(View.VISIBLE);
                                }else {
                                    String urlGambar = "https://images.example/sw-data/gambar/splashscreen/"+sImg;
                                    Glide.with(SplashScreenActivity.this).load(urlGambar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivApi);
                                    ivApi.setVisibility(View.VISIBLE);
                                    ivLogo.setVisibility(View.GONE);
                                }
                            }
                            // The timer is started for any response that parses, including non-200
                            // statuses. If parsing throws, only the toast is shown and no
                            // navigation is scheduled.
                            Thread timerThread = new Thread(){
                                public void run(){
                                    try {
                                        // Sleeps on its own background thread, so the 3000 ms wait
                                        // does not block the UI thread.
                                        sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }finally {
                                        // Placed in finally so the navigation still happens if the
                                        // sleep is interrupted.
                                        startActivity(new Intent(SplashScreenActivity.this,WelcomeActivity.class));
                                    }
                                }
                            };
                            timerThread.start();
                        }catch (JSONException e){
                            CustomToast.makeText(SplashScreenActivity.this, "Gagal Splash!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(SplashScreenActivity.this, "Error Splash!", CustomToast.LENGTH_SHORT, 3).show();
                        // Uses the same 3000 ms delay as the success path, posted to the main
                        // looper instead of a separate thread.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> startActivity(new Intent(SplashScreenActivity.this, WelcomeActivity.class)), 3000);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack once another activity covers
        // it.
        finish();
    }
}
