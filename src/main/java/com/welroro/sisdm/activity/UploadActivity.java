/*
 * Attaches a picked file and a note to an attendance record. The record's identifiers arrive as
 * the intent extras presence_id, presence_date and present_id. Picking a file asks for camera
 * permission through Dexter, opens the system content picker, and stores the file as Base64 in the
 * static VariableGlobal.vgImg and VariableGlobal.vgExt. Submitting calls insAbsen, which POSTs the
 * file; only when that returns status "200" does updAbsen PUT the note and then open
 * RiwayatAbsenActivity. setId clears vgImg, so each visit starts with no file chosen.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.welroro.sisdm.R;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.FilePath;
import com.welroro.sisdm.utils.VariableGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadActivity extends BaseActivity{

    EditText etKeterangan;
    /**
     * sId comes from preferences and the presence fields from intent extras. sKet is read when the
     * button is pressed, and sExt is set when a file is picked.
     */
    String sId, presence_id, presence_date, present_id, sKet, sExt;
    LinearLayout layoutImage;
    SharedPreferences spMob;
    ProgressDialog mProgress;
    Button btnUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        setId();

        layoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadFile();
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sKet = etKeterangan.getText().toString();

                // Submission is blocked until a file has been picked in this visit, because setId
                // resets vgImg to "" and only onActivityResult fills it again.
                if (VariableGlobal.vgImg.equals("") || sKet.equals("")){
                    CustomToast.makeText(UploadActivity.this, "Inputan harus di isi!", CustomToast.LENGTH_SHORT, 2).show();
                }else {
                    insAbsen();
                }
            }
        });
    }
    private void setId() {
        etKeterangan = findViewById(R.id.etKeterangan);
        layoutImage = findViewById(R.id.layoutImage);
        btnUpload = findViewById(R.id.btnUpload);

        setToolbar();
        // vgImg is static and outlives this activity, so clearing it here stops a file picked on
        // an earlier visit from being sent again.
        VariableGlobal.vgImg = "";

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");

        spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);

        sId = spMob.getString("str_id","");

        // getStringExtra returns null for a missing extra, and that value is then passed as a body
        // parameter in both requests.
        presence_id = getIntent().getStringExtra("presence_id");
        presence_date = getIntent().getStringExtra("presence_date");
        present_id = getIntent().getStringExtra("present_id");
    }
    /**
     * First request of the submit chain. It posts the record identifiers, the employee id, the
     * Base64 file content and its extension.
     */
    private void insAbsen(){
        mProgress.show();
        AndroidNetworking.post(Api.BASEURl + Api.UPLOADINS)
                .addBodyParameter("presence_id", presence_id)
                .addBodyParameter("presence_date", presence_date)
                .addBodyParameter("present_id", present_id)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("files", VariableGlobal.vgImg)
                .addBodyParameter("extention", VariableGlobal.vgExt)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String status = response.getString("status");
                            // The update request is sent only after the insert returns "200". The
                            // progress dialog was just dismissed and updAbsen shows it again.
                            if (status.equals("200")){
                                updAbsen();
                            }else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(UploadActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            // A malformed insert response ends the chain here, and updAbsen is not
                            // called.
                            CustomToast.makeText(UploadActivity.this, "Gagal insert upload!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(UploadActivity.this, "Error insert upload!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }
    /**
     * Second request of the chain. It PUTs the typed note with a fixed present_status_lain value
     * of "3" for the same presence and present ids.
     */
    private void updAbsen() {
        mProgress.show();
        AndroidNetworking.put(Api.BASEURl + Api.UPLOADUPD)
                .addBodyParameter("presence_id", presence_id)
                .addBodyParameter("present_id", present_id)
                .addBodyParameter("information", sKet)
                .addBodyParameter("present_status_lain","3")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            String status = response.getString("status");
                            if (status.equals("200")){
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(UploadActivity.this, msg, CustomToast.LENGTH_SHORT, 1).show();
                                // Navigates on success without calling finish(), so this activity
                                // stays below RiwayatAbsenActivity.
                                startActivity(new Intent(UploadActivity.this, RiwayatAbsenActivity.class));
                            }else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(UploadActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(UploadActivity.this, "Gagal update upload!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(UploadActivity.this, "Error update upload!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Requests only the CAMERA permission. Once it is granted, the picker opens for any MIME type;
     * if it is denied, nothing happens and no message is shown.
     */
    private void uploadFile(){
        Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()){
                            Intent upIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            upIntent.setType("*/*");
                            // Request code 3 is the value onActivityResult checks to recognise
                            // this picker's result.
                            startActivityForResult(upIntent, 3);
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing the token lets the system permission dialog appear again
                        // instead of stopping the request.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Uri fileUri = data.getData();
                // The path returned by FilePath.uploadFile for the picked Uri is opened below as a
                // local File.
                String urlImg = FilePath.uploadFile(this,fileUri,getResources().getString(R.string.app_name));
                File fileUpl = new File(urlImg);
                TextView tvUpload = findViewById(R.id.tvUpload);
                tvUpload.setText(fileUpl.getName());
                ImageView imageUpload = findViewById(R.id.imageUpload);
                try (FileInputStream fis = new FileInputStream(fileUpl)) {
                    FileChannel fch = fis.getChannel();
                    // The file size is cast to int, and the whole file is mapped read-only and
                    // copied into one array. For example, a 3000-byte file becomes 4000 Base64
                    // characters, plus the line breaks that Base64.DEFAULT adds.
                    int size = (int) fch.size();
                    MappedByteBuffer mbb = fch.map(FileChannel.MapMode.READ_ONLY,0,size);
                    byte[] imageBytes = new byte[size];
                    mbb.get(imageBytes);
                    String sName = fileUpl.getName();
                    // Takes the text from the last dot, including the dot, so "scan.v2.jpg" gives
                    // ".jpg" and a name without a dot gives "".
                    sExt = sName.contains(".") ? sName.substring(sName.lastIndexOf(".")) : "";
                    VariableGlobal.vgImg = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    VariableGlobal.vgExt = sExt;
                    // The comparison is case-sensitive, so ".JPG" takes the file-name branch
                    // instead of showing a preview.
                    if (sExt.equals(".png") || sExt.equals(".jpg") || sExt.equals(".jpeg")){
                        tvUpload.setVisibility(View.GONE);
                        Glide.with(this).load(Base64.decode(VariableGlobal.vgImg, Base64.DEFAULT)).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.ic_browse_image).into(imageUpload);
                        imageUpload.setVisibility(View.VISIBLE);
                    }else {
                        tvUpload.setText(fileUpl.getName());
                        tvUpload.setVisibility(View.VISIBLE);
                        imageUpload.setVisibility(View.GONE);
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    CustomToast.makeText(this, e.getMessage(), CustomToast.LENGTH_SHORT, 2).show();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // Home and back both open RiwayatAbsenActivity without finishing this activity.
            startActivity(new Intent(UploadActivity.this,RiwayatAbsenActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(UploadActivity.this,RiwayatAbsenActivity.class));
    }
}
