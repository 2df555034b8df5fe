/*
 * Shows the signed-in employee's attendance summary for the current month. It reads the ids, shift
 * and category from the "PrefLog" shared preferences and requests that month's record from the
 * server. From that record it derives an attendance percentage, a net amount and a piket total,
 * then draws a bar chart of the attendance counts. Control runs onCreate, setId and getData, then
 * setData and setBar once the asynchronous response arrives with status "200". The methods share
 * the response values through string fields, and only setData and setBar parse them, so parse
 * errors land in the response callback's catch block.
 */
package com.welroro.sisdm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.welroro.sisdm.R;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformasiPentingActivity extends BaseActivity {

    TextView tvUsername, tvJam, tvKaryawan, tvPresentasi, tvUang, tvPiket;
    private ProgressDialog mProgress;
    private String sKategori, sShift, hadir_value, izin, total_sakit, total_cuty,
            query_tl, query_pc, total_tl, total_pc, presentasi_show, tampil_jhk,
            liburnasional, show_tampil, jhk_total, cuti_ext, dinas_ext,
            pc1, pc2, pc3, pc4, hitung_gaji_bayar, hitung_pajak_persen,
            hitung_perkalian, hitung_ptkp, hitung_hasil_ptkp, hitung_bagi;
    private String list_libur, list_kerja, piket_s, piket_m, piket_pp, piket_ss, piket_mm;
    private int iMonth, iYear, list_pajak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informasi_penting);
        // Seeds the chart counters with "0"; every other response field stays null until getData's
        // loop assigns it.
        hadir_value = "0";
        total_sakit = "0";
        izin = "0";
        total_cuty = "0";
        query_tl = "0";
        query_pc = "0";
        setId();
    }

    public void setId() {
        tvUsername = findViewById(R.id.tvUsername);
        tvJam = findViewById(R.id.tvJam);
        tvKaryawan = findViewById(R.id.tvKaryawan);
        tvPresentasi = findViewById(R.id.tvPresentasi);
        tvUang = findViewById(R.id.tvUang);
        tvPiket = findViewById(R.id.tvPiket);

        setToolbar();
        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang mengambil data");

        // Missing keys read as "", so an empty shift or category falls into the else branches of
        // getData and setData.
        SharedPreferences spMob = getApplicationContext().getSharedPreferences("PrefLog", Context.MODE_PRIVATE);

        tvUsername.setText(spMob.getString("str_employees_name", ""));
        tvJam.setText(spMob.getString("shift_name", ""));
        tvKaryawan.setText(spMob.getString("str_jml", "") + " orang");

        String sId = spMob.getString("str_id", "");
        String sGaji = spMob.getString("str_gaji", "");
        sShift = spMob.getString("str_shift_id", "");
        sKategori = spMob.getString("str_kategori", "");

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based; iMonth keeps that form so setData can pass it back to
        // Calendar.set, and only the URL adds 1.
        iMonth = calendar.get(Calendar.MONTH);
        iYear = calendar.get(Calendar.YEAR);

        // Each argument carries its own leading slash, so the path segments are concatenated in
        // the order id, month, year, salary id.
        getData("/"+sId, "/"+(iMonth + 1), "/"+iYear, "/"+sGaji);
    }

    private void getData(String id, String bln, String thn, String gaji_id)
    {
        // Hidden again in both callbacks; onDestroy dismisses it.
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl+ Api.PRESEN + id + bln + thn + gaji_id)
                .setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.hide();
                        try {
                            // The result is discarded, but a response without a non-empty array
                            // under key "0" throws here and shows the failure toast before the
                            // status is read.
                            response.getJSONArray("0").getJSONObject(0);
                            String status = response.getString("status");
                            // The status is compared as text, so a response whose status is not
                            // exactly "200" shows dashes instead of figures.
                            if (status.equals("200"))
                            {
                                JSONArray dta = response.getJSONArray("data");

                                // Each element overwrites the same fields, so with several
                                // elements only the last one's values reach setData.
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    hadir_value = temp.getString("hadir");
                                    izin = temp.getString("izin");
                                    total_cuty = temp.getString("cuti");
                                    query_tl = temp.getString("telat");
                                    query_pc = temp.getString("pulang_cepat");
                                    total_sakit = temp.getString("sakit");
                                    jhk_total = temp.getString("jhk");
                                    liburnasional = temp.getString("libur");
                                    show_tampil = temp.getString("gaji");
                                    cuti_ext = temp.getString("cuti_ext");
                                    temp.getString("sakit_ext");
                                    dinas_ext = temp.getString("dinas_ext");
                                    pc1 = temp.getString("pulang_cepat1");
                                    pc2 = temp.getString("pulang_cepat2");
                                    pc3 = temp.getString("pulang_cepat3");
                                    pc4 = temp.getString("pulang_cepat4");
                                    hitung_gaji_bayar = temp.getString("hitung_gaji_bayar");
                                    hitung_pajak_persen = temp.getString("hitung_pajak_persen");
                                    hitung_perkalian = temp.getString("hitung_perkalian");
                                    hitung_ptkp = temp.getString("hitung_ptkp");
                                    hitung_hasil_ptkp = temp.getString("hitung_hasil_ptkp");
                                    hitung_bagi = temp.getString("hitung_bagi");
                                    total_tl = temp.getString("total_tl");
                                    total_pc = temp.getString("total_pc");

                                    // The category picks which workday and holiday count keys to
                                    // read; any other category sets both counts to "0", which
                                    // makes the piket total 0.
                                    if (sKategori.equals("4")) {
                                        list_kerja = temp.getString("list_kerja4");
                                        list_libur = temp.getString("list_libur4");
                                    } else if (sKategori.equals("5")) {
                                        list_kerja = temp.getString("list_kerja5");
                                        list_libur = temp.getString("list_libur5");
                                    } else if (sKategori.equals("6")) {
                                        list_kerja = temp.getString("list_kerja6");
                                        list_libur = temp.getString("list_libur6");
                                    } else {
                                        list_kerja = "0";
                                        list_libur = "0";
                                    }

                                    piket_s = temp.getString("piket_s");
                                    piket_m = temp.getString("piket_m");
                                    piket_pp = temp.getString("piket_pp");
                                    piket_ss = temp.getString("piket_ss");
                                    piket_mm = temp.getString("piket_mm");
                                }

                                // setData runs inside the try, so its NumberFormatException is
                                // caught here too, including the case of an empty data array where
                                // piket_s is still null.
                                setData();

                            } else {
                                tvPresentasi.setText("-");
                                tvUang.setText("-");
                            }
                        } catch (JSONException | NumberFormatException e) {
                            CustomToast.makeText(InformasiPentingActivity.this, "Gagal Riwayat Presen!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgress.hide();
                        CustomToast.makeText(InformasiPentingActivity.this, "Error Riwayat Presen!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void setData()
    {
        // Workday and holiday rates are summed separately; for example, piket_s 10000 and piket_m
        // 5000 with list_kerja 4 give 60000 for workdays.
        int piket_today = Integer.parseInt(piket_s) + Integer.parseInt(piket_m);
        int piket_today_sunday = Integer.parseInt(piket_pp) + Integer.parseInt(piket_ss) + Integer.parseInt(piket_mm);
        int total_piket_kerja = Integer.parseInt(list_kerja) * piket_today;
        int total_piket_libur = Integer.parseInt(list_libur) * piket_today_sunday;
        int total_piket_rp = total_piket_kerja + total_piket_libur;
        // Every branch sets list_pajak to 0, so total_uang equals total_piket_rp.
        if (sKategori.equals("4")) {
            list_pajak = 0;
        } else if (sKategori.equals("5")) {
            list_pajak = 0;
        } else if (sKategori.equals("6")) {
            list_pajak = 0;
        } else {
            list_pajak = 0;
        }
        int total_uang = total_piket_rp - list_pajak;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, iYear);
        calendar.set(Calendar.MONTH, iMonth);
        // Days in the month iMonth/iYear, for example 30.
        int jumlahhari = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // count Sundays (sum) and Saturdays (sum1) in the current month
        int sum = 0;
        int sum1 = 0;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, iYear);
        cal.set(Calendar.MONTH, iMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int month = cal.get(Calendar.MONTH);

        // The do-while counts day 1 first and stops once adding a day rolls the calendar into the
        // next month.
        do {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SUNDAY) {
                sum++;
            } else if (dayOfWeek == Calendar.SATURDAY) {
                sum1++;
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        } while (cal.get(Calendar.MONTH) == month);

        // For a 30-day month with 4 Sundays and 4 Saturdays and libur "1", kalender_saatini is 26
        // and total_rows_kalender is 21.
        int kalender_saatini = jumlahhari - sum;
        int total_rows_kalender = kalender_saatini - sum1 - Integer.parseInt(liburnasional);

        // Shift "1" uses the calendar-derived day count; other shifts take the server's jhk value.
        if (sShift.equals("1")) {
            tampil_jhk = String.valueOf(total_rows_kalender);
        } else {
            tampil_jhk = jhk_total;
        }



        // Each early-leave count is weighted at 180 minutes.
        int ipc1 = Integer.parseInt(pc1) * 180;
        int ipc2 = Integer.parseInt(pc2) * 180;
        int ipc3 = Integer.parseInt(pc3) * 180;
        int ipc4 = Integer.parseInt(pc4) * 180;

        // Holds total late and early minutes plus the weighted early-leave counts; pc1 of "2"
        // alone adds 360.
        double prs_hitung_akhr = 0;

        if (sShift.equals("9")) {
            prs_hitung_akhr = ipc1 + ipc2 + ipc3 + ipc4;
        } else {
            // A JSON null arrives from getString as the text "null"; both cases become zero hours,
            // minutes and seconds.
            if (total_tl.equals("null") || total_tl.isEmpty()) {
                total_tl = "0:0:0";
            }
            if (total_pc.equals("null") || total_pc.isEmpty()) {
                total_pc = "0:0:0";
            }
            // Each string must split into at least three integer parts, hours:minutes:seconds.
            String[] ttl = total_tl.split(":");
            String[] tpc = total_pc.split(":");
            int proses_hitung = (Integer.parseInt(ttl[0]) + Integer.parseInt(tpc[0])) * 3600;
            int proses_hitung2 = (Integer.parseInt(ttl[1]) + Integer.parseInt(tpc[1])) * 60;
            int proses_hitung3 = (Integer.parseInt(ttl[2]) + Integer.parseInt(tpc[2]));
            int proses_hitung_detik = proses_hitung + proses_hitung2 + proses_hitung3;
            double proses_hitung_menit = (double) proses_hitung_detik/60;
            // For example, total_tl "1:30:00" and total_pc "0:15:30" give 6330 seconds, 105.5
            // minutes, rounded to 106, then the early-leave weights are added.
            prs_hitung_akhr = Math.round(proses_hitung_menit) + ipc1 + ipc2 + ipc3 + ipc4;
        }

        double execute_present = 0;
        // Deducts 3 points per full 450 minutes, and only above 450; for example, 1000 minutes
        // gives floor(2.22) = 2, so 6 points, while exactly 450 deducts nothing.
        if (prs_hitung_akhr > 450) {
            double execute_awal = prs_hitung_akhr / 450;
            execute_present = (3 * Math.floor(execute_awal));
        }

        // Cuti, sick and dinas days count toward attendance together with hadir; multiplying by
        // 100 turns the ratio into a percentage.
        int kehadiran_ext = Integer.parseInt(hadir_value) + Integer.parseInt(cuti_ext) + Integer.parseInt(total_sakit) + Integer.parseInt(dinas_ext);
        double hadir_ext = (double) kehadiran_ext * 100;

        double tampil_persen;

        if (sShift.equals("1")) {
            // Rounds to two decimals; for example, 20 attended days over 21 give 95.24, and a
            // 6-point deduction leaves 89.24.
            double hadir_pecen = (Math.round(hadir_ext / total_rows_kalender * 100.00) / 100.00);
            tampil_persen = hadir_pecen - execute_present;
        } else {
            // When jhk is "0", the percentage skips the division and becomes just the negative
            // deduction.
            if (jhk_total.equals("0")) {
                tampil_persen = 0 - execute_present;
            } else {
                double hadir_pecen_jhk = (Math.round(hadir_ext / Integer.parseInt(jhk_total) * 100.00) / 100.00);
                tampil_persen = hadir_pecen_jhk - execute_present;
            }
        }
        double tampil_persen1 = (Math.round(tampil_persen * 100.00) / 100.00);

        // Non-shift-1 employees with jhk "0" show 0, values above 100 are capped at "100", and
        // values below zero are shown as computed.
        if (jhk_total.equals("0") && !sShift.equals("1")) {

            presentasi_show = "0";
        } else if (tampil_persen1 > 100 && sShift.equals("1")) {
            presentasi_show = "100";
        } else if (tampil_persen1 > 100 && !sShift.equals("1")) {
            presentasi_show = "100";
        } else {

            presentasi_show = String.valueOf(tampil_persen1);
        }

        // Falls back to 0 for the jhk "0" case; at 100 percent or more, the full gaji value is
        // paid.
        double rows_gaji;
        if (jhk_total.equals("0") && !sShift.equals("1")) {
            rows_gaji = 0;
        } else if (tampil_persen1 >= 100) {
            rows_gaji = Integer.parseInt(show_tampil);
        } else {
            // Scales gaji by the percentage over hitung_gaji_bayar; for example, gaji 6000000 at
            // 89.24 with hitung_gaji_bayar "100" gives 5354400.
            rows_gaji = (Integer.parseInt(show_tampil) * tampil_persen1) / Integer.parseInt(hitung_gaji_bayar);
        }

        // The tax chain takes hitung_pajak_persen percent off, multiplies by hitung_perkalian,
        // subtracts hitung_ptkp, takes hitung_hasil_ptkp percent and divides by hitung_bagi; all
        // six values come from the response.
        double hitung_gaji = (Integer.parseInt(hitung_pajak_persen) * rows_gaji) / 100;
        double kurangi_gaji = rows_gaji - hitung_gaji;
        double kali_gaji = (Integer.parseInt(hitung_perkalian) * kurangi_gaji);
        double kurangi_hasilptkp = kali_gaji - Integer.parseInt(hitung_ptkp);
        double kali_5 = (Integer.parseInt(hitung_hasil_ptkp) * kurangi_hasilptkp) / 100;
        double hasil_hitung_pajak = kali_5 / (Integer.parseInt(hitung_bagi));

        double show_pajak;
        // Tax applies only when the computed amount is at least 5000000; below that the full
        // amount is shown.
        if (rows_gaji >= 5000000) {
            // The tax is rounded to two decimals.
            show_pajak = (Math.round(hasil_hitung_pajak * 100.00) / 100.00);
        } else {
            show_pajak = 0;
        }


        tvPresentasi.setText(presentasi_show + "%");
        // The pattern groups thousands and drops decimals, so 5354400.4 displays as 5,354,400.
        DecimalFormat douFmt = new DecimalFormat("#,##0");
        tvUang.setText(douFmt.format(rows_gaji - show_pajak));
        // Shifts "1" and "9" show no piket total; other shifts show total_uang.
        if (sShift.equals("1") || sShift.equals("9")) {
            tvPiket.setText("-");
        } else {
            tvPiket.setText(douFmt.format(total_uang));
        }

        // The chart is built only after the percentage and amounts are displayed, so a parse error
        // in setData leaves it empty.
        setBar();
    }

    /**
     * Builds one bar per attendance counter, with each x index mapped to a fixed label.
     */
    private void setBar() {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        // The x indices 0 to 5 must stay in step with the order of labels.
        barEntries.add(new BarEntry(0, Integer.parseInt(hadir_value)));
        barEntries.add(new BarEntry(1, Integer.parseInt(izin)));
        barEntries.add(new BarEntry(2, Integer.parseInt(total_sakit)));
        barEntries.add(new BarEntry(3, Integer.parseInt(total_cuty)));
        barEntries.add(new BarEntry(4, Integer.parseInt(query_tl)));
        barEntries.add(new BarEntry(5, Integer.parseInt(query_pc)));
        BarDataSet barDataSet = new BarDataSet(barEntries, "Total");
        barDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(10f);
        // The label order Hadir, DL, Sakit, Cuti, TL, PC matches x indices 0 to 5 above.
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Hadir");
        labels.add("DL");
        labels.add("Sakit");
        labels.add("Cuti");
        labels.add("TL");
        labels.add("PC");

        Description description = new Description();
        description.setText("Absen");
        description.setTextColor(Color.BLACK);
        description.setTextSize(10f);

        BarChart chart = findViewById(R.id.chart);
        BarData barData = new BarData(barDataSet);
        chart.setDescription(description);
        // IndexAxisValueFormatter turns each integer x value into the label at that list position.
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart.setData(barData);

        // Animates both axes over 2000 ms; invalidate redraws the chart with the new data.
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }

    @Override
    protected void onDestroy() {
        // The callbacks only hide the dialog, so dismissing it here releases its window before the
        // activity goes away.
        mProgress.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar home button opens HomeActivity instead of finishing this screen.
            startActivity(new Intent(InformasiPentingActivity.this, HomeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity; it starts HomeActivity on
        // top of it.
        startActivity(new Intent(InformasiPentingActivity.this, HomeActivity.class));
    }
}
