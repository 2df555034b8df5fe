/*
 * Shows an employee record on one form, split into work, personal, education and contact sections,
 * and lets the user edit it and send it back to the server. On creation, setId binds the views and
 * reads the stored id, setPilihan fills the fixed choice spinners, and getProfil fetches the
 * record. setData then fills the form and calls getProv, which starts a chain where each region
 * spinner's selection loads the next level: provinsi, kabupaten, kecamatan, desa. The string
 * fields are the shared state: getProfil and the spinner listeners write them, getData copies the
 * editable inputs into them, cekValidasi checks them in a fixed order, and updDataDiri sends them
 * in a PUT request. A picked photo is read from disk, kept as Base64 in sImg, and sent only with
 * the next save.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.welroro.sisdm.model.ModelDesa;
import com.welroro.sisdm.model.ModelKabupaten;
import com.welroro.sisdm.model.ModelKecamatan;
import com.welroro.sisdm.model.ModelProvinsi;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.FilePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every start of this activity rebuilds the form from the server. updDataDiri relies on this:
 * after a successful save it finishes and restarts the activity so the form shows the stored
 * values.
 */
public class DataDiriActivity extends BaseActivity {

    /**
     * One dialog shared by every request in this class. Each request shows it and dismisses it in
     * both callbacks. The region requests run one after another, so the dialog can appear several
     * times in a row during one load.
     */
    ProgressDialog mProgress;
    /**
     * Opened in setId from the "PrefLog" file. It is read only for the record id and the name and
     * NIP shown in the header.
     */
    SharedPreferences spMob;
    ImageView ivProfil;
    LinearLayout llAkordionKerja, llDataKerja, llAkordionPribadi, llDataPribadi;
    TextView tvAkordionKerja, tvAkordionPribadi;
    LinearLayout llAkordionPendidikan, llDataPendidikan;
    TextView tvAkordionPendidikan;
    LinearLayout llAkordionKontak, llDataKontak;
    TextView tvName, tvNIP;
    TextView tvAkordionKontak;
    /**
     * The work-section inputs. Several of them (etJabatan, etJam, etLokasi, etGaji, etNoRek,
     * etSumber) are only filled by setData and are never read back by getData, so edits made in
     * them are not sent.
     */
    EditText etNip, etBpjs, etNpwp, etStr, etTglStr, etSip, etTglSip, etJabatan, etJam, etSkAwl, etTglSkAwl;
    EditText etSk2023, etTglSk2023, etTglSk2023Awl, etTglSk2023Akhr, etTtdSk, etLokasi, etGaji, etNoRek, etSumber;
    /**
     * The personal-section inputs. etNamaFull is display-only: getData reads etNamaPendek but
     * never etNamaFull.
     */
    EditText etNoEks, etNoKk, etNoKtp, etNamaFull, etNamaPendek, etTptLahir, etTglLahir, etAlamat, etRt, etRw;
    EditText etKodePos, etJmlAnak, etAnak1, etAnak2, etAnak3, etIbu;
    /**
     * The four region spinners (spProvinsi, spKabupaten, spKecamatan, spDesa) get their adapters
     * from the network responses, not from setPilihan. Until their request answers they have no
     * items.
     */
    Spinner spStatusSip, spJnsKelamin, spProvinsi, spKabupaten, spKecamatan, spDesa;
    Spinner spAgama, spKawin, spDarah;
    /**
     * The education inputs. etIjazah, etGolongan and etPendidikan are filled by setData but not
     * read back by getData.
     */
    EditText etIjazah, etSekolah, etNoIjazah, etTgllulus, etGolongan, etPendidikan;
    /**
     * The contact inputs. etEmail and etHp are filled by setData but not sent by updDataDiri.
     */
    EditText etGelarDpn, etGelarBlkg, etEmail, etHp, etIg, etFb, etTwitter, etYt, etTiktok;
    Button btnSave;

    /**
     * Plain string copies of the form values. getProfil fills them from the server, getData
     * overwrites the editable ones from the inputs, and updDataDiri sends them. They stay null
     * until the first successful profile response.
     */
    String sNip, sBpjs, sNpwp, sStr, sTglStr, sSip, sTglSip, sJabatan, sJam, sSkAwl, sTglSkAwl, sTglSk2023Awl, sTglSk2023Akhr;
    String sSk2023, sTglSk2023, sTtdSk, sLokasi, sGaji, sNoRek, sSumber, sNoEks, sNoKk, sNoKtp, sNamaFull, sNamaPendek;
    String sTptLahir, sTglLahir, sAlamat, sRt, sRw, sKodePos, sJmlAnak, sAnak1, sAnak2, sAnak3, sIbu;
    /**
     * sProvinsi, sKabupaten, sKecamatan and sDesa hold region codes, not names. They start as the
     * profile's codes, and the spinner listeners overwrite them with the selected item's code,
     * which is "0" for the placeholder.
     */
    String sStatusSip, sJnsKelamin, sProvinsi, sKabupaten, sKecamatan, sDesa;
    String sAgama, sKawin, sDarah;
    String sIjazah, sSekolah, sNoIjazah, sTgllulus, sGolongan, sPendidikan;
    String sGelarDpn, sGelarBlkg, sEmail, sHp, sIg, sFb, sTwitter, sYt, sTiktok;
    /**
     * sId comes from the preferences and is used both in the profile URL and as the "id" body
     * parameter. sImg is either a short server file name or a long Base64 image; it is sent
     * unchanged as "photo" on save.
     */
    String sId, sImg;

    /**
     * Each array is sized to exactly its entries in setPilihan. Index 0 is always the "Pilih"
     * placeholder, and setData's hard-coded selection indexes depend on this order.
     */
    String[] strStatusSIP = new String[6];
    String[] strJnsKelamin = new String[3];
    String[] strAgama = new String[7];
    String[] strKawin = new String[8];
    String[] strDarah = new String[5];

    /**
     * Prefix added in front of a short photo value to build the URL that Glide loads.
     */
    String sBaseFolder="https://hr-portal.example/sw-content/karyawan/isi/";
    /**
     * Each list lines up index-for-index with its spinner, because the spinner adapters are built
     * directly from these lists. Index 0 is always the placeholder with code "0", so server item i
     * sits at spinner position i + 1.
     */
    List<ModelProvinsi> lsProv = new ArrayList<ModelProvinsi>();
    List<ModelKabupaten> lsKab = new ArrayList<ModelKabupaten>();
    List<ModelKecamatan> lsKec = new ArrayList<ModelKecamatan>();
    List<ModelDesa> lsDesa = new ArrayList<ModelDesa>();

    /**
     * Whole-number pattern with grouping. It is used only to show the salary. For example
     * "2500000" becomes "2,500,000", or "2.500.000" in a locale whose grouping separator is a dot,
     * because the pattern uses the default locale's symbols.
     */
    DecimalFormat douFmt = new DecimalFormat("#,##0");

    /**
     * setId must run before any listener is attached, because it assigns every view field used
     * below. setId also starts the profile request through setPilihan. That response is delivered
     * later, after onCreate returns, so all the listeners below are in place when setData and the
     * region chain run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_diri);
        setToolbar();
        setId();

        // Tapping the photo first shows a non-cancelable hint dialog. Its only button leads on to
        // UploadFoto, so the user cannot reach the picker without reading the hint.
        ivProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DataDiriActivity.this);
                builder.setMessage("Gunakan Extensi .png dan tanpa Background untuk Menghasilkan foto idcard!");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UploadFoto();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // The four region listeners form a cascade. A real selection stores that level's code and
        // requests the next level's list. That response sets the next spinner's adapter and
        // selection, which fires the next listener, and so on down to desa.
        spProvinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                parent.getItemAtPosition(pos);
                // pos indexes lsProv directly, because spProvinsi's adapter was built from lsProv
                // and the positions match.
                sProvinsi = lsProv.get(pos).getsKode();
                // Position 0 carries code "0". Skipping it means choosing the placeholder sends no
                // request for kabupaten, and the kabupaten spinner keeps whatever list it last
                // had.
                if (!sProvinsi.equals("0")) {
                    getKab(sProvinsi);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spKabupaten.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                parent.getItemAtPosition(pos);
                // This overwrites the profile's kabupaten code with the selected one. After the
                // first load it holds whatever the user picked, which getKec and later cekValidasi
                // use.
                sKabupaten = lsKab.get(pos).getsKode();
                if (!sKabupaten.equals("0")) {
                    getKec(sKabupaten);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spKecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                parent.getItemAtPosition(pos);
                // Stores the selected kecamatan code. The code "0" from the placeholder blocks
                // saving in cekValidasi.
                sKecamatan = lsKec.get(pos).getsKode();
                if (!sKecamatan.equals("0")) {
                    getDesa(sKecamatan);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Desa is the last level, so its listener only stores the code and starts no request.
        spDesa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                parent.getItemAtPosition(pos);
                sDesa = lsDesa.get(pos).getsKode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // All eight date fields use the same pattern. The picker always opens at today's date, not
        // at the date already in the field, and the chosen date replaces the field text.
        etTglStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int consTahun = c.get(Calendar.YEAR);
                int consBulan = c.get(Calendar.MONTH);
                int consHari = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DataDiriActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, hence the + 1. No zero padding
                                // is added: 5 March 2024 arrives as (2024, 2, 5) and is written as
                                // "2024-3-5".
                                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTglStr.setText(sTgl);
                            }
                        }, consTahun, consBulan, consHari);
                dpd.show();
            }
        });
        etTglSip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int consTahun = c.get(Calendar.YEAR);
                int consBulan = c.get(Calendar.MONTH);
                int consHari = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DataDiriActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTglSip.setText(sTgl);
                            }
                        }, consTahun, consBulan, consHari);
                dpd.show();
            }
        });
        etTglSkAwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int consTahun = c.get(Calendar.YEAR);
                int consBulan = c.get(Calendar.MONTH);
                int consHari = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DataDiriActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTglSkAwl.setText(sTgl);
                            }
                        }, consTahun, consBulan, consHari);
                dpd.show();
            }
        });
        etTglSk2023.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int consTahun = c.get(Calendar.YEAR);
                int consBulan = c.get(Calendar.MONTH);
                int consHari = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DataDiriActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTglSk2023.setText(sTgl);
                            }
                        }, consTahun, consBulan, consHari);
                dpd.show();
            }
        });
        etTglSk2023Awl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int consTahun = c.get(Calendar.YEAR);
                int consBulan = c.get(Calendar.MONTH);
                int consHari = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DataDiriActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTglSk2023Awl.setText(sTgl);
                            }
                        }, consTahun, consBulan, consHari);
                dpd.show();
            }
        });
        etTglSk2023Akhr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int consTahun = c.get(Calendar.YEAR);
                int consBulan = c.get(Calendar.MONTH);
                int consHari = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DataDiriActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTglSk2023Akhr.setText(sTgl);
                            }
                        }, consTahun, consBulan, consHari);
                dpd.show();
            }
        });
        etTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int consTahun = c.get(Calendar.YEAR);
                int consBulan = c.get(Calendar.MONTH);
                int consHari = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DataDiriActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTglLahir.setText(sTgl);
                            }
                        }, consTahun, consBulan, consHari);
                dpd.show();
            }
        });
        etTgllulus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int consTahun = c.get(Calendar.YEAR);
                int consBulan = c.get(Calendar.MONTH);
                int consHari = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DataDiriActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                etTgllulus.setText(sTgl);
                            }
                        }, consTahun, consBulan, consHari);
                dpd.show();
            }
        });

        // The "+" or "-" label is the only record of whether a section is open. Any label other
        // than "+" counts as open, so the tap closes the section and resets the label to "+".
        llAkordionKerja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvAkordionKerja.getText().equals("+")) {
                    tvAkordionKerja.setText("-");
                    llDataKerja.setVisibility(View.VISIBLE);
                } else {
                    tvAkordionKerja.setText("+");
                    llDataKerja.setVisibility(View.GONE);
                }
            }
        });
        llAkordionPribadi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvAkordionPribadi.getText().equals("+")) {
                    tvAkordionPribadi.setText("-");
                    llDataPribadi.setVisibility(View.VISIBLE);
                } else {
                    tvAkordionPribadi.setText("+");
                    llDataPribadi.setVisibility(View.GONE);
                }
            }
        });
        llAkordionPendidikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvAkordionPendidikan.getText().equals("+")) {
                    tvAkordionPendidikan.setText("-");
                    llDataPendidikan.setVisibility(View.VISIBLE);
                } else {
                    tvAkordionPendidikan.setText("+");
                    llDataPendidikan.setVisibility(View.GONE);
                }
            }
        });
        llAkordionKontak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvAkordionKontak.getText().equals("+")) {
                    tvAkordionKontak.setText("-");
                    llDataKontak.setVisibility(View.VISIBLE);
                } else {
                    tvAkordionKontak.setText("+");
                    llDataKontak.setVisibility(View.GONE);
                }
            }
        });

        // Saving runs getData, which calls cekValidasi, which calls updDataDiri only when every
        // check passes.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

    }

    /**
     * Binds every view, prepares the shared progress dialog, collapses the four sections, and
     * reads the stored id and header text. It ends by calling setPilihan, which starts loading the
     * record, so all of this must already be in place when the responses arrive.
     */
    private void setId(){
        ivProfil = findViewById(R.id.ivProfil);
        llAkordionKerja = findViewById(R.id.llAkordionKerja);
        llDataKerja = findViewById(R.id.llDataKerja);
        llAkordionPribadi = findViewById(R.id.llAkordionPribadi);
        llDataPribadi = findViewById(R.id.llDataPribadi);
        tvAkordionKerja = findViewById(R.id.tvAkordionKerja);
        tvAkordionPribadi = findViewById(R.id.tvAkordionPribadi);
        llAkordionPendidikan = findViewById(R.id.llAkordionPendidikan);
        llDataPendidikan = findViewById(R.id.llDataPendidikan);
        llAkordionKontak = findViewById(R.id.llAkordionKontak);
        llDataKontak = findViewById(R.id.llDataKontak);
        tvName = findViewById(R.id.tvName);
        tvNIP= findViewById(R.id.tvNIP);
        tvAkordionPendidikan = findViewById(R.id.tvAkordionPendidikan);
        tvAkordionKontak = findViewById(R.id.tvAkordionKontak);
        etNip = findViewById(R.id.etNip);
        etBpjs = findViewById(R.id.etBpjs);
        etNpwp = findViewById(R.id.etNpwp);
        etStr = findViewById(R.id.etStr);
        etTglStr = findViewById(R.id.etTglStr);
        etSip = findViewById(R.id.etSip);
        etTglSip = findViewById(R.id.etTglSip);
        spStatusSip = findViewById(R.id.spStatusSip);
        etJabatan = findViewById(R.id.etJabatan);
        etJam = findViewById(R.id.etJam);
        etSkAwl = findViewById(R.id.etSkAwl);
        etTglSkAwl = findViewById(R.id.etTglSkAwl);
        etSk2023 = findViewById(R.id.etSk2023);
        etTglSk2023 = findViewById(R.id.etTglSk2023);
        etTglSk2023Awl = findViewById(R.id.etTglSk2023Awl);
        etTglSk2023Akhr = findViewById(R.id.etTglSk2023Akhr);
        etTtdSk = findViewById(R.id.etTtdSk);
        etLokasi = findViewById(R.id.etLokasi);
        etGaji = findViewById(R.id.etGaji);
        etNoRek = findViewById(R.id.etNoRek);
        etSumber = findViewById(R.id.etSumber);
        etNoEks = findViewById(R.id.etNoEks);
        etNoKk = findViewById(R.id.etNoKk);
        etNoKtp = findViewById(R.id.etNoKtp);
        etNamaFull = findViewById(R.id.etNamaFull);
        etNamaPendek = findViewById(R.id.etNamaPendek);
        etTptLahir = findViewById(R.id.etTptLahir);
        etTglLahir = findViewById(R.id.etTglLahir);
        etAlamat = findViewById(R.id.etAlamat);
        etRt = findViewById(R.id.etRt);
        etRw = findViewById(R.id.etRw);
        etKodePos = findViewById(R.id.etKodePos);
        etJmlAnak = findViewById(R.id.etJmlAnak);
        etAnak1 = findViewById(R.id.etAnak1);
        etAnak2 = findViewById(R.id.etAnak2);
        etAnak3 = findViewById(R.id.etAnak3);
        etIbu = findViewById(R.id.etIbu);
        spJnsKelamin = findViewById(R.id.spJnsKelamin);
        spProvinsi = findViewById(R.id.spProvinsi);
        spKabupaten = findViewById(R.id.spKabupaten);
        spKecamatan = findViewById(R.id.spKecamatan);
        spDesa = findViewById(R.id.spDesa);
        spAgama = findViewById(R.id.spAgama);
        spKawin = findViewById(R.id.spKawin);
        spDarah = findViewById(R.id.spDarah);
        etIjazah = findViewById(R.id.etIjazah);
        etSekolah = findViewById(R.id.etSekolah);
        etNoIjazah = findViewById(R.id.etNoIjazah);
        etTgllulus = findViewById(R.id.etTgllulus);
        etGolongan = findViewById(R.id.etGolongan);
        etPendidikan = findViewById(R.id.etPendidikan);
        etGelarDpn = findViewById(R.id.etGelarDpn);
        etGelarBlkg = findViewById(R.id.etGelarBlkg);
        etEmail = findViewById(R.id.etEmail);
        etHp = findViewById(R.id.etHp);
        etIg = findViewById(R.id.etIg);
        etFb = findViewById(R.id.etFb);
        etTwitter = findViewById(R.id.etTwitter);
        etYt = findViewById(R.id.etYt);
        etTiktok = findViewById(R.id.etTiktok);
        btnSave = findViewById(R.id.btnSave);

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        // Non-cancelable, so the user cannot dismiss it while a request is still running.
        mProgress.setCancelable(false);
        mProgress.setMessage("Loading data");
        // All four sections start collapsed. Their accordion headers open them on tap.
        llDataKerja.setVisibility(View.GONE);
        llDataPribadi.setVisibility(View.GONE);
        llDataPendidikan.setVisibility(View.GONE);
        llDataKontak.setVisibility(View.GONE);

        // An empty default id means the profile request URL ends with "/".
        spMob = getApplicationContext().getSharedPreferences("PrefLog", MODE_PRIVATE);
        sId = spMob.getString("str_id", "");
        // The header shows the name and NIP saved in the preferences, not the values loaded from
        // the server.
        tvName.setText(spMob.getString("str_employees_name", ""));
        tvNIP.setText(spMob.getString("str_employees_nip", ""));
        setPilihan();
    }

    /**
     * Fills the five fixed choice spinners, then calls getProfil. Calling it last ensures the
     * adapters exist before setData selects positions in them.
     */
    private void setPilihan(){
        // The order of these strings must match both the indexes setData selects for "AKTIF"
        // through "TIDAK ADA" and the text getData sends back.
        strStatusSIP[0] = "Pilih";
        strStatusSIP[1] = "AKTIF";
        strStatusSIP[2] = "TIDAK AKTIF";
        strStatusSIP[3] = "MEDIS";
        strStatusSIP[4] = "NON MEDIS";
        strStatusSIP[5] = "TIDAK ADA";
        ArrayAdapter<String> arrayStatusSip = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strStatusSIP);
        arrayStatusSip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatusSip.setAdapter(arrayStatusSip);

        // The spinner shows words, while the server uses "L" and "P". setData maps the codes to
        // positions 1 and 2, and getData maps the words back.
        strJnsKelamin[0] = "Pilih";
        strJnsKelamin[1] = "Laki-Laki";
        strJnsKelamin[2] = "Perempuan";
        ArrayAdapter<String> arrayJnsKelamin = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strJnsKelamin);
        arrayJnsKelamin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spJnsKelamin.setAdapter(arrayJnsKelamin);

        // The selected text itself is sent as employees_agama, so these strings must equal the
        // server values that setData compares against.
        strAgama[0] = "Pilih";
        strAgama[1] = "Islam";
        strAgama[2] = "Katolik";
        strAgama[3] = "Hindu";
        strAgama[4] = "Buddha";
        strAgama[5] = "Khonghucu";
        strAgama[6] = "Protestan";
        ArrayAdapter<String> arrayAgama = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strAgama);
        arrayAgama.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAgama.setAdapter(arrayAgama);

        // Like agama, the displayed text is both matched in setData and sent as-is in getData.
        strKawin[0] = "Pilih";
        strKawin[1] = "Lajang";
        strKawin[2] = "Kawin";
        strKawin[3] = "Janda";
        strKawin[4] = "Duda";
        strKawin[5] = "Cerai Hidup";
        strKawin[6] = "Cerai Mati";
        strKawin[7] = "Lainnya";
        ArrayAdapter<String> arrayKawin = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strKawin);
        arrayKawin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spKawin.setAdapter(arrayKawin);

        // Blood groups map to positions 1 to 4. A server value not in this list leaves the
        // placeholder selected.
        strDarah[0] = "Pilih";
        strDarah[1] = "A";
        strDarah[2] = "B";
        strDarah[3] = "AB";
        strDarah[4] = "O";
        ArrayAdapter<String> arrayDarah = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strDarah);
        arrayDarah.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDarah.setAdapter(arrayDarah);
        getProfil();
    }

    /**
     * Fetches the record for sId and copies every field into the string fields. Only a successful
     * parse reaches setData. A missing key throws JSONException, skips setData, and therefore also
     * skips getProv, so the region spinners stay empty.
     */
    private void getProfil() {
        mProgress.show();
        // The record id is added as the last path segment of the URL.
        AndroidNetworking.get(Api.BASEURl + Api.DATAGET + "/" + sId)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            // getString also converts a numeric 200 to "200", so either JSON form
                            // of the status passes this check.
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // Each record overwrites the same fields, so if the array holds
                                // several records, the last one is what the form shows.
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    sNip = temp.getString("employees_nip");
                                    sBpjs = temp.getString("employees_no_bpjs_tk");
                                    sNpwp = temp.getString("employees_npwp");
                                    sStr = temp.getString("employees_no_str");
                                    sTglStr = temp.getString("employees_str_sampai_dengan");
                                    sSip = temp.getString("employees_no_sip");
                                    sTglSip = temp.getString("employees_sip_sampai_dengan");
                                    sStatusSip = temp.getString("employees_status_sip");
                                    sJabatan = temp.getString("position_name");
                                    sJam = temp.getString("shift_name");
                                    sSkAwl = temp.getString("employees_no_sk_awal_bekerja_sebelum");
                                    sTglSkAwl = temp.getString("employees_tanggal_awal_bekerja_sebelum");
                                    sSk2023 = temp.getString("employees_no_sk");
                                    sTglSk2023 = temp.getString("employees_tanggal_sk");
                                    sTglSk2023Awl = temp.getString("employees_tanggal_awal_kerja");
                                    sTglSk2023Akhr = temp.getString("employees_tanggal_akhir_kerja");
                                    sTtdSk = temp.getString("employees_tandatangan_sk");
                                    sLokasi = temp.getString("address");
                                    sGaji = temp.getString("gaji_name");
                                    sNoRek = temp.getString("employees_norek");
                                    sSumber = temp.getString("sumber_name");
                                    sNoEks = temp.getString("employees_no_peserta");
                                    sNoKk = temp.getString("employees_kk");
                                    sNoKtp = temp.getString("employees_nik");
                                    sNamaFull = temp.getString("employees_name");
                                    sNamaPendek = temp.getString("employees_name_tanpa_gelar");
                                    sTptLahir = temp.getString("employees_tempat_lahir");
                                    sTglLahir = temp.getString("employees_tanggal_lahir");
                                    sAlamat = temp.getString("employees_alamat_lengkap");
                                    sRt = temp.getString("employees_rt");
                                    sRw = temp.getString("employees_rw");
                                    sKodePos = temp.getString("employees_kode_pos");
                                    sJmlAnak = temp.getString("employees_jumlah_anak");
                                    sAnak1 = temp.getString("employees_nama_anak1");
                                    sAnak2 = temp.getString("employees_nama_anak2");
                                    sAnak3 = temp.getString("employees_nama_anak3");
                                    sIbu = temp.getString("employees_nama_ibu_kandung");
                                    sJnsKelamin = temp.getString("employees_jenis_kelamin");
                                    sProvinsi = temp.getString("employees_provinsi");
                                    sKabupaten = temp.getString("employees_kabupaten");
                                    sKecamatan = temp.getString("employees_kecamatan");
                                    sDesa = temp.getString("employees_desa");
                                    sAgama = temp.getString("employees_agama");
                                    sKawin = temp.getString("employees_status_perkawinan");
                                    sDarah = temp.getString("employees_golongan_darah");
                                    // sIjazah is read from the same key as sNamaFull.
                                    sIjazah = temp.getString("employees_name");
                                    sSekolah = temp.getString("employees_perguruan_tinggi");
                                    sNoIjazah = temp.getString("employees_no_ijazah");
                                    sTgllulus = temp.getString("employees_tanggal_lulus");
                                    sGolongan = temp.getString("akademik_name");
                                    sPendidikan = temp.getString("pendidikan_name");
                                    sGelarDpn = temp.getString("employees_gelar_depan");
                                    sGelarBlkg = temp.getString("employees_gelar_belakang");
                                    sEmail = temp.getString("employees_email");
                                    sHp = temp.getString("employees_nohp");
                                    sIg = temp.getString("sosmed_instagram");
                                    sFb = temp.getString("sosmed_facebook");
                                    sTwitter = temp.getString("sosmed_twitter");
                                    sYt = temp.getString("sosmed_youtube");
                                    sTiktok = temp.getString("sosmed_tiktok");
                                    // The photo value can be a file name or Base64 data; setData
                                    // decides how to load it by its length.
                                    sImg = temp.getString("photo");
                                }
                                setData();
                            } else {
                                // On a non-200 status the server's message is expected under
                                // data.message, and the toast shows it.
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(DataDiriActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(DataDiriActivity.this, "Gagal Profil!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(DataDiriActivity.this, "Error Profil!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Copies the fields into the inputs, turns stored values into spinner positions, loads the
     * photo, and then starts the region chain with getProv. It must run after setPilihan has set
     * the adapters, or the setSelection calls would have nothing to select.
     */
    private void setData(){
        etNip.setText(sNip);
        etBpjs.setText(sBpjs);
        etNpwp.setText(sNpwp);
        etStr.setText(sStr);
        etTglStr.setText(sTglStr);
        etSip.setText(sSip);
        etTglSip.setText(sTglSip);
        etJabatan.setText(sJabatan);
        etJam.setText(sJam);
        etSkAwl.setText(sSkAwl);
        etTglSkAwl.setText(sTglSkAwl);
        etSk2023.setText(sSk2023);
        etTglSk2023.setText(sTglSk2023);
        etTglSk2023Awl.setText(sTglSk2023Awl);
        etTglSk2023Akhr.setText(sTglSk2023Akhr);
        etTtdSk.setText(sTtdSk);
        etLokasi.setText(sLokasi);
        // An empty salary is shown empty. Otherwise it is parsed as a double and shown with
        // grouping, so a value like "1500000.75" shows as "1,500,001" in a locale that uses
        // commas. getData never reads this field, so the formatted text is not sent back.
        if (!sGaji.isEmpty()) {
            etGaji.setText(douFmt.format(Double.valueOf(sGaji)));
        } else {
            etGaji.setText(sGaji);
        }
        etNoRek.setText(sNoRek);
        etSumber.setText(sSumber);
        etNoEks.setText(sNoEks);
        etNoKk.setText(sNoKk);
        etNoKtp.setText(sNoKtp);
        etNamaFull.setText(sNamaFull);
        etNamaPendek.setText(sNamaPendek);
        etTptLahir.setText(sTptLahir);
        etTglLahir.setText(sTglLahir);
        etAlamat.setText(sAlamat);
        etRt.setText(sRt);
        etRw.setText(sRw);
        etKodePos.setText(sKodePos);
        etJmlAnak.setText(sJmlAnak);
        etAnak1.setText(sAnak1);
        etAnak2.setText(sAnak2);
        etAnak3.setText(sAnak3);
        etIbu.setText(sIbu);
        etIjazah.setText(sIjazah);
        etSekolah.setText(sSekolah);
        etNoIjazah.setText(sNoIjazah);
        etTgllulus.setText(sTgllulus);
        etGolongan.setText(sGolongan);
        etPendidikan.setText(sPendidikan);
        etGelarDpn.setText(sGelarDpn);
        etGelarBlkg.setText(sGelarBlkg);
        etEmail.setText(sEmail);
        etHp.setText(sHp);
        etIg.setText(sIg);
        etFb.setText(sFb);
        etTwitter.setText(sTwitter);
        etYt.setText(sYt);
        etTiktok.setText(sTiktok);

        // Values not listed here leave the spinner at position 0 ("Pilih"). cekValidasi then
        // blocks saving until the user picks a value.
        if (sStatusSip.equals("AKTIF")) { spStatusSip.setSelection(1); }
        else if (sStatusSip.equals("TIDAK AKTIF")) { spStatusSip.setSelection(2); }
        else if (sStatusSip.equals("MEDIS")) { spStatusSip.setSelection(3); }
        else if (sStatusSip.equals("NON MEDIS")) { spStatusSip.setSelection(4); }
        else if (sStatusSip.equals("TIDAK ADA")) { spStatusSip.setSelection(5); }

        // Gender is stored as a one-letter code. For example "P" selects position 2, "Perempuan".
        if (sJnsKelamin.equals("L")) { spJnsKelamin.setSelection(1); }
        else if (sJnsKelamin.equals("P")) { spJnsKelamin.setSelection(2); }

        if (sAgama.equals("Islam")) { spAgama.setSelection(1); }
        else if (sAgama.equals("Katolik")) { spAgama.setSelection(2); }
        else if (sAgama.equals("Hindu")) { spAgama.setSelection(3); }
        else if (sAgama.equals("Buddha")) { spAgama.setSelection(4); }
        else if (sAgama.equals("Khonghucu")) { spAgama.setSelection(5); }
        else if (sAgama.equals("Protestan")) { spAgama.setSelection(6); }

        if (sKawin.equals("Lajang")) { spKawin.setSelection(1); }
        else if (sKawin.equals("Kawin")) { spKawin.setSelection(2); }
        else if (sKawin.equals("Janda")) { spKawin.setSelection(3); }
        else if (sKawin.equals("Duda")) { spKawin.setSelection(4); }
        else if (sKawin.equals("Cerai Hidup")) { spKawin.setSelection(5); }
        else if (sKawin.equals("Cerai Mati")) { spKawin.setSelection(6); }
        else if (sKawin.equals("Lainnya")) { spKawin.setSelection(7); }

        if (sDarah.equals("A")) { spDarah.setSelection(1); }
        else if (sDarah.equals("B")) { spDarah.setSelection(2); }
        else if (sDarah.equals("AB")) { spDarah.setSelection(3); }
        else if (sDarah.equals("O")) { spDarah.setSelection(4); }

        // Short values are file names on the server, long ones are Base64 image data
        if (sImg.length()<1000){
            // A file name is resolved against sBaseFolder. Glide caches the result on disk and
            // shows the placeholder drawable while loading.
            Glide.with(this).load(sBaseFolder + sImg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_browse_image)
                    .into(ivProfil);
        } else {
            // Base64 data is decoded into bytes here, and Glide loads the image straight from
            // those bytes.
            byte[] imageAsBytes = Base64.decode(sImg, Base64.DEFAULT);
            Glide.with(this).load(imageAsBytes)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_browse_image)
                    .into(ivProfil);
        }
        // Called last so the profile's region codes are already in sProvinsi and the lower fields
        // before the first region list arrives.
        getProv();
    }

    /**
     * Loads the full province list. It rebuilds lsProv with the placeholder first and then selects
     * the profile's province, which fires the province listener and continues the chain.
     */
    private void getProv() {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.MASTERPROV)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // The list is cleared first so a repeated call does not append duplicates;
                        // the placeholder is always index 0.
                        lsProv.clear();
                        lsProv.add(new ModelProvinsi("0", "Pilih"));
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    lsProv.add(new ModelProvinsi(temp.getString("kode"), temp.getString("nama")));
                                }
                                // ArrayAdapter labels each row with the model's toString(). The
                                // adapter keeps a reference to lsProv, so lsProv.get(pos) in the
                                // listener refers to the same items the spinner shows.
                                ArrayAdapter<ModelProvinsi> arrayProv = new ArrayAdapter<ModelProvinsi>(DataDiriActivity.this, android.R.layout.simple_list_item_1, lsProv);
                                arrayProv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spProvinsi.setAdapter(arrayProv);
                                // At this point sProvinsi still holds the profile's code. For
                                // example, if that code equals lsProv.get(5).getsKode(), position
                                // 5 is selected, and the listener then reads the same code back
                                // and calls getKab with it.
                                if (!sProvinsi.equals("")) {
                                    // The loop does not stop at the first match. If two items
                                    // share a code, the later position is selected.
                                    for (int i = 0; i < lsProv.size(); i++) {
                                        if (sProvinsi.equals(lsProv.get(i).getsKode())) {
                                            spProvinsi.setSelection(i);
                                        }
                                    }
                                }else{
                                    // An empty profile code leaves the placeholder selected, so
                                    // the chain stops here until the user picks a province.
                                    spProvinsi.setSelection(0);
                                }
                            } else {
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(DataDiriActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(DataDiriActivity.this, "Gagal Provinsi!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(DataDiriActivity.this, "Error Provinsi!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Loads the kabupaten list for the given provinsi code, builds lsKab with the placeholder
     * first, and selects the entry whose code equals sKabupaten. That selection fires the
     * kabupaten listener, which continues to getKec.
     */
    private void getKab(String sProv) {
        mProgress.show();
        // The provinsi code is added as the last path segment.
        AndroidNetworking.get(Api.BASEURl + Api.MASTERKAB + "/" + sProv)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // Rebuilt on every call, so the list always belongs to the provinsi most
                        // recently requested.
                        lsKab.clear();
                        lsKab.add(new ModelKabupaten("0", "Pilih"));
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    lsKab.add(new ModelKabupaten(temp.getString("kode"), temp.getString("nama")));
                                }
                                ArrayAdapter<ModelKabupaten> arrayKab = new ArrayAdapter<ModelKabupaten>(DataDiriActivity.this, android.R.layout.simple_list_item_1, lsKab);
                                arrayKab.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spKabupaten.setAdapter(arrayKab);
                                if (!spKabupaten.equals("")) {
                                    for (int i = 0; i < lsKab.size(); i++) {
                                        // On the first load, sKabupaten is the profile's code.
                                        // After the user changes the provinsi it still holds the
                                        // old kabupaten code, which normally matches nothing in
                                        // the new list, so the spinner stays at the placeholder
                                        // and its listener stores "0".
                                        if (sKabupaten.equals(lsKab.get(i).getsKode())) {
                                            spKabupaten.setSelection(i);
                                        }
                                    }
                                }else{
                                    spKabupaten.setSelection(0);
                                }
                            } else {
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(DataDiriActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(DataDiriActivity.this, "Gagal Kabupaten!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(DataDiriActivity.this, "Error Kabupaten!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Loads the kecamatan list for the given kabupaten code, in the same way getKab does for its
     * level, and selects the entry matching sKecamatan, which fires the listener that calls
     * getDesa.
     */
    private void getKec(String sKab) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.MASTERKEC + "/" + sKab)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // The placeholder with code "0" is re-added first, so cekValidasi can tell
                        // an unset kecamatan from a real one.
                        lsKec.clear();
                        lsKec.add(new ModelKecamatan("0", "Pilih"));
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    lsKec.add(new ModelKecamatan(temp.getString("kode"), temp.getString("nama")));
                                }
                                ArrayAdapter<ModelKecamatan> arrayKec = new ArrayAdapter<ModelKecamatan>(DataDiriActivity.this, android.R.layout.simple_list_item_1, lsKec);
                                arrayKec.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spKecamatan.setAdapter(arrayKec);
                                if (!spKecamatan.equals("")) {
                                    for (int i = 0; i < lsKec.size(); i++) {
                                        // Matches by code against sKecamatan, which holds the
                                        // profile's value on the first pass and the user's last
                                        // choice afterwards.
                                        if (sKecamatan.equals(lsKec.get(i).getsKode())) {
                                            spKecamatan.setSelection(i);
                                        }
                                    }
                                }else{
                                    spKecamatan.setSelection(0);
                                }
                            } else {
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(DataDiriActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(DataDiriActivity.this, "Gagal Kecamatan!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(DataDiriActivity.this, "Error Kecamatan!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Loads the desa list for the given kecamatan code and selects the entry matching sDesa. This
     * is the last request in the region chain, because the desa listener starts none.
     */
    private void getDesa(String sKec) {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.MASTERDESA + "/" + sKec)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        lsDesa.clear();
                        lsDesa.add(new ModelDesa("0", "Pilih"));
                        try {
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    lsDesa.add(new ModelDesa(temp.getString("kode"), temp.getString("nama")));
                                }
                                ArrayAdapter<ModelDesa> arrayDesa = new ArrayAdapter<ModelDesa>(DataDiriActivity.this, android.R.layout.simple_list_item_1, lsDesa);
                                arrayDesa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spDesa.setAdapter(arrayDesa);
                                if (!spDesa.equals("")) {
                                    for (int i = 0; i < lsDesa.size(); i++) {
                                        // After this selection fires, the desa listener writes the
                                        // chosen code, possibly the same one, back into sDesa.
                                        if (sDesa.equals(lsDesa.get(i).getsKode())) {
                                            spDesa.setSelection(i);
                                        }
                                    }
                                }else{
                                    spDesa.setSelection(0);
                                }
                            } else {
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(DataDiriActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(DataDiriActivity.this, "Gagal Provinsi!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(DataDiriActivity.this, "Error Provinsi!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    /**
     * Copies the editable inputs into the string fields before validation. The region codes are
     * not read here, because the spinner listeners keep them current. The display-only fields
     * (jabatan, jam, lokasi, gaji, norek, sumber, full name, ijazah, golongan, pendidikan, email,
     * hp) are not read at all.
     */
    private void getData(){
        sNip = etNip.getText().toString();
        sBpjs = etBpjs.getText().toString();
        sNpwp = etNpwp.getText().toString();
        sStr = etStr.getText().toString();
        sTglStr = etTglStr.getText().toString();
        sSip = etSip.getText().toString();
        sTglSip = etTglSip.getText().toString();
        sSkAwl = etSkAwl.getText().toString();
        sTglSkAwl = etTglSkAwl.getText().toString();
        sSk2023 = etSk2023.getText().toString();
        sTglSk2023 = etTglSk2023.getText().toString();
        sTglSk2023Awl = etTglSk2023Awl.getText().toString();
        sTglSk2023Akhr = etTglSk2023Akhr.getText().toString();
        sTtdSk = etTtdSk.getText().toString();
        sNoEks = etNoEks.getText().toString();
        sNoKk = etNoKk.getText().toString();
        sNoKtp = etNoKtp.getText().toString();
        sNamaPendek = etNamaPendek.getText().toString();
        sTptLahir = etTptLahir.getText().toString();
        sTglLahir = etTglLahir.getText().toString();
        sAlamat = etAlamat.getText().toString();
        sRt = etRt.getText().toString();
        sRw = etRw.getText().toString();
        sKodePos = etKodePos.getText().toString();
        sJmlAnak = etJmlAnak.getText().toString();
        sAnak1 = etAnak1.getText().toString();
        sAnak2 = etAnak2.getText().toString();
        sAnak3 = etAnak3.getText().toString();
        sIbu = etIbu.getText().toString();
        // The status is sent as the displayed text. cekValidasi rejects the "Pilih" placeholder.
        sStatusSip = spStatusSip.getSelectedItem().toString();
        // Turns the shown gender word back into the server code "L" or "P". The placeholder
        // becomes "Pilih", which cekValidasi rejects.
        if (spJnsKelamin.getSelectedItem().toString().equals("Laki-Laki")) {
            sJnsKelamin = "L";
        } else if (spJnsKelamin.getSelectedItem().toString().equals("Perempuan")) {
            sJnsKelamin = "P";
        } else {
            sJnsKelamin = "Pilih";
        }
        // Agama, status kawin and golongan darah are sent as the displayed text, so the
        // placeholder arrives here as "Pilih" and is caught in cekValidasi.
        sAgama = spAgama.getSelectedItem().toString();
        sKawin = spKawin.getSelectedItem().toString();
        sDarah = spDarah.getSelectedItem().toString();
        // sSekolah is taken from etSekolah, so it goes back under employees_perguruan_tinggi, the
        // same key getProfil read it from.
        sSekolah = etSekolah.getText().toString();
        sNoIjazah = etNoIjazah.getText().toString();
        sTgllulus = etTgllulus.getText().toString();
        sGelarDpn = etGelarDpn.getText().toString();
        sGelarBlkg = etGelarBlkg.getText().toString();
        sIg = etIg.getText().toString();
        sFb = etFb.getText().toString();
        sTwitter = etTwitter.getText().toString();
        sYt = etYt.getText().toString();
        sTiktok = etTiktok.getText().toString();
        cekValidasi();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so the user sees one
     * message per save tap. Every editable text field counts as required, including all three
     * child names and every social account, and updDataDiri runs only when no check fails.
     */
    private void cekValidasi(){
        if (sNip.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor induk pegawai terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sBpjs.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor bpjs terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sNpwp.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor npwp terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sStr.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor str terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTglStr.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tanggal str terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sSip.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor sip terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTglSip.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tanggal sip terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sStatusSip.isEmpty() || sStatusSip.equals("Pilih")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi status sip terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sSkAwl.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor sk awal terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTglSkAwl.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tanggal sk awal terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sSk2023.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor sk 2023 terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTglSk2023.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tanggal sk 2023 terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTglSk2023Awl.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi awal kerja tanggal sk 2023 terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTglSk2023Akhr.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi akhir kerja tanggal sk 2023 terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTtdSk.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tanda tangan sk terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sNoEks.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor eks terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sNoKk.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor kk terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sNoKtp.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor ktp terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sNamaPendek.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nama tanpa gelar terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTptLahir.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tempat lahir terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTglLahir.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tanggal lahir terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sAlamat.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi alamat terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sRt.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi rt terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sRw.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi rw terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sKodePos.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi kode pos terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sJmlAnak.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi jumlah anak terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sAnak1.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi anak ke 1 terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sAnak2.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi anak ke 2 terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sAnak3.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi anak ke 3 terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sIbu.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nama ibu terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sJnsKelamin.equals("Pilih")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi jenis kelamin terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sProvinsi.equals("0")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi provinsi terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sKabupaten.equals("0")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi kabupaten terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sKecamatan.equals("0")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi kecamatan terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sDesa.equals("0")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi desa terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sAgama.equals("Pilih")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi agama terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sKawin.equals("Pilih")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi status kawin terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sDarah.equals("Pilih")) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi golongan darah terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sSekolah.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nama sekolah terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sNoIjazah.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi nomor ijazah terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTgllulus.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tanggal lulus terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sGelarDpn.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi gelar depan terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sGelarBlkg.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi gelar belakang terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sIg.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi instagram terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sFb.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi facebook terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTwitter.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi twitter terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sYt.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi youtube terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else if (sTiktok.isEmpty()) {
            CustomToast.makeText(DataDiriActivity.this, "Silahkan isi tiktok terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
        } else {
            updDataDiri();
        }
    }

    /**
     * Sends the record as form body parameters in a PUT request. The keys mirror the ones
     * getProfil reads, so a saved value shows up again on the next load. On success it restarts
     * the activity so the form reloads from the server.
     */
    private void updDataDiri() {
        mProgress.show();
        // The id sent here is the same sId used in the profile URL, so the update targets the
        // record that was loaded.
        AndroidNetworking.put(Api.BASEURl + Api.DATAUPD)
                .addBodyParameter("id", sId)
                .addBodyParameter("employees_nip", sNip)
                .addBodyParameter("employees_no_bpjs_tk", sBpjs)
                .addBodyParameter("employees_npwp", sNpwp)
                .addBodyParameter("employees_no_str", sStr)
                .addBodyParameter("employees_str_sampai_dengan", sTglStr)
                .addBodyParameter("employees_no_sip", sSip)
                .addBodyParameter("employees_sip_sampai_dengan", sTglSip)
                .addBodyParameter("employees_status_sip", sStatusSip)
                .addBodyParameter("employees_no_sk_awal_bekerja_sebelum", sSkAwl)
                .addBodyParameter("employees_tanggal_awal_bekerja_sebelum", sTglSkAwl)
                .addBodyParameter("employees_no_sk", sSk2023)
                .addBodyParameter("employees_tanggal_sk", sTglSk2023)
                .addBodyParameter("employees_tanggal_awal_kerja", sTglSk2023Awl)
                .addBodyParameter("employees_tanggal_akhir_kerja", sTglSk2023Akhr)
                .addBodyParameter("employees_tandatangan_sk", sTtdSk)
                .addBodyParameter("employees_no_peserta", sNoEks)
                .addBodyParameter("employees_kk", sNoKk)
                .addBodyParameter("employees_nik", sNoKtp)
                .addBodyParameter("employees_name_tanpa_gelar", sNamaPendek)
                .addBodyParameter("employees_tempat_lahir", sTptLahir)
                .addBodyParameter("employees_tanggal_lahir", sTglLahir)
                .addBodyParameter("employees_alamat_lengkap", sAlamat)
                .addBodyParameter("employees_rt", sRt)
                .addBodyParameter("employees_rw", sRw)
                .addBodyParameter("employees_kode_pos", sKodePos)
                .addBodyParameter("employees_jumlah_anak", sJmlAnak)
                .addBodyParameter("employees_nama_anak1", sAnak1)
                .addBodyParameter("employees_nama_anak2", sAnak2)
                .addBodyParameter("employees_nama_anak3", sAnak3)
                .addBodyParameter("employees_nama_ibu_kandung", sIbu)
                .addBodyParameter("employees_jenis_kelamin", sJnsKelamin)
                .addBodyParameter("employees_provinsi", sProvinsi)
                .addBodyParameter("employees_kabupaten", sKabupaten)
                .addBodyParameter("employees_kecamatan", sKecamatan)
                .addBodyParameter("employees_desa", sDesa)
                .addBodyParameter("employees_agama", sAgama)
                .addBodyParameter("employees_status_perkawinan", sKawin)
                .addBodyParameter("employees_golongan_darah", sDarah)
                .addBodyParameter("employees_perguruan_tinggi", sSekolah)
                .addBodyParameter("employees_no_ijazah", sNoIjazah)
                .addBodyParameter("employees_tanggal_lulus", sTgllulus)
                .addBodyParameter("employees_gelar_depan", sGelarDpn)
                .addBodyParameter("employees_gelar_belakang", sGelarBlkg)
                .addBodyParameter("sosmed_instagram", sIg)
                .addBodyParameter("sosmed_facebook", sFb)
                .addBodyParameter("sosmed_twitter", sTwitter)
                .addBodyParameter("sosmed_youtube", sYt)
                .addBodyParameter("sosmed_tiktok", sTiktok)
                .addBodyParameter("photo", sImg)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            // Success needs both the "200" status and a data.message string. If
                            // the message is missing, the catch shows the generic failure toast
                            // even though the server may have saved the data.
                            if (response.getString("status").equals("200")) {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                CustomToast.makeText(DataDiriActivity.this, msg, CustomToast.LENGTH_SHORT, 1).show();
                                // Finishing and then starting the same intent replaces this screen
                                // with a fresh copy, which runs the whole load chain again from
                                // getProfil.
                                finish();
                                startActivity(getIntent());
                            } else {
                                JSONObject temp = response.getJSONObject("data");
                                String msg = temp.getString("message");
                                // A rejected update keeps the screen and every edit in place, so
                                // the user can correct the data and save again.
                                CustomToast.makeText(DataDiriActivity.this, msg, CustomToast.LENGTH_LONG, 3).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(DataDiriActivity.this, "Gagal update data diri!", CustomToast.LENGTH_LONG, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(DataDiriActivity.this, "Error update data diri!", CustomToast.LENGTH_LONG, 3).show();
                    }
                });
    }

    /**
     * Asks for the storage permission through Dexter. Only when it is granted does this open the
     * system picker for any file type, with request code 4, which onActivityResult matches. If it
     * is denied, nothing happens and no message is shown.
     */
    protected void UploadFoto() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Intent upIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    upIntent.setType("*/*");
                    startActivityForResult(upIntent, 4);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the request lets the system dialog appear again, without showing any
                // explanation first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Handles only the picker result with code 4 and RESULT_OK; any other result, including a
     * cancelled pick, is ignored. The chosen file is read completely into memory and
     * Base64-encoded into sImg. It is shown at once but reaches the server only with the next
     * successful save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();
            // The content Uri is turned into a file path by FilePath, and the file is then opened
            // directly from that path.
            String urlImg = FilePath.getPath(DataDiriActivity.this, fileUri);
            File fileUpl = new File(urlImg);
            try (FileInputStream fis = new FileInputStream(fileUpl)) {
                FileChannel fch = fis.getChannel();
                // The channel size is cast to int because the byte array needs an int length, and
                // the whole file is read into it.
                int size = (int) fch.size();
                MappedByteBuffer mbb;
                // The read-only mapping is copied into a plain array, and the stream is closed by
                // the try-with-resources when the block ends.
                mbb = fch.map(FileChannel.MapMode.READ_ONLY, 0, size);
                byte[] imageBytes = new byte[size];
                mbb.get(imageBytes);
                fileUpl.toString().substring(Math.max(0, fileUpl.getAbsolutePath().lastIndexOf("."))).toLowerCase();
                // Base64.DEFAULT inserts line breaks into the encoded text. Base64.decode accepts
                // them, and the same string is what updDataDiri sends as "photo".
                sImg = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                // The same length test as in setData decides whether Glide treats sImg as a server
                // file name or as Base64 data.
                if (sImg.length()<1000){
                    Glide.with(this).load(sBaseFolder + sImg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_browse_image)
                            .into(ivProfil);
                } else {
                    byte[] imageAsBytes = Base64.decode(sImg, Base64.DEFAULT);
                    Glide.with(this).load(imageAsBytes)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_browse_image)
                            .into(ivProfil);
                }
                ivProfil.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
                // Any read failure shows the exception's message; sImg and the shown photo keep
                // their previous values.
                CustomToast.makeText(this, e.getMessage(), CustomToast.LENGTH_SHORT, 2).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation starts SettingActivity afresh, in place of the one below if there is
            // one, and finishes this activity.
            startActivity(new Intent(DataDiriActivity.this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            // Returning true marks the home press as handled, so the default up handling does not
            // run as well.
            return true;
        }
        // All other menu items go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back press opens SettingActivity the same way and does not call super.
        startActivity(new Intent(DataDiriActivity.this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
