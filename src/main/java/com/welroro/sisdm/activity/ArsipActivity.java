/*
 * Shows an employee's list of archived files, lets the user filter it by category, add a new file
 * to a category, and download or delete entries. On start it loads the category list and the full
 * history from the server, and filtering then works in memory on that history without another
 * request. Adding goes through a bottom sheet: the picked file is read into Base64 in
 * onActivityResult, then cekArsip queries the server and calls insArsip only when the check's
 * status is not 200. Fields such as lsKat, FileIdKat, sBase64 and sExt carry state between these
 * callbacks, and a successful insert or delete restarts the activity to reload everything.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.welroro.sisdm.R;
import com.welroro.sisdm.adapter.RiwayatArsipAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelKategoriArsip;
import com.welroro.sisdm.model.ModelRiwayatArsip;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.FilePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's onSelectData callback, so download and delete actions on a row come back
 * through onSelected with the row's model.
 */
public class ArsipActivity extends BaseActivity implements RiwayatArsipAdapter.onSelectData {
    TextView tvArsip, tvCancel, tvNameFile;
    Spinner spFilterCat, spKategori;
    EditText etNama, etKet;
    Button btnAdd, btnArsip, btnUploadFile;
    BottomSheetDialog bottomSheetDialog;
    RecyclerView rvHistoryKategori;
    RiwayatArsipAdapter rkAdapter;
    /**
     * lsArsip holds the full history from the last getAllArsip response, and getSearchArsip
     * filters it in memory. Until that response arrives, a filter finds nothing. lsSearchArsip is
     * rebuilt on each non-empty filter.
     */
    List<ModelRiwayatArsip> lsArsip = new ArrayList<>();
    List<ModelRiwayatArsip> lsSearchArsip = new ArrayList<>();
    /**
     * Shared by both spinners. Each getKategori call clears and refills this one list, and both
     * selection listeners index into it by position, so position i in either spinner maps to
     * lsKat.get(i).
     */
    List<ModelKategoriArsip> lsKat = new ArrayList<>();
    SharedPreferences spMob;
    ProgressDialog mProgress;
    /**
     * sId is the stored login id and FileIdKat the category picked in the sheet, while sIdKat is
     * the filter's category. sNama, sKet, sBase64 and sExt hold the form and the picked file until
     * insArsip posts them.
     */
    String sId, FileIdKat = "", sIdKat = "", sNama = "", sKet = "", sBase64 = "", sExt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arsip);

        setId();

        spFilterCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder with an empty id, which getSearchArsip treats as a
                // request to show the whole history.
                sIdKat = lsKat.get(i).getIdArsip();

                getSearchArsip(sIdKat);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet starts without the file of an earlier one.
                sBase64 = sExt = "";
                // Each press inflates a fresh sheet and rebinds the view fields, so the listeners
                // below attach to the views of the sheet now on screen.
                View view1 = getLayoutInflater().inflate(R.layout.bottom_sheet_arsip, null);
                spKategori = view1.findViewById(R.id.spKategori);
                etNama = view1.findViewById(R.id.etNama);
                etKet = view1.findViewById(R.id.etKet);
                btnArsip = view1.findViewById(R.id.btnArsip);
                btnUploadFile = view1.findViewById(R.id.btnUploadFile);
                tvCancel = view1.findViewById(R.id.tvCancel);
                tvNameFile = view1.findViewById(R.id.tvNameFile);

                bottomSheetDialog = new BottomSheetDialog(ArsipActivity.this);
                bottomSheetDialog.setContentView(view1);
                // With cancelling and outside touches disabled, the sheet closes only through
                // tvCancel or when a successful insert finishes the activity.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                bottomSheetDialog.show();

                // "2" routes the loaded categories to spKategori. The response arrives
                // asynchronously, so the sheet's spinner stays empty until it is handled.
                getKategori("2");

                spKategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Reads lsKat by position, so it relies on lsKat still being the list
                        // behind this spinner's adapter.
                        FileIdKat = lsKat.get(i).getIdArsip();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                    }
                });

                btnUploadFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadFile();
                    }
                });

                btnArsip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is read at press time, so edits made after an earlier failed
                        // attempt are picked up.
                        sNama = etNama.getText().toString();
                        sKet = etKet.getText().toString();

                        // The placeholder is found by its display text, so this depends on
                        // ModelKategoriArsip printing its name. Position 0 is always "Pilih" after
                        // a successful load; after a failed one there is no item to pick at all.
                        if (spKategori.getSelectedItem() == null
                                || spKategori.getSelectedItem().toString().equals("Pilih")){
                            // The checks run in order, and only the first missing item is reported
                            // per press.
                            CustomToast.makeText(ArsipActivity.this,
                                    "Silahkan pilih kategori arsip terlebih dahulu!",
                                    CustomToast.LENGTH_SHORT, 2).show();
                        }else if (sNama.isEmpty()){
                            CustomToast.makeText(ArsipActivity.this, "Silahkan isi nama terlebih dahulu!",
                                    CustomToast.LENGTH_SHORT, 2).show();
                        }else if (sKet.isEmpty()){
                            CustomToast.makeText(ArsipActivity.this, "Silahkan isi keterangan terlebih dahulu!",
                                    CustomToast.LENGTH_SHORT, 2).show();
                        }else if (sBase64.isEmpty()){
                            CustomToast.makeText(ArsipActivity.this, "Silahkan upload file terlebih dahulu!",
                                    CustomToast.LENGTH_SHORT, 2).show();
                        }else {
                            // Nothing is posted here. The server check must answer first, and
                            // insArsip then reads the fields set above.
                            cekArsip("/" + sId, "/" + FileIdKat);
                        }
                    }
                });
            }
        });
    }

    private void setId() {
        tvArsip = findViewById(R.id.tvArsip);
        spFilterCat = findViewById(R.id.spFilterCat);
        rvHistoryKategori = findViewById(R.id.rvHistoryKategori);
        btnAdd = findViewById(R.id.btnAdd);

        setToolbar();
        // One progress dialog serves every request. Each request shows it before sending and
        // dismisses it in both onResponse and onError.
        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");
        spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        // Falls back to an empty value when no id is stored. The value is used in request paths
        // and in the insert body.
        sId = spMob.getString("str_id", "");

        rvHistoryKategori.setHasFixedSize(true);
        rvHistoryKategori.setLayoutManager(new LinearLayoutManager(this));

        // "1" routes the categories to the filter spinner spFilterCat.
        getKategori("1");

        // The leading slash is included here because getAllArsip appends its id to the path as is.
        getAllArsip("/" + sId );
    }

    /**
     * The parameter shadows the field sKet and only chooses the target spinner: "1" fills
     * spFilterCat, and any other value fills spKategori.
     */
    private void getKategori(String sKet) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.MASTERKATEGORI)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // The list is emptied on every response, before the status is checked, so
                        // a non-200 or unparsable answer leaves it empty.
                        lsKat.clear();

                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // A placeholder with an empty id goes in at position 0, so the
                                // first server entry sits at position 1 in both the list and the
                                // spinner.
                                lsKat.add(new ModelKategoriArsip("", "Pilih"));
                                for (int i = 0; i < dta.length(); i++){
                                    JSONObject temp = dta.getJSONObject(i);

                                    lsKat.add(new ModelKategoriArsip(temp.getString("arsip_kategori_id"),
                                            temp.getString("arsip_name")));
                                }

                                ArrayAdapter<ModelKategoriArsip> arrayAdp = new ArrayAdapter<>(ArsipActivity.this,
                                        android.R.layout.simple_list_item_1, lsKat);
                                arrayAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                // Both spinners receive adapters over the same lsKat object, so
                                // loading for one also changes the items the other indexes into.
                                if (sKet.equals("1")){
                                    spFilterCat.setAdapter(arrayAdp);
                                }else {
                                    spKategori.setAdapter(arrayAdp);
                                }
                            } else {
                                // Non-200 answers carry their message under data.message. If that
                                // key is missing, the catch below shows the generic failure toast
                                // instead.
                                String msg = response.getJSONObject("data").getString("message");

                                CustomToast.makeText(ArsipActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch(JSONException e) {
                            CustomToast.makeText(ArsipActivity.this, "Gagal kategori arsip!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(ArsipActivity.this, "Error kategori arsip!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * id arrives with its leading slash and is appended directly after the endpoint.
     */
    private void getAllArsip(String id) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.RIWAYATARSIP + id)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // Cleared before parsing, so a failed or non-200 response leaves no
                        // history for the filter to work on.
                        lsArsip.clear();

                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++){
                                    JSONObject temp = dta.getJSONObject(i);

                                    ModelRiwayatArsip dataApi = new ModelRiwayatArsip();
                                    dataApi.setIdArsip(temp.getString("files_id"));
                                    dataApi.setKatId(temp.getString("file_id_kategori"));
                                    dataApi.setKatName(temp.getString("arsip_name"));
                                    dataApi.setNameArsip(temp.getString("files_name"));
                                    dataApi.setKetArsip(temp.getString("files_description"));
                                    // Every entry carries the total, so the label is rewritten on
                                    // each pass and ends with the last entry's value. An empty
                                    // data array leaves the label unchanged.
                                    tvArsip.setText(temp.getString("total"));

                                    lsArsip.add(dataApi);
                                }

                                // A new adapter is built on each load, with this activity as both
                                // the context and the selection callback.
                                rkAdapter = new RiwayatArsipAdapter(ArsipActivity.this,
                                        lsArsip, ArsipActivity.this);
                                rvHistoryKategori.setAdapter(rkAdapter);
                            } else {
                                String msg = response.getJSONObject("data").getString("message");

                                CustomToast.makeText(ArsipActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch(JSONException e) {
                            CustomToast.makeText(ArsipActivity.this, "Gagal Riwayat Arsip!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(ArsipActivity.this, "Error Riwayat Arsip!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void getSearchArsip(String sIdKat) {
        // The empty id comes from the placeholder and restores the whole history without
        // filtering.
        if (sIdKat.equals("")){
            rkAdapter = new RiwayatArsipAdapter(ArsipActivity.this, lsArsip, ArsipActivity.this);
            rvHistoryKategori.setAdapter(rkAdapter);
        }else {
            // Entries whose category id equals the filter are copied field by field into new
            // objects. For example, with history entries in categories 4, 7 and 4 and the filter
            // "4", two rows are shown.
            lsSearchArsip.clear();
            for (int i = 0; i < lsArsip.size(); i++){
                if (lsArsip.get(i).getKatId().equals(sIdKat)){
                    ModelRiwayatArsip dataApi = new ModelRiwayatArsip();
                    dataApi.setIdArsip(lsArsip.get(i).getIdArsip());
                    dataApi.setKatId(lsArsip.get(i).getKatId());
                    dataApi.setKatName(lsArsip.get(i).getKatName());
                    dataApi.setNameArsip(lsArsip.get(i).getNameArsip());
                    dataApi.setKetArsip(lsArsip.get(i).getKetArsip());

                    lsSearchArsip.add(dataApi);
                }
            }
            rkAdapter = new RiwayatArsipAdapter(ArsipActivity.this, lsSearchArsip, ArsipActivity.this);
            rvHistoryKategori.setAdapter(rkAdapter);
        }
    }

    /**
     * Both arguments already start with a slash when they reach this method.
     */
    private void cekArsip(String id, String kategori) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.ARSIPCEK + "/" + id + "/" + kategori)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        try {
                            // A 200 status means the category already holds an entry, so the user
                            // is told to choose another one. Any other status goes on to insArsip.
                            if (response.getString("status").equals("200")) {
                                CustomToast.makeText(ArsipActivity.this,
                                        "Maaf kategori ini sudah di tambahkan sebelumnya, silahkan gunakan kategori lain",
                                        CustomToast.LENGTH_SHORT, 2).show();
                            } else {
                                insArsip();
                            }
                        } catch(JSONException e) {
                            CustomToast.makeText(ArsipActivity.this, "Gagal Cek Arsip!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(ArsipActivity.this, "Error Cek Arsip!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void insArsip() {
        mProgress.show();
        // Body values come from fields filled by the sheet and by onActivityResult. The dot is
        // stripped from the extension, so ".pdf" is sent as "pdf", and a name without a dot sends
        // an empty type.
        AndroidNetworking.post(Api.BASEURl + Api.ARSIPINS)
                .addBodyParameter("file_id_kategori", FileIdKat)
                .addBodyParameter("employees_id", sId)
                .addBodyParameter("files_name", sNama)
                .addBodyParameter("files_description", sKet)
                .addBodyParameter("files", sBase64)
                .addBodyParameter("type", sExt.replace(".", ""))
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        try {
                            if (response.getString("status").equals("200")){
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(ArsipActivity.this, msg, CustomToast.LENGTH_LONG, 1).show();

                                // Restarting with the same intent runs onCreate again, which
                                // reloads categories and history and also drops the sheet.
                                finish();
                                startActivity(getIntent());
                            }else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(ArsipActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(ArsipActivity.this, "Gagal insert arsip!",
                                    CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(ArsipActivity.this, "Error insert arsip!",
                                CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Dexter requests the camera permission, and the picker opens only when it is granted. A
     * refusal does nothing visible. The rationale callback continues the request so the system
     * prompt can appear again.
     */
    private void uploadFile() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            Intent upIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            upIntent.setType("*/*");
                            // Request code 3 is the value onActivityResult checks before reading
                            // the picked file.
                            startActivityForResult(upIntent, 3);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                })
                .check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks are ignored, so data.getData() is read only when
        // both values match.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Uri fileUri = data.getData();
            // The helper's result is used as a local path and opened as a File below.
            String urlImg = FilePath.uploadFile(this, fileUri,
                    getResources().getString(R.string.app_name));

            File fileUpl = new File(urlImg);
            // tvNameFile belongs to the open sheet. The name is shown before the content is read,
            // so it appears even if reading fails.
            tvNameFile.setText(fileUpl.getName());

            // try-with-resources closes the stream, and with it the channel, even when mapping or
            // copying throws.
            try (FileInputStream fis = new FileInputStream(fileUpl)) {
                FileChannel fch = fis.getChannel();
                int size = (int) fch.size();
                // The whole file is mapped read-only from offset 0 and copied into an array sized
                // to the channel's length.
                MappedByteBuffer mbb = fch.map(FileChannel.MapMode.READ_ONLY, 0, size);
                byte[] imageBytes = new byte[size];
                mbb.get(imageBytes);
                // Base64.DEFAULT adds line breaks to the output. Every 3 input
                // bytes become 4 characters, so a 3,000-byte file turns into about 4,000
                // characters before the breaks are added.
                sBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                // The extension is taken from the name's last dot onward, so "report.final.pdf"
                // gives ".pdf", and a name without a dot gives "".
                String sName = fileUpl.getName();
                sExt = sName.contains(".") ? sName.substring(sName.lastIndexOf(".")) : "";
            } catch (IOException e) {
                // On a read error, sBase64 and sExt keep their earlier values. Right after the
                // sheet opens these are empty, so btnArsip keeps asking for a file.
                e.printStackTrace();
                CustomToast.makeText(this, e.getMessage(), CustomToast.LENGTH_SHORT,
                        2).show();
            }
        }
    }

    @Override
    public void onSelected(ModelRiwayatArsip mdlArsip, String sKet) {
        if (sKet.equals("Download")){
            getDownload(mdlArsip.getIdArsip());
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Apakah Anda ingin menghapus arsip?");
            builder.setCancelable(true);
            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Prefixed with a slash because getDelete appends its id to the endpoint
                    // directly.
                    getDelete("/" + mdlArsip.getIdArsip());
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * This method adds the slash itself, so id is passed bare. The same id becomes the saved
     * file's name in buildFile.
     */
    private void getDownload(String id) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.ARSIPDOWN + "/" + id)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // Each entry in data is handled on its own, so several entries
                                // would each be saved or opened.
                                for (int i = 0; i < dta.length(); i++){
                                    JSONObject temp = dta.getJSONObject(i);

                                    String sFile = temp.getString("files");
                                    String sType = temp.getString("type");

                                    // long values hold the file content as Base64, short ones a file name on the server
                                    if (sFile.length() > 1000){
                                        // For example, a 1,200-character value is decoded and
                                        // written to storage, while a 40-character value is opened
                                        // in the browser.
                                        buildFile(sFile, sType, id);
                                    }else {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://files.example/sw-content/arsip/" + sFile));
                                        startActivity(browserIntent);
                                    }
                                }
                            } else {
                                String msg = response.getJSONObject("data").getString("message");

                                CustomToast.makeText(ArsipActivity.this, msg,
                                        CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch(JSONException e) {
                            CustomToast.makeText(ArsipActivity.this, "Gagal download Arsip!",
                                    CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(ArsipActivity.this, "Error download Arsip!",
                                CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void getDelete(String id) {
        mProgress.show();
        // id already carries its leading slash from onSelected.
        AndroidNetworking.get(Api.BASEURl + Api.ARSIPDEL + id)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();

                        try {
                            if (response.getString("status").equals("200")){
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(ArsipActivity.this, msg,
                                        CustomToast.LENGTH_SHORT, 1).show();

                                // Same restart as after an insert, so the list and total are
                                // reloaded without the deleted entry.
                                finish();
                                startActivity(getIntent());
                            }else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(ArsipActivity.this, msg,
                                        CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(ArsipActivity.this, "Gagal hapus Arsip!",
                                    CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(ArsipActivity.this, "Error hapus Arsip!",
                                CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void buildFile(String sFile, String sType, String sId){
        // The target is the Download folder under the external storage root. It is created on
        // first use if it is missing.
        File root = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        if (!root.exists()) {
            root.mkdirs();
        }
        // The file is named after the archive id plus the server's type, so id "17" with type
        // "pdf" gives Download/17.pdf. The sId parameter shadows the field.
        File filePath = new File(root, sId + "." + sType);

        byte[] data;
        data = Base64.decode(sFile, Base64.DEFAULT);
        try {
            // The canonical path must lie inside the folder. An id such as "../17" would resolve
            // beside Download and is refused with an IOException, which the catch turns into an
            // error toast.
            if (!filePath.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + sId + "." + sType);
            }
            // Passing false overwrites the file, so downloading the same archive again replaces
            // the earlier copy.
            try (FileOutputStream outputStream = new FileOutputStream(filePath, false)) {
                outputStream.write(data);
                outputStream.flush();
            }
            CustomToast.makeText(ArsipActivity.this, "Arsip sudah berhasil di download", CustomToast.LENGTH_SHORT, 1).show();
        } catch (IOException e) {
            e.printStackTrace();
            CustomToast.makeText(ArsipActivity.this, "Error: " + e.toString(), CustomToast.LENGTH_LONG, 3).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow opens HomeActivity instead of using the default behaviour.
        // Returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(ArsipActivity.this, HomeActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ArsipActivity.this, HomeActivity.class);
        startActivity(intent);
    }
}
