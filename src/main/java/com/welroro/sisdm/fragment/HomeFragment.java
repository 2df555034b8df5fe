/*
 * Runs a dashboard fragment with an eight-entry menu grid, today's two recorded times and their
 * pictures, and a live distance to a fixed reference point. When the view is created, it reads the
 * stored user id and the str_gaji value and requests a record for the current month and year. The
 * version number in that reply is compared with the installed versionCode. Only when the app is
 * not older does it go on to fetch today's times and pictures. A timer runs a location check on
 * the main thread every 30 seconds until the view is destroyed, and menu taps arrive through
 * onSelected.
 */
package com.welroro.sisdm.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welroro.sisdm.R;
import com.welroro.sisdm.activity.AbsenApelActivity;
import com.welroro.sisdm.activity.AbsenDinasActivity;
import com.welroro.sisdm.activity.AbsenHadirActivity;
import com.welroro.sisdm.activity.ArsipActivity;
import com.welroro.sisdm.activity.CutiActivity;
import com.welroro.sisdm.activity.EkinerjaActivity;
import com.welroro.sisdm.activity.SakitActivity;
import com.welroro.sisdm.activity.SkpActivity;
import com.welroro.sisdm.activity.SuratActivity;
import com.welroro.sisdm.adapter.HomeFragmentAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.decoration.Tools;
import com.welroro.sisdm.model.ModelHomeMenu;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.margin.LayoutMarginDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements HomeFragmentAdapter.onSelectData {
    RecyclerView rvHomeMenu;
    /**
     * Scratch holder reused by getListMenu while it builds each entry; it has no meaning after the
     * list is filled.
     */
    ModelHomeMenu modelHomeMenu;
    HomeFragmentAdapter homeAdapter;
    /**
     * Cleared and refilled by getListMenu, then handed to the adapter as its data.
     */
    List<ModelHomeMenu> menuList = new ArrayList<>();
    LayoutMarginDecoration gridMargin;
    BottomSheetDialog bottomSheetDialog;
    private TextView tvDatang, tvPulang;
    private ImageView imageDtg, imagePlg;
    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    /**
     * Created in onViewCreated and cancelled in onDestroyView.
     */
    Timer timer;
    /**
     * Coordinates of the last fix received from getLastLocation, overwritten on every successful
     * check.
     */
    double varLatitude, varLongitude;
    private TextView tvRadius;
    /**
     * mProgress covers the request in getData and mAbsenProgress covers the one in getAbsen;
     * neither can be cancelled by the user, so only the request callbacks dismiss them.
     */
    private ProgressDialog mProgress, mAbsenProgress;
    /**
     * Base64 picture strings set by getAbsen. The zoom click handlers decode whatever these hold
     * at the moment of the tap.
     */
    private String sDatang = "", sPulang = "";
    /**
     * Set from the getData reply; sVer must be a decimal integer, because cekVersion passes it to
     * Integer.parseInt, and sLink is opened when an update is required.
     */
    private String sVer, sLink;
    /**
     * Read once from preferences and reused by getAbsen after the version check passes.
     */
    private String sId;
    /**
     * iMonth is Calendar's zero-based month, so January is 0.
     */
    private int iMonth, iYear;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rvHomeMenu = rootView.findViewById(R.id.rvHomeMenu);
        tvDatang = rootView.findViewById(R.id.tvDatang);
        tvPulang = rootView.findViewById(R.id.tvPulang);
        imageDtg = rootView.findViewById(R.id.imageDtg);
        imagePlg = rootView.findViewById(R.id.imagePlg);
        tvRadius = rootView.findViewById(R.id.tvRadius);

        mProgress = new ProgressDialog(getActivity());
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang mengecek version");

        mAbsenProgress = new ProgressDialog(getActivity());
        mAbsenProgress.setTitle("Mohon tunggu");
        mAbsenProgress.setCancelable(false);
        mAbsenProgress.setMessage("Sedang mengambil data absen");

        // A missing key yields an empty string, which leaves only the slash in that URL path
        // segment.
        SharedPreferences spMob = getActivity().getSharedPreferences("PrefLog", Context.MODE_PRIVATE);
        sId = spMob.getString("str_id", "");
        String sGaji = spMob.getString("str_gaji", "");

        Calendar calendar = Calendar.getInstance();
        iMonth = calendar.get(Calendar.MONTH);
        iYear = calendar.get(Calendar.YEAR);

        // Each argument carries its own leading slash so getData can append the segments directly.
        // For example, month index 2 is sent as "/3".
        getData("/" + sId, "/" + (iMonth + 1), "/" + iYear, "/" + sGaji);

        //set data Menu Home
        setRecyclerView();
        //get data Menu
        getListMenu();

        //set current location
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
        // Location results are ignored here; the distance comes from getLastLocation in
        // setCurrentLocation. This object is still needed as the handle that removeLocationUpdates
        // takes in onDestroyView.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };

        // Created on the main thread, so it binds to the main looper, and everything it runs may
        // touch views.
        final Handler mHandler = new Handler();
        timer = new Timer();
        // The first check fires after 5 seconds, then every 30 seconds, until onDestroyView
        // cancels the timer; a check already posted then still reaches setCurrentLocation, which
        // must guard against that.
        timer.scheduleAtFixedRate(new TimerTask() {
            @SuppressLint("HandlerLeak")
            @Override
            public void run() {
                // The timer thread only starts a thread that posts to the handler, so
                // setCurrentLocation itself always runs on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentLocation();
                            }
                        });
                    }
                }).start();
            }
        }, 5000, 30000);

        // Tapping the arrival picture opens a dialog with a zoomable view of the decoded bytes,
        // using the placeholder until the image loads.
        imageDtg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_imagzoom, null);
                PhotoView photoView = view.findViewById(R.id.imageZoom);
                Glide.with(getActivity()).load(Base64.decode(sDatang, Base64.DEFAULT)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_browse_image).into(photoView);
                builder.setView(view);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Same zoom dialog as above, for the departure picture held in sPulang.
        imagePlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_imagzoom, null);
                PhotoView photoView = view.findViewById(R.id.imageZoom);
                Glide.with(getActivity()).load(Base64.decode(sPulang, Base64.DEFAULT)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_browse_image).into(photoView);
                builder.setView(view);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void setRecyclerView() {
        // Four columns, so the eight menu entries form two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        rvHomeMenu.setLayoutManager(layoutManager);
        //set margin
        gridMargin = new LayoutMarginDecoration(4, Tools.dp2px(getActivity(), 2.0F));
        rvHomeMenu.addItemDecoration(gridMargin);
        // Lets RecyclerView skip a full relayout when only the adapter's contents change.
        rvHomeMenu.setHasFixedSize(true);
    }

    /**
     * Builds the fixed menu. The ids "1" to "8" are the values onSelected compares against, so
     * renaming or adding an id needs a matching branch there.
     */
    private void getListMenu() {
        // Clearing first keeps a repeated call from doubling the entries.
        menuList.clear();
        modelHomeMenu = new ModelHomeMenu("1", "Absen Hadir", R.drawable.ico_absent);
        menuList.add(modelHomeMenu);
        modelHomeMenu = new ModelHomeMenu("2", "Absen DL", R.drawable.ico_menu);
        menuList.add(modelHomeMenu);
        modelHomeMenu = new ModelHomeMenu("3", "Absen Apel", R.drawable.ico_apel);
        menuList.add(modelHomeMenu);
        modelHomeMenu = new ModelHomeMenu("4", "Izin Sakit", R.drawable.ico_sakit);
        menuList.add(modelHomeMenu);
        modelHomeMenu = new ModelHomeMenu("5", "Cuti", R.drawable.ico_cuti);
        menuList.add(modelHomeMenu);
        modelHomeMenu = new ModelHomeMenu("6", "Arsip Digital", R.drawable.ico_arsip);
        menuList.add(modelHomeMenu);
        modelHomeMenu = new ModelHomeMenu("7", "E-Kinerja", R.drawable.ico_ekinerja);
        menuList.add(modelHomeMenu);
        modelHomeMenu = new ModelHomeMenu("8", "More", R.drawable.ic_more);
        menuList.add(modelHomeMenu);

        // The fragment itself is passed as the selection listener, so taps come back to
        // onSelected.
        homeAdapter = new HomeFragmentAdapter(getActivity(), menuList, this);
        rvHomeMenu.setAdapter(homeAdapter);
    }

    @SuppressLint("SetTextI18n")
    private void setCurrentLocation() {
        // a check posted before the timer was cancelled can arrive after the fragment is detached
        if (!isAdded()) {
            return;
        }
        // The client is fetched again on every tick and replaces the field, and onDestroyView
        // removes updates on whichever client the field holds at that point.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
        // without a location permission the distance waits for a later check
        if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // An update request is made with the same callback on every tick, replacing the last one.
        LocationRequest locationRequest = LocationRequest.create().setInterval(1000).setFastestInterval(2000).setMaxWaitTime(1000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // With a null looper, callbacks are delivered on the calling thread's looper, which is the
        // main thread here.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        // The listeners are tied to the activity, so the Tasks API drops them when the activity
        // stops. The check then simply shows nothing until a later tick.
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null location means no fix is cached yet; the label then shows "Radius : -"
                // instead of a distance.
                if (location != null) {
                    varLatitude = location.getLatitude();
                    varLongitude = location.getLongitude();
                    // Fixed reference coordinates; the provider string is only a label for the
                    // Location object.
                    Location locationOff = new Location("Location Office");
                    locationOff.setLatitude(-6.266687139135651);
                    locationOff.setLongitude(107.08303267109682);

                    Location locationUser = new Location("Location User");
                    locationUser.setLatitude(varLatitude);
                    locationUser.setLongitude(varLongitude);

                    // distanceTo gives metres as a float. For example, 200.4 is shown as "200
                    // meter" by Math.round but is still above 200, so the text turns red.
                    double hitungJarak = locationOff.distanceTo(locationUser);
                    tvRadius.setText("Radius : " + Math.round(hitungJarak) + " meter");
                    // red when farther than 200 m from the office
                    if (hitungJarak > 200) {
                        tvRadius.setTextColor(Color.RED);
                    } else {
                        tvRadius.setTextColor(Color.BLUE);
                    }
                } else {
                    tvRadius.setText("Radius : -");
                }
            }
        }).addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks; a tick already posted is turned away by the isAdded check in
        // setCurrentLocation.
        timer.cancel();
        // Uses the same callback object that every requestLocationUpdates call registered.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Fetches the record for one user, month and year by plain string concatenation of the
     * slash-prefixed segments, then hands the version and link in the reply to cekVersion.
     */
    private void getData(String id, String bln, String thn, String gaji_id) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.PRESEN + id + bln + thn + gaji_id)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before the isAdded check so the blocking dialog never stays
                        // up, even if the fragment is gone.
                        mProgress.dismiss();
                        // the user may have left the dashboard before the answer came
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            // Expects the key "0" to hold an array whose first object has version
                            // and link; a missing key or empty array throws JSONException and
                            // leads to the toast below.
                            JSONObject job = response.getJSONArray("0").getJSONObject(0);
                            sVer = job.getString("version");
                            sLink = job.getString("link");

                            // Runs only after both strings were parsed, so cekVersion always sees
                            // values from this reply.
                            cekVersion();
                        } catch (JSONException e) {
                            CustomToast.makeText(getActivity(), "Gagal get version!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        if (!isAdded()) {
                            return;
                        }
                        CustomToast.makeText(getActivity(), "Error get version!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Compares the installed versionCode with sVer. An older install blocks the app with an update
     * dialog; otherwise it goes on to load today's attendance with getAbsen.
     */
    private void cekVersion() {
        PackageManager mPakage = getActivity().getPackageManager();
        try {
            PackageInfo pInfo = mPakage.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            final int iCode = pInfo.versionCode;

            int iServer = Integer.parseInt(sVer);

            // For example, installed 5 and server 6 shows the dialog, while 6 against 6 or 7
            // against 6 fetches today's record.
            if (iCode < iServer) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Yeay sudah ada version baru nie, segera update ya!");
                // The dialog cannot be cancelled and has only a positive button, so leaving it
                // means opening sLink.
                builder.setCancelable(false);
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sLink));
                        startActivity(browserIntent);
                        // Closes this activity and the ones below it in the same task after the
                        // link is opened.
                        getActivity().finishAffinity();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                // The same date goes in as both start and end, so the request covers a single day.
                String sToday = com.welroro.sisdm.utils.Tools.getToday();
                getAbsen("/"+sId,"/"+sToday, "/"+sToday);
            }
        } catch (PackageManager.NameNotFoundException e) {
            CustomToast.makeText(getActivity(), "Gagal mendapatkan versi Aplikasi!", CustomToast.LENGTH_SHORT, 3).show();
        }
    }

    /**
     * Requests the records between two dates for one user, fills the time labels and loads the two
     * pictures from the reply.
     */
    private void getAbsen(String id, String from, String to) {
        mAbsenProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.RIWAYAT + id + from+ to)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mAbsenProgress.dismiss();
                        if (!isAdded()) {
                            return;
                        }
                        try {

                            // The status is read and compared as the string "200".
                            if(response.getString("status").equals("200")){
                                JSONArray dta = response.getJSONArray("data");
                                // Each element overwrites the labels and pictures, so with several
                                // entries the last one is shown, and an empty array leaves the
                                // earlier values untouched.
                                for(int i=0; i<dta.length(); i++){
                                    JSONObject temp = dta.getJSONObject(i);
                                    tvDatang.setText(temp.getString("time_in"));
                                    tvPulang.setText(temp.getString("time_out"));

                                    sDatang = temp.getString("picture_in");
                                    Glide.with(getActivity())
                                            .load(Base64.decode(sDatang, Base64.DEFAULT))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.ic_profile)
                                            .into(imageDtg);

                                    sPulang = temp.getString("picture_out");
                                    Glide.with(getActivity())
                                            .load(Base64.decode(sPulang, Base64.DEFAULT))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.ic_profile)
                                            .into(imagePlg);
                                }
                            }else{
                                // Any other status resets both times to "-" and shows the message
                                // inside the data object; if data is not such an object, the
                                // JSONException toast appears instead.
                                tvDatang.setText("-");
                                tvPulang.setText("-");
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(getActivity(), msg, CustomToast.LENGTH_SHORT, 2).show();
                            }

                        } catch (JSONException e) {
                            CustomToast.makeText(getActivity(), "Gagal Absen hari ini!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mAbsenProgress.dismiss();
                        if (!isAdded()) {
                            return;
                        }
                        CustomToast.makeText(getActivity(), "Error Absen hari ini!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Dispatches on the menu id set in getListMenu; an id with no branch does nothing.
     */
    @Override
    public void onSelected(ModelHomeMenu modelHome) {
        if (modelHome.getTvIdHomeMenu().equals("1")) {
            startActivity(new Intent(getActivity(), AbsenHadirActivity.class));
        } else if (modelHome.getTvIdHomeMenu().equals("2")) {
            startActivity(new Intent(getActivity(), AbsenDinasActivity.class));
        } else if (modelHome.getTvIdHomeMenu().equals("3")) {
            startActivity(new Intent(getActivity(), AbsenApelActivity.class));
        } else if (modelHome.getTvIdHomeMenu().equals("4")) {
            startActivity(new Intent(getActivity(), SakitActivity.class));
        } else if (modelHome.getTvIdHomeMenu().equals("5")) {
            startActivity(new Intent(getActivity(), CutiActivity.class));
        } else if (modelHome.getTvIdHomeMenu().equals("6")) {
            startActivity(new Intent(getActivity(), ArsipActivity.class));
        } else if (modelHome.getTvIdHomeMenu().equals("7")) {
            // The extra tells the started screen it was opened from here, under the key sVal.
            startActivity(new Intent(getActivity(), EkinerjaActivity.class).putExtra("sVal","HOME"));
        } else if (modelHome.getTvIdHomeMenu().equals("8")) {
            // Inflated without a parent because the bottom sheet supplies the container.
            View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_home, null);
            ImageView ivClose = dialogView.findViewById(R.id.ivClose);
            ImageView ivResign = dialogView.findViewById(R.id.ivResign);
            ImageView ivSKP = dialogView.findViewById(R.id.ivSKP);
            ImageView ivSurat = dialogView.findViewById(R.id.ivSurat);

            // The field is replaced on each "More" tap, and the close listener dismisses whichever
            // sheet the field holds then.
            bottomSheetDialog = new BottomSheetDialog(getActivity());
            bottomSheetDialog.setContentView(dialogView);
            // Not cancellable by back press or outside touch, so ivClose is the only way to
            // dismiss it.
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.show();

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.dismiss();
                }
            });
            ivResign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only shows a toast; nothing else is started.
                    CustomToast.makeText(getActivity(), "Fitur ini belum tersedia!", CustomToast.LENGTH_SHORT, 0).show();
                }
            });
            ivSKP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet stays open behind the started screen, and the same holds for the
                    // next option.
                    startActivity(new Intent(getActivity(), SkpActivity.class));
                }
            });
            ivSurat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), SuratActivity.class));
                }
            });
        }
    }
}
