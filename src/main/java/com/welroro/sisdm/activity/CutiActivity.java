/*
 * Lets an employee browse leave history by year and submit a leave request through a bottom sheet.
 * onCreate binds the screen, fills the year spinner and loads history through getData for the
 * selected year. Submitting goes through a chain of calls: validation, then cekCuti, then
 * cekHoliday for the MANAGEMENT shift, then getLoopAbsen, then one insAbsen per leave date, and
 * insCuti only after every insAbsen succeeds. Each step runs in a network callback and reads the
 * form values from shared fields instead of parameters, so later steps depend on earlier ones
 * having set sFrom, sTo, sJml, sTotal, lHoliday and lsTgl.
 */
package com.welroro.sisdm.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welroro.sisdm.adapter.RiwayatCutiAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelCutiTanggal;
import com.welroro.sisdm.model.ModelRiwayatCuti;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.FilePath;
import com.welroro.sisdm.utils.VariableGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CutiActivity extends BaseActivity {
  Button btnCuti, btnAdd, btnUploadFile;
  Spinner spJenis, spTahun;
  EditText etTglAwal, etTglAkhir, etTglKerja, etJml, etKet;
  BottomSheetDialog bottomSheetDialog;
  SharedPreferences spMob;
  String sId, sShiftName, sThnNow;
  /**
   * strThn is filled by setTanggal with the current year and the two before it. strJns is filled
   * by setJenis with a placeholder followed by the two leave types. Spinner positions follow these
   * indices.
   */
  String[] strThn = new String[3], strJns = new String[3];
  ProgressDialog mProgress;
  List<ModelRiwayatCuti> mdlRiwayatCuti = new ArrayList<>();
  RiwayatCutiAdapter rcAdapter;
  /**
   * Holds the holiday_date strings from the last successful cekHoliday reply. getLoopAbsen uses
   * them to drop holidays from the dates it submits.
   */
  List<String> lHoliday = new ArrayList<>();
  /**
   * Holds the dates getLoopAbsen decided to submit, one entry per insAbsen request. Its size is
   * the target that iAbs must reach before insCuti runs.
   */
  List<ModelCutiTanggal> lsTgl = new ArrayList<>();
  TextView tvCancel, tvNameFile, tvCutiTahun;
  RecyclerView rvHistoryCuti;
  /**
   * These strings carry the form from the sheet's listeners to the network callbacks. sFrom and
   * sTo keep the picker's unpadded form, such as "2024-3-5", and are sent in that form in URLs and
   * request bodies.
   */
  String sJenis = "", sFrom = "", sTo = "", sKet = "", sBase64 = "", sExt = "";
  /**
   * sJml is the day count getTotal computed before holidays are removed, and sTotal is what
   * insCuti sends as cuty_total. sDate and sHari are the per-date values that insAbsen reads when
   * it builds each request.
   */
  String sKerja = "", sTotal = "", sJml = "",  sDate = "", sHari = "", sFinal = "";
  /**
   * Counts successful insAbsen replies for the current submission. getLoopAbsen resets it to 0
   * before any request is sent.
   */
  int iAbs = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cuti);
    setId();
    // setTanggal needs spTahun, so it must run after setId has bound the views.
    setTanggal();

    // Android spinners report their initial selection to this listener, so the history for the
    // current year also loads when the screen first opens.
    spTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String sThn = spTahun.getSelectedItem().toString();
        // Each segment starts with "/", so the request path ends in
        // "/id/currentYear/selectedYear".
        getData("/" + sId, "/" + sThnNow, "/" + sThn);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    btnAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each tap inflates a fresh sheet and rebinds these fields. From then on, the listeners
        // and submit logic refer to the newest sheet's views, and no date or file of an earlier
        // sheet is kept.
        sFrom = sTo = sBase64 = "";
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_cuti, null);
        spJenis  = dialogView.findViewById(R.id.spJenis);
        etTglAwal = dialogView.findViewById(R.id.etTglAwal);
        etTglAkhir = dialogView.findViewById(R.id.etTglAkhir);
        etTglKerja = dialogView.findViewById(R.id.etTglKerja);
        etJml = dialogView.findViewById(R.id.etJml);
        etKet = dialogView.findViewById(R.id.etKet);
        btnCuti = dialogView.findViewById(R.id.btnCuti);
        btnUploadFile = dialogView.findViewById(R.id.btnUploadFile);
        tvCancel = dialogView.findViewById(R.id.tvCancel);
        tvNameFile = dialogView.findViewById(R.id.tvNameFile);

        bottomSheetDialog = new BottomSheetDialog(CutiActivity.this);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();

        // Each new sheet gets a fresh adapter, so the leave type always starts at the "Pilih"
        // placeholder.
        setJenis();

        etTglAwal.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Calendar calendar = Calendar.getInstance();
            int consTahun = calendar.get(Calendar.YEAR);
            int consBulan = calendar.get(Calendar.MONTH);
            int consHari = calendar.get(Calendar.DAY_OF_MONTH);
            // iMax is the length of the current month. It sets the last selectable day five months
            // ahead in the setMaxDate step below.
            int iMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(CutiActivity.this, new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Month and day are not zero-padded, so 5 March 2024 becomes "2024-3-5".
                // setTglFromTo splits on "-", and the "yyyy-MM-dd" parsers in getTotal and
                // getLoopAbsen still read this form.
                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                etTglAwal.setText(sTgl);

                sFrom = etTglAwal.getText().toString();
                sTo = etTglAkhir.getText().toString();

                // Picking only a start date records it without any check. The order check and the
                // day count run only once both dates are present.
                if (!sFrom.isEmpty() && !sTo.isEmpty()) {
                  // setTglFromTo returns 1 when the end date is earlier than the start date. Equal
                  // dates pass and count as one day.
                  if (setTglFromTo(sFrom, sTo) == 1) {
                    etTglAwal.setText("");
                    sFrom = "";
                    etJml.setText("");
                    Toast.makeText(CutiActivity.this, "Tanggal awal tidak boleh lebih besar dari tanggal akhir!", Toast.LENGTH_SHORT).show();
                  } else {
                    getTotal();
                  }
                }
              }
            }, consTahun, consBulan, consHari);
            Calendar minTgl = Calendar.getInstance();
            minTgl.set(consTahun, consBulan, 1);
            // The earliest selectable date is the first day of the current month, so days already
            // gone in this month can still be chosen.
            datePickerDialog.getDatePicker().setMinDate(minTgl.getTimeInMillis());

            Calendar maxTgl = Calendar.getInstance();
            // Calendar is lenient by default, so a day past the target month's end rolls forward.
            // For example, on a date in January (31 days), month + 5 is June, and June 31
            // normalises to 1 July.
            maxTgl.set(consTahun, consBulan + 5, iMax);
            datePickerDialog.getDatePicker().setMaxDate(maxTgl.getTimeInMillis());
            datePickerDialog.show();
          }
        });

        etTglAkhir.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Calendar calendar = Calendar.getInstance();
            int consTahun = calendar.get(Calendar.YEAR);
            int consBulan = calendar.get(Calendar.MONTH);
            int consHari = calendar.get(Calendar.DAY_OF_MONTH);
            int iMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(CutiActivity.this, new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                etTglAkhir.setText(sTgl);

                sFrom = etTglAwal.getText().toString();
                sTo = etTglAkhir.getText().toString();

                // The start date must be set first. Otherwise the chosen end date is cleared
                // again.
                if (sFrom.isEmpty()) {
                  etTglAkhir.setText("");
                  etJml.setText("");
                  Toast.makeText(CutiActivity.this, "Tanggal awal harus dipilih lebih dahulu!", Toast.LENGTH_SHORT).show();
                } else {
                  if (setTglFromTo(sFrom, sTo) == 1) {
                    etTglAkhir.setText("");
                    sTo = "";
                    etJml.setText("");
                    Toast.makeText(CutiActivity.this, "Tanggal akhir tidak boleh lebih kecil dari tanggal awal!", Toast.LENGTH_SHORT).show();
                  } else {
                    getTotal();
                  }
                }
              }
            }, consTahun, consBulan, consHari);
            Calendar minTgl = Calendar.getInstance();
            minTgl.set(consTahun, consBulan, 1);
            datePickerDialog.getDatePicker().setMinDate(minTgl.getTimeInMillis());

            Calendar maxTgl = Calendar.getInstance();
            maxTgl.set(consTahun, consBulan + 5, iMax);
            datePickerDialog.getDatePicker().setMaxDate(maxTgl.getTimeInMillis());
            datePickerDialog.show();
          }
        });

        etTglKerja.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Calendar calendar = Calendar.getInstance();
            int consTahun = calendar.get(Calendar.YEAR);
            int consBulan = calendar.get(Calendar.MONTH);
            int consHari = calendar.get(Calendar.DAY_OF_MONTH);
            int iMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(CutiActivity.this, new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String sTgl = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                etTglKerja.setText(sTgl);
                // Lets the user override the return-to-work date. getTotal writes a new one
                // through getTglMasuk whenever a valid range is picked again.
                sKerja = etTglKerja.getText().toString();
              }
            }, consTahun, consBulan, consHari);
            Calendar minTgl = Calendar.getInstance();
            minTgl.set(consTahun, consBulan, 1);
            datePickerDialog.getDatePicker().setMinDate(minTgl.getTimeInMillis());

            Calendar maxTgl = Calendar.getInstance();
            maxTgl.set(consTahun, consBulan + 5, iMax);
            datePickerDialog.getDatePicker().setMaxDate(maxTgl.getTimeInMillis());
            datePickerDialog.show();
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

        btnCuti.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // sKerja is taken from the field rather than from the picker, so both the value
            // getTglMasuk filled in and a manually picked date are honoured.
            sKet = etKet.getText().toString();
            sKerja = etTglKerja.getText().toString();
            sTotal = etJml.getText().toString();

            // The checks run in order, and only the first one that fails shows a message. A file
            // must have been read successfully, which leaves sBase64 non-empty.
            if (spJenis.getSelectedItem().toString().equals("Pilih")) {
              CustomToast.makeText(CutiActivity.this, "Silahkan pilih jenis cuti terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
            } else if (sFrom.isEmpty()) {
              CustomToast.makeText(CutiActivity.this, "Silahkan isi tanggal awal terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
            } else if (sTo.isEmpty()) {
              CustomToast.makeText(CutiActivity.this, "Silahkan isi tanggal akhir terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
            } else if (sKet.isEmpty()) {
              CustomToast.makeText(CutiActivity.this, "Silahkan isi keterangan terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
            } else if (sBase64.isEmpty()) {
              CustomToast.makeText(CutiActivity.this, "Silahkan upload file terlebih dahulu!", CustomToast.LENGTH_SHORT, 2).show();
            } else {
              // While VariableGlobal.vgAksi is "2", the request is refused before any network call
              // is made.
              if (VariableGlobal.vgAksi.equals("2")) {
                CustomToast.makeText(CutiActivity.this, "Maaf status bendahara sedang proses pencairan, tidak bisa melakukan aktivitas upload, silahkan ditunggu!", CustomToast.LENGTH_SHORT, 2).show();
              } else {
                // "Pilih" was already rejected above, so one of these two branches always sets
                // sJenis.
                if (spJenis.getSelectedItem().toString().equals("Cuti Tahunan")) {
                  sJenis = "1";
                } else if (spJenis.getSelectedItem().toString().equals("Cuti Melahirkan")) {
                  sJenis = "2";
                }

                if (sShiftName.equals("MANAGEMENT")) {
                  // For MANAGEMENT, getTotal writes "0" when every day in the range falls on a
                  // weekend, so such a range never reaches the server.
                  if (sTotal.equals("0")) {
                    CustomToast.makeText(CutiActivity.this, "Tidak bisa mengajukan cuti di hari weekend!", CustomToast.LENGTH_SHORT, 2).show();
                  } else {
                    cekCuti(sId);
                  }
                } else {
                  cekCuti(sId);
                }
              }
            }
          }
        });
      }
    });
  }

  /**
   * Binds the main screen's views, prepares the shared progress dialog and reads the employee id
   * and shift name from the "PrefLog" preferences. A missing key gives "". That leaves sId empty
   * in every URL and body, and sends the user down the non-MANAGEMENT path everywhere.
   */
  private void setId() {
    tvCutiTahun = findViewById(R.id.tvCutiTahun);
    spTahun = findViewById(R.id.spTahun);
    rvHistoryCuti = findViewById(R.id.rvHistoryCuti);
    btnAdd = findViewById(R.id.btnAdd);

    setToolbar();
    mProgress = new ProgressDialog(this);
    mProgress.setTitle("Mohon tunggu");
    mProgress.setCancelable(false);
    mProgress.setMessage("Loading data");
    spMob = getApplicationContext().getSharedPreferences("PrefLog", Context.MODE_PRIVATE);
    sId = spMob.getString("str_id", "");
    sShiftName = spMob.getString("shift_name", "");

    rvHistoryCuti.setHasFixedSize(true);
    rvHistoryCuti.setLayoutManager(new LinearLayoutManager(this));
  }

  /**
   * Fills the year spinner with the current year and the two years before it, for example "2024",
   * "2023", "2022". It stores the current year in sThnNow, which getData sends alongside the
   * selected year.
   */
  private void setTanggal() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
    String strNow, strBefore, strBefore2;
    Calendar calendar = Calendar.getInstance();
    Date dateNow = calendar.getTime();
    strNow = dateFormat.format(dateNow.getTime());
    sThnNow = strNow;
    strThn[0] = strNow;

    calendar.add(Calendar.YEAR, -1);
    Date dateBefore = calendar.getTime();
    strBefore = dateFormat.format(dateBefore);
    strThn[1] = strBefore;

    calendar.add(Calendar.YEAR, -1);
    Date dateBefore2 = calendar.getTime();
    strBefore2 = dateFormat.format(dateBefore2);
    strThn[2] = strBefore2;

    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(CutiActivity.this, android.R.layout.simple_spinner_item, strThn);
    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spTahun.setAdapter(arrayAdapter);
  }

  /**
   * Fills the type spinner of the currently bound sheet. It must run after spJenis is rebound to
   * the new sheet's view.
   */
  private void setJenis() {
    strJns[0] = "Pilih";
    strJns[1] = "Cuti Tahunan";
    strJns[2] = "Cuti Melahirkan";

    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(CutiActivity.this, android.R.layout.simple_spinner_item, strJns);
    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spJenis.setAdapter(arrayAdapter);
  }

  /**
   * Compares two "y-m-d" strings field by field as numbers: year first, then month, then day. It
   * returns 1 only when the end date is earlier than the start date. For example, "2024-3-10" to
   * "2024-3-9" gives 1, and "2023-12-31" to "2024-1-1" gives 0. Input must have three numeric
   * parts, or parseInt and the array index throw.
   */
  private static int setTglFromTo(String sFrom, String sTo) {
    String[] aFrom, aTo;
    int iTglFrom, iBlnFrom, iThnFrom;
    int iTglEnd, iBlnEnd, iThnEnd;
    int iCek = 0;

    aFrom = sFrom.split("-");
    iTglFrom = Integer.parseInt(aFrom[2]);
    iBlnFrom = Integer.parseInt(aFrom[1]);
    iThnFrom = Integer.parseInt(aFrom[0]);

    aTo = sTo.split("-");
    iTglEnd = Integer.parseInt(aTo[2]);
    iBlnEnd = Integer.parseInt(aTo[1]);
    iThnEnd = Integer.parseInt(aTo[0]);

    if (iThnEnd > iThnFrom) {
      iCek = 0;
    } else if (iThnEnd == iThnFrom) {
      if (iBlnEnd > iBlnFrom) {
        iCek = 0;
      } else if (iBlnEnd == iBlnFrom) {
        if (iTglEnd >= iTglFrom) {
          iCek = 0;
        } else {
          iCek = 1;
        }
      } else {
        iCek = 1;
      }
    } else {
      iCek = 1;
    }
    return iCek;
  }

  /**
   * Converts the millisecond gap to whole days, dropping any remainder. For example, 2024-3-5 to
   * 2024-3-7 gives 2. Callers add 1 to count both ends of the range.
   */
  private static long getRangeDay(Date startDate, Date endDate) {
    long timeDiff = endDate.getTime() - startDate.getTime();
    return TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
  }

  /**
   * Fills etJml with the leave length for the picked range and stores it in sJml. It then proposes
   * the return date. MANAGEMENT counts only weekdays, and every other shift counts every calendar
   * day, both ends included.
   */
  private void getTotal() {
    Date startDate, endDate;
    long iDay;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    try {
      startDate = format.parse(sFrom);
      endDate = format.parse(sTo);
      iDay = getRangeDay(startDate, endDate);

      if (sShiftName.equals("MANAGEMENT")) {
        int iWeekend = 0;

        // The loop runs iDay + 1 times, so the start and end dates are both checked.
        for (int i = 0; i <= iDay; i++) {
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(startDate);
          calendar.add(Calendar.DATE, i);
          Date dHari = calendar.getTime();

          // "EEEE" formats in the device's default locale, which is why both English and
          // Indonesian weekend names are accepted.
          SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
          String namaHari = sdf.format(dHari);
          if (namaHari.equals("Saturday") || namaHari.equals("Sunday") || namaHari.equals("Sabtu") || namaHari.equals("Minggu")) {
            iWeekend++;
          }
        }
        // For example, Friday 2024-3-1 to Monday 2024-3-4 gives iDay = 3 with 2 weekend days, so
        // (3 - 2) + 1 = 2.
        etJml.setText(String.valueOf((iDay - iWeekend) + 1));
      } else {
        etJml.setText(String.valueOf(iDay + 1));
      }
      sJml = etJml.getText().toString();
      getTglMasuk(endDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the first day after endDate into etTglKerja. For MANAGEMENT it takes the first weekday
   * within the next seven days, so an end on Friday proposes the following Monday.
   */
  private void getTglMasuk(Date endDate) {
    for (int i = 1; i <= 7; i++) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(endDate);
      calendar.add(Calendar.DATE, i);
      Date dHari = calendar.getTime();

      if (sShiftName.equals("MANAGEMENT")) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String namaHari = sdf.format(dHari);
        if (!namaHari.equals("Saturday") && !namaHari.equals("Sunday") && !namaHari.equals("Sabtu") && !namaHari.equals("Minggu")) {
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
          // This local variable shadows the field. The field is only filled from etTglKerja when
          // the form is submitted.
          String sKerja = format.format(dHari);
          etTglKerja.setText(sKerja);
          // Setting i to 7 ends the loop after the first suitable day.
          i = 7;
        }
      } else {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String sKerja = format.format(dHari);
        etTglKerja.setText(sKerja);
        i = 7;
      }
    }
  }

  /**
   * Asks for the camera permission through Dexter and opens a picker for any file type only once
   * it is granted. If the permission is denied, nothing opens and no message is shown.
   */
  private void uploadFile() {
    Dexter.withActivity(this)
        .withPermissions(Manifest.permission.CAMERA)
        .withListener(new MultiplePermissionsListener() {
          @Override
          public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) {
              Intent upIntent = new Intent(Intent.ACTION_GET_CONTENT);
              upIntent.setType("*/*");
              // Request code 3 is matched in onActivityResult.
              startActivityForResult(upIntent, 3);
            }
          }

          @Override
          public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            token.continuePermissionRequest();
          }
        }).check();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker leaves the previous file name and sBase64 as they were.
    if (requestCode == 3 && resultCode == RESULT_OK) {
      Uri fileUri = data.getData();
      // The returned string is used as a file path to read the chosen file.
      String urlImg = FilePath.uploadFile(this, fileUri, getResources().getString(R.string.app_name));

      File fileUpl = new File(urlImg);
      // The name is shown before reading the file. If the read fails, the name stays visible while
      // sBase64 keeps its earlier value.
      tvNameFile.setText(fileUpl.getName());

      try (FileInputStream fis = new FileInputStream(fileUpl)) {
        FileChannel fch = fis.getChannel();
        // The whole file is read into memory and must fit an int size. Base64.DEFAULT
        // inserts line breaks. sExt keeps the leading dot, for example ".pdf", and a name
        // without a dot gives "".
        int size = (int) fch.size();
        MappedByteBuffer mbb = fch.map(FileChannel.MapMode.READ_ONLY, 0, size);
        byte[] imageBytes = new byte[size];
        mbb.get(imageBytes);
        sBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        String sName = fileUpl.getName();
        sExt = sName.contains(".") ? sName.substring(sName.lastIndexOf(".")) : "";
      } catch (IOException e) {
        e.printStackTrace();
        CustomToast.makeText(CutiActivity.this, e.getMessage(), CustomToast.LENGTH_SHORT, 2).show();
      }
    }
  }

  /**
   * Loads the leave history for the employee and year into the list. The year summary is shown in
   * tvCutiTahun. The progress dialog stays up until either callback runs.
   */
  private void getData(String id, String tahunnow, String tahun) {
    mProgress.show();
    AndroidNetworking.get(Api.BASEURl + Api.RIWAYATCUTI + id + tahunnow + tahun)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            mProgress.dismiss();
            // The list is emptied and the adapter is notified before the status is checked. A
            // non-200 reply therefore leaves the history empty.
            mdlRiwayatCuti.clear();
            if (rcAdapter != null) rcAdapter.notifyDataSetChanged();
            try {
              if (response.getString("status").equals("200")) {
                JSONArray dta = response.getJSONArray("data");
                for (int i = 0; i < dta.length(); i++) {
                  JSONObject temp = dta.getJSONObject(i);
                  ModelRiwayatCuti dataApi = new ModelRiwayatCuti();

                  dataApi.setStrTanggalAwal(temp.getString("cuty_start"));
                  dataApi.setStrTanggalAkhir(temp.getString("cuty_end"));
                  dataApi.setStrTotal(temp.getString("cuty_total"));
                  dataApi.setStrKeterangan(temp.getString("cuty_description"));
                  dataApi.setStrDateWork(temp.getString("date_work"));
                  dataApi.setStrTotalTahun(temp.getString("total"));
                  dataApi.setStrStatus(temp.getString("cuty_status"));

                  // This runs for every row, so the last row's total is the one left on screen.
                  // With no rows, the previous text stays.
                  tvCutiTahun.setText(dataApi.getStrTotalTahun());
                  mdlRiwayatCuti.add(dataApi);
                }
                // A new adapter is attached after each successful load, wrapping the same list
                // object.
                rcAdapter = new RiwayatCutiAdapter(CutiActivity.this, mdlRiwayatCuti);
                rvHistoryCuti.setAdapter(rcAdapter);
              } else {
                String msg = response.getJSONObject("data").getString("message");
                CustomToast.makeText(CutiActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
              }
            } catch (JSONException e) {
              CustomToast.makeText(CutiActivity.this, "Gagal Riwayat Cuti!", CustomToast.LENGTH_SHORT, 3).show();
            }
          }

          @Override
          public void onError(ANError anError) {
            mProgress.dismiss();
            CustomToast.makeText(CutiActivity.this, "Error Riwayat Cuti!", CustomToast.LENGTH_SHORT, 3).show();
          }
        });
  }

  /**
   * Asks the server about existing records for the employee between sFrom and sTo before anything
   * is written.
   */
  private void cekCuti(String id) {
    mProgress.show();
    AndroidNetworking.get(Api.BASEURl + Api.CUTICEK + "/" + id + "/" + sFrom + "/" + sTo)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            mProgress.dismiss();
            try {
              // Status "200" here means records already exist in the range, and the request is
              // refused. Any other status lets the submission continue.
              if (response.getString("status").equals("200")) {
                CustomToast.makeText(CutiActivity.this, "Maaf, tidak bisa melakukan pengajuan cuti, dikarenakan ada data absen sebelumnya !!!", CustomToast.LENGTH_SHORT, 2).show();
              } else {
                if (sShiftName.equals("MANAGEMENT")) {
                  cekHoliday();
                } else {
                  getLoopAbsen();
                }
              }
            } catch (JSONException e) {
              CustomToast.makeText(CutiActivity.this, "Gagal Cek Cuti!", CustomToast.LENGTH_SHORT, 3).show();
            }
          }

          @Override
          public void onError(ANError anError) {
            mProgress.dismiss();
            CustomToast.makeText(CutiActivity.this, "Error Cek Cuti!", CustomToast.LENGTH_SHORT, 3).show();
          }
        });
  }

  /**
   * Fetches holidays between sFrom and sTo. It subtracts their count from the day total before
   * getLoopAbsen builds the per-date list.
   */
  private void cekHoliday() { // cek data holiday
    mProgress.show();
    AndroidNetworking.get(Api.BASEURl + Api.CUTIHOLIDAY + "/" + sFrom + "/" + sTo)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            mProgress.dismiss();
            try {
              if (response.getString("status").equals("200")) {
                // The list is replaced only on status "200". On any other status, the previous
                // submission's holidays and totals stay in place.
                lHoliday.clear();
                JSONArray dta = response.getJSONArray("data");
                for (int i = 0; i < dta.length(); i++) {
                  JSONObject temp = dta.getJSONObject(i);
                  lHoliday.add(temp.getString("holiday_date"));
                }
                int iHoliday = dta.length();
                // The weekday count getTotal put in the field has the returned holidays subtracted,
                // so a second press subtracts them only once. For example, a total of "5" with 1
                // holiday in range becomes "4". This assumes the server returns only holidays
                // inside sFrom..sTo.
                int iFinTo = Integer.parseInt(sJml) - iHoliday;
                sTotal = String.valueOf(iFinTo);
                etJml.setText(sTotal);
              }
              // getLoopAbsen runs for every reply that parses, whatever its status.
              getLoopAbsen();
            } catch (JSONException e) {
              CustomToast.makeText(CutiActivity.this, "Gagal Holiday Cuti!", CustomToast.LENGTH_SHORT, 3).show();
            }
          }

          @Override
          public void onError(ANError anError) {
            mProgress.dismiss();
            CustomToast.makeText(CutiActivity.this, "Error Holiday Cuti!", CustomToast.LENGTH_SHORT, 3).show();
          }
        });
  }

  /**
   * Expands sFrom..sTo into lsTgl and sends one insAbsen request per date. For MANAGEMENT it
   * leaves out weekends and any date found in lHoliday; other shifts submit every calendar day. An
   * empty result stops here with a message and nothing is sent.
   */
  private void getLoopAbsen() {
    Date startDate, endDate;
    long iDay;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    try {
      startDate = dateFormat.parse(sFrom);
      endDate = dateFormat.parse(sTo);
      iDay = getRangeDay(startDate, endDate);

      lsTgl.clear();
      iAbs = 0;
      // The loop is inclusive, matching the count getTotal made for the same range.
      for (int i = 0; i <= iDay; i++) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, i);
        Date dHari = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String namaHari = sdf.format(dHari);

        if (sShiftName.equals("MANAGEMENT")) {
          if (!namaHari.equals("Saturday") && !namaHari.equals("Sunday") && !namaHari.equals("Sabtu") && !namaHari.equals("Minggu")) {
            // When there are no holidays, this branch adds the date exactly as the
            // holiday-filtering branch below would.
            if (lHoliday.size() == 0) {
              ModelCutiTanggal dataTgl = new ModelCutiTanggal();
              dataTgl.setStrTanggal(dateFormat.format(dHari.getTime()));
              dataTgl.setStrHari(namaHari);
              lsTgl.add(dataTgl);
            } else {
              // skip dates that are holidays
              if (!lHoliday.contains(dateFormat.format(dHari.getTime()))) {
                ModelCutiTanggal dataTgl = new ModelCutiTanggal();
                dataTgl.setStrTanggal(dateFormat.format(dHari.getTime()));
                dataTgl.setStrHari(namaHari);
                lsTgl.add(dataTgl);
              }
            }
          }
        } else {
          ModelCutiTanggal dataTgl = new ModelCutiTanggal();
          dataTgl.setStrTanggal(dateFormat.format(dHari.getTime()));
          dataTgl.setStrHari(namaHari);
          lsTgl.add(dataTgl);
        }
      }

      if (lsTgl.size() == 0) { // cek di hari libur
        CustomToast.makeText(CutiActivity.this, "Tidak bisa mengajukan cuti di hari libur!", CustomToast.LENGTH_LONG, 2).show();
      } else { // ready to insert data
        // The requests are sent without waiting for replies. insAbsen reads sDate and sHari while
        // it builds each request, so each one carries its own date before the next iteration
        // overwrites the fields.
        for (int x = 0; x < lsTgl.size(); x++) {
          sDate = lsTgl.get(x).getStrTanggal();
          sHari = lsTgl.get(x).getStrHari();
          insAbsen();
        }
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts one attendance row for sDate and sHari with fixed time and flag values, marking that day
   * as leave. Each call shows the shared progress dialog, and whichever reply arrives first
   * dismisses it.
   */
  private void insAbsen() {
    mProgress.show();
    AndroidNetworking.post(Api.BASEURl + Api.CUTIABSEN)
        .addBodyParameter("employees_id", sId)
        .addBodyParameter("presence_date", sDate)
        .addBodyParameter("time_in", "07:10")
        .addBodyParameter("time_out", "00:00")
        .addBodyParameter("present_id", "4")
        .addBodyParameter("today", sHari)
        .addBodyParameter("information", sKet)
        .addBodyParameter("valid_cuti", "1")
        .addBodyParameter("take_absent", "1")
        .setPriority(Priority.HIGH)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            mProgress.dismiss();
            try {
              if (response.getString("status").equals("200")) {
                // Replies may arrive in any order, so only the count of successes matters.
                iAbs++;
                // For example, with three dates insCuti runs after the third success. A single
                // failed or errored request keeps iAbs below the size, so insCuti never runs for
                // that submission.
                if (iAbs == lsTgl.size()) {
                  insCuti();
                } else {
                  sFinal = "NO";
                }
              } else {
                String msg = response.getJSONObject("data").getString("message");
                CustomToast.makeText(CutiActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();
              }
            } catch (JSONException e) {
              CustomToast.makeText(CutiActivity.this, "Gagal insert cuti absen!", CustomToast.LENGTH_LONG, 2).show();
            }
          }

          @Override
          public void onError(ANError anError) {
            mProgress.dismiss();
            CustomToast.makeText(CutiActivity.this, "Error insert cuti absen!", CustomToast.LENGTH_LONG, 2).show();
          }
        });
  }

  /**
   * Posts the leave request itself: type, range, return date, total, note and the Base64 file.
   * This is the last step of the chain and runs only after every date was accepted.
   */
  private void insCuti() {
    mProgress.show();
    AndroidNetworking.post(Api.BASEURl + Api.CUTIINS)
        .addBodyParameter("employees_id", sId)
        .addBodyParameter("kategori_id", sJenis)
        .addBodyParameter("cuty_start", sFrom)
        .addBodyParameter("cuty_end", sTo)
        .addBodyParameter("date_work", sKerja)
        .addBodyParameter("cuty_total", sTotal)
        .addBodyParameter("cuty_description", sKet)
        .addBodyParameter("cuty_status", "3")
        .addBodyParameter("cuty_subkor_id", "")
        .addBodyParameter("cuty_kabag", "1")
        .addBodyParameter("files", sBase64)
        .setPriority(Priority.HIGH)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            mProgress.dismiss();
            try {
              if (response.getString("status").equals("200")) {
                JSONObject temp = response.getJSONObject("data");
                String msg = temp.getString("message");
                CustomToast.makeText(CutiActivity.this, msg, CustomToast.LENGTH_LONG, 2).show();

                // Finishing and restarting with the same intent rebuilds the screen, which reloads
                // the history and discards the sheet.
                finish();
                startActivity(getIntent());
              } else {
                JSONObject temp = response.getJSONObject("data");
                String msg = temp.getString("message");
                CustomToast.makeText(CutiActivity.this, msg, CustomToast.LENGTH_SHORT, 2).show();
              }
            } catch (JSONException e) {
              CustomToast.makeText(CutiActivity.this, "Gagal insert cuti!", CustomToast.LENGTH_SHORT, 2).show();
            }
          }

          @Override
          public void onError(ANError anError) {
            mProgress.dismiss();
            CustomToast.makeText(CutiActivity.this, "Error insert cuti!", CustomToast.LENGTH_SHORT, 2).show();
          }
        });
  }

  /**
   * The Up button opens HomeActivity without finishing this one.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Respond to the action bar's Up/Home button
    if (item.getItemId() == android.R.id.home) {
      startActivity(new Intent(CutiActivity.this, HomeActivity.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    startActivity(new Intent(CutiActivity.this, HomeActivity.class));
  }
}
