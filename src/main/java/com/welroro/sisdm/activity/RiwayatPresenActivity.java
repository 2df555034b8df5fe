/*
 * Shows a monthly attendance and pay summary for the signed-in user. Choosing one of the last
 * twelve months in a spinner fetches that month's record from the presence endpoint, and getData
 * copies it into many string fields. setData derives the attendance percentage, late and early
 * minutes and net pay from those fields, and getListData turns them into cards in a two-column
 * grid. Tapping the "Piket" card opens a breakdown dialog built from the same fields. The fields
 * are shared state: getData must refill them before each setData run, because setData rewrites
 * several of them into display text.
 */
package com.welroro.sisdm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroro.sisdm.R;
import com.welroro.sisdm.adapter.RiwayatPresenAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelRiwayatPresen;
import com.welroro.sisdm.utils.Api;
import com.welroro.sisdm.utils.BaseActivity;
import com.welroro.sisdm.utils.Tools;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RiwayatPresenAdapter.onSelectData so the adapter can report card taps back to
 * onSelected. Shift id and category id from preferences pick between the alternative calculations
 * and dialogs below.
 */
public class RiwayatPresenActivity extends BaseActivity implements RiwayatPresenAdapter.onSelectData {

    RecyclerView rvHistoryPresen;
    Spinner spTanggal;
    ProgressDialog mProgress;
    List<ModelRiwayatPresen> mdlRiwayatPresen = new ArrayList<>();
    RiwayatPresenAdapter rpAdapter;
    String sId, sShift, sGaji, sKategori;
    /**
     * Holds twelve "MMMM-yyyy" labels, newest first: index 0 is the current month and index 11 is
     * eleven months back.
     */
    String[] strBlnThn = new String[12];
    /**
     * iMonth is used as a Calendar.MONTH value, so it is zero-based; the request and the dialog
     * add 1 to it.
     */
    int iMonth, iYear;
    /**
     * Most of these start as raw strings from the response and are parsed with Integer.parseInt in
     * setData. A value that is not an integer throws NumberFormatException, which reaches the
     * catch in getData.
     */
    String hadir_value, total_sakit, izin, total_cuty, query_tl, query_pc, jhk_total, liburnasional, total_pc, total_tl;
    String presentasi_show, proses_hitung_akhir, rumus_pajak, show_tampil, cuti_ext, sakit_ext, dinas_ext;
    String pc1, pc2, pc3, pc4, gaji_yg_diterima, tampil_jhk;
    String hitung_ptkp, hitung_gaji_bayar, hitung_pajak_persen, hitung_perkalian, hitung_bagi, hitung_hasil_ptkp,
            list_kerja, list_libur, list_lebaran, piket_s, piket_m, piket_pp, piket_ss, piket_mm, piket_lebaran;
    /**
     * Piket totals are products of day counts and per-day rates. They are computed in setData and
     * later read by dialogPiket.
     */
    int piket_today, piket_today_sunday, total_piket_kerja,
            total_piket_libur, total_piket_lebaran, list_pajak, total_uang,
            total_piket_rp;
    /**
     * Formats whole numbers with grouping, so 3396400.0 becomes "3,396,400". Fractions are
     * rounded, and the separator follows the default locale.
     */
    DecimalFormat douFmt = new DecimalFormat("#,##0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_presen);

        // setId must run first: it assigns spTanggal and the preference values that the listener
        // and setTanggal use.
        setId();
        setTanggal();
        // An Android Spinner also reports its initial selection, so the current month (index 0) is
        // loaded as soon as the screen opens.
        spTanggal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                iMonth = Tools.getMonth(spTanggal.getSelectedItem().toString());
                iYear = Tools.getYear(spTanggal.getSelectedItem().toString());

                // Each argument carries its own leading slash, so the URL ends in
                // /id/month/year/gaji. The month is sent one-based, for example iMonth 0 becomes
                // "/1".
                getData("/" + sId, "/" + (iMonth + 1), "/" + iYear, "/" + sGaji);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setId() {
        rvHistoryPresen = findViewById(R.id.rvHistoryPresen);
        spTanggal = findViewById(R.id.spTanggal);

        // setToolbar is inherited from BaseActivity. onOptionsItemSelected below handles its home
        // item.
        setToolbar();

        // The dialog cannot be cancelled by the user. Both network callbacks dismiss it, so it
        // closes on success and on error.
        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang mengambil data");

        // Every value defaults to an empty string when missing. Empty shift or category values
        // fail every equals check and fall into the default branches below.
        SharedPreferences spMob = getApplicationContext()
                .getSharedPreferences("PrefLog", Context.MODE_PRIVATE);

        sId = spMob.getString("str_id", "");
        sShift = spMob.getString("str_shift_id", "");
        sGaji = spMob.getString("str_gaji", "");
        sKategori = spMob.getString("str_kategori", "");

        // The cards are laid out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvHistoryPresen.setHasFixedSize(true);
        rvHistoryPresen.setLayoutManager(gridLayoutManager);
    }

    private void setTanggal() {
        // "MMMM" gives the full month name in the default locale. Tools.getMonth and Tools.getYear
        // later read the label back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy");
        Calendar calendar = Calendar.getInstance();

        Date dateNow = calendar.getTime();
        String strNow = dateFormat.format(dateNow.getTime());
        strBlnThn[0] = strNow;

        // Each step moves the same Calendar back by one more month. Index n is therefore n months
        // before today, and year boundaries are crossed automatically.
        calendar.add(Calendar.MONTH, -1);
        Date dateBefore = calendar.getTime();
        String strBefore = dateFormat.format(dateBefore);
        strBlnThn[1] = strBefore;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore2 = calendar.getTime();
        String strBefore2 = dateFormat.format(dateBefore2);
        strBlnThn[2] = strBefore2;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore3 = calendar.getTime();
        String strBefore3 = dateFormat.format(dateBefore3);
        strBlnThn[3] = strBefore3;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore4 = calendar.getTime();
        String strBefore4 = dateFormat.format(dateBefore4);
        strBlnThn[4] = strBefore4;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore5 = calendar.getTime();
        String strBefore5 = dateFormat.format(dateBefore5);
        strBlnThn[5] = strBefore5;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore6 = calendar.getTime();
        String strBefore6 = dateFormat.format(dateBefore6);
        strBlnThn[6] = strBefore6;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore7 = calendar.getTime();
        String strBefore7 = dateFormat.format(dateBefore7);
        strBlnThn[7] = strBefore7;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore8 = calendar.getTime();
        String strBefore8 = dateFormat.format(dateBefore8);
        strBlnThn[8] = strBefore8;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore9 = calendar.getTime();
        String strBefore9 = dateFormat.format(dateBefore9);
        strBlnThn[9] = strBefore9;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore10 = calendar.getTime();
        String strBefore10 = dateFormat.format(dateBefore10);
        strBlnThn[10] = strBefore10;

        calendar.add(Calendar.MONTH, -1);
        Date dateBefore11 = calendar.getTime();
        String strBefore11 = dateFormat.format(dateBefore11);
        strBlnThn[11] = strBefore11;

        // The spinner shows the array directly, with simple_spinner_item for the closed view and
        // the dropdown layout for the open list.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, strBlnThn);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTanggal.setAdapter(arrayAdapter);
    }

    private void getData(String id, String bln, String thn, String gaji_id) {
        mProgress.show();
        // The whole request path is concatenated from the four slash-prefixed segments built in
        // the spinner listener.
        AndroidNetworking.get(Api.BASEURl + Api.PRESEN + id + bln + thn + gaji_id)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        try {
                            // status is compared as a string. Any value other than "200" is
                            // treated as a failure whose data object carries a message.
                            if (response.getString("status").equals("200")) {

                                JSONArray dta = response.getJSONArray("data");
                                // Each element overwrites the same fields. If data holds more than
                                // one object, only the last one's values reach setData.
                                for (int i = 0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    hadir_value = temp.getString("hadir");
                                    total_sakit = temp.getString("sakit");
                                    izin = temp.getString("izin");
                                    total_cuty = temp.getString("cuti");
                                    query_tl = temp.getString("telat");
                                    query_pc = temp.getString("pulang_cepat");
                                    jhk_total = temp.getString("jhk");

                                    liburnasional = temp.getString("libur");
                                    show_tampil = temp.getString("gaji");

                                    cuti_ext = temp.getString("cuti_ext");
                                    sakit_ext = temp.getString("sakit_ext");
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

                                    // The category picks which per-day piket rates are read and
                                    // which formula text dialogPiket shows. Any other category
                                    // gets "0" rates, so every piket amount becomes zero and the
                                    // formula text is empty.
                                    if (sKategori.equals("4")) {
                                        list_kerja = temp.getString("list_kerja4");
                                        list_libur = temp.getString("list_libur4");
                                        list_lebaran = temp.getString("list_lebaran4");
                                        rumus_pajak = "Total Jumlah X 50/100 * 5/100";
                                    } else if (sKategori.equals("5")) {
                                        list_kerja = temp.getString("list_kerja5");
                                        list_libur = temp.getString("list_libur5");
                                        list_lebaran = temp.getString("list_lebaran5");
                                        rumus_pajak = "Total Jumlah X 5/100";
                                    } else if (sKategori.equals("6")) {
                                        list_kerja = temp.getString("list_kerja6");
                                        list_libur = temp.getString("list_libur6");
                                        list_lebaran = temp.getString("list_lebaran6");
                                        rumus_pajak = "Total Jumlah X 5/100";
                                    } else {
                                        list_kerja = "0";
                                        list_libur = "0";
                                        list_lebaran = "0";
                                        rumus_pajak = "";
                                    }

                                    piket_s = temp.getString("piket_s");
                                    piket_m = temp.getString("piket_m");
                                    piket_pp = temp.getString("piket_pp");
                                    piket_ss = temp.getString("piket_ss");
                                    piket_mm = temp.getString("piket_mm");
                                    piket_lebaran = temp.getString("piket_lebaran");
                                }
                                // setData runs inside this try block. A parse failure there shows
                                // the "Gagal" toast instead of cards, and the previous cards stay
                                // on screen.
                                setData();
                            } else {
                                // On failure the server's message is shown. If data is not an
                                // object with a message, JSONException sends control to the
                                // generic toast.
                                JSONObject objDta = response.getJSONObject("data");
                                String msg = objDta.getString("message");
                                CustomToast.makeText(RiwayatPresenActivity.this, msg,
                                        CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            CustomToast.makeText(RiwayatPresenActivity.this, "Gagal Riwayat Presen!",
                                    CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        CustomToast.makeText(RiwayatPresenActivity.this, "Error Riwayat Presen!",
                                CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }

    private void setData() {
        // For example, piket_s 2 and piket_m 1 give piket_today 3. With list_kerja 50000,
        // total_piket_kerja is 150000.
        piket_today = Integer.parseInt(piket_s) + Integer.parseInt(piket_m);
        piket_today_sunday = Integer.parseInt(piket_pp) + Integer.parseInt(piket_ss) + Integer.parseInt(piket_mm);
        total_piket_kerja = piket_today * Integer.parseInt(list_kerja);
        total_piket_libur = piket_today_sunday * Integer.parseInt(list_libur);
        total_piket_lebaran = Integer.parseInt(piket_lebaran) * Integer.parseInt(list_lebaran);

        Calendar calendar = Calendar.getInstance();
        // Day 1 first, so that today's day of the month can't roll a shorter month into the next.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, iYear);
        calendar.set(Calendar.MONTH, iMonth);

        // getActualMaximum gives the day count of the chosen month, for example 28 or 29 for
        // February.
        int jumlahhari = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int sum = 0;
        int sum1 = 0;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, iYear);
        cal.set(Calendar.MONTH, iMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int month = cal.get(Calendar.MONTH);
        // The loop walks the month one day at a time and stops when the month changes. sum counts
        // Sundays and sum1 counts Saturdays.
        do {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SUNDAY) {
                sum++;
            } else if (dayOfWeek == Calendar.SATURDAY) {
                sum1++;
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);

        } while (cal.get(Calendar.MONTH) == month);
        // Working days are the month's days minus Sundays, Saturdays and national holidays. For
        // example, 31 days with 4 Sundays, 4 Saturdays and 1 holiday gives 31-4-4-1 = 22.
        int kalender_saatini = jumlahhari - sum;
        int total_rows_kalender = kalender_saatini - sum1 - Integer.parseInt(liburnasional);

        // Shift "1" uses the computed calendar working days as its JHK. Other shifts use the jhk
        // value sent by the server.
        if (sShift.equals("1")) {
            tampil_jhk = String.valueOf(total_rows_kalender);
        } else {
            tampil_jhk = jhk_total;
        }

        // Each count in pulang_cepat1 to pulang_cepat4 adds 180 to the minute total.
        int ipc1 = Integer.parseInt(pc1) * 180;
        int ipc2 = Integer.parseInt(pc2) * 180;
        int ipc3 = Integer.parseInt(pc3) * 180;
        int ipc4 = Integer.parseInt(pc4) * 180;

        double prs_hitung_akhr;
        // Shift "9" counts only the weighted pulang_cepat counts and ignores the late and early
        // time strings. Its cards omit Terlambat and Cepat for the same reason.
        if (sShift.equals("9")) {
            prs_hitung_akhr = ipc1 + ipc2 + ipc3 + ipc4;
        } else {
            // JSON null comes through getString as the text "null". Both that and an empty string
            // become "0:0:0", so the three-part split below has values.
            if (total_tl.equals("null") || total_tl.isEmpty()) {
                total_tl = "0:0:0";
            }

            if (total_pc.equals("null") || total_pc.isEmpty()) {
                total_pc = "0:0:0";
            }

            // Late and early times are "h:m:s" strings. They are summed field by field into
            // seconds, then rounded to minutes. For example, "1:30:0" plus "0:45:30" gives
            // 3600+4500+30 = 8130 seconds, which is 135.5 minutes and rounds to 136.
            String[] ttl = total_tl.split(":");
            String[] tpc = total_pc.split(":");
            int proses_hitung = (Integer.parseInt(ttl[0]) + Integer.parseInt(tpc[0])) * 3600;
            int proses_hitung2 = (Integer.parseInt(ttl[1]) + Integer.parseInt(tpc[1])) * 60;
            int proses_hitung3 = (Integer.parseInt(ttl[2]) + Integer.parseInt(tpc[2]));
            int proses_hitung_detik = proses_hitung + proses_hitung2 + proses_hitung3;
            double proses_hitung_menit = (double) proses_hitung_detik / 60;
            prs_hitung_akhr = Math.round(proses_hitung_menit) + ipc1 + ipc2 + ipc3 + ipc4;
        }

        // every full 450 minutes of late arrival / early leave costs 3 percent
        double execute_present;
        // The comparison is strict, so exactly 450 minutes costs nothing. For example, 1000
        // minutes gives 1000/450 = 2.22, floor 2, which is a 6 percent penalty.
        if (prs_hitung_akhr > 450) {
            double execute_awal = prs_hitung_akhr / 450;
            execute_present = Math.floor(execute_awal) * 3;

        } else {
            execute_present = 0;
        }

        // Cuti, sakit and dinas days count as attendance alongside hadir. The sum is scaled by 100
        // so the division below gives a percentage.
        int kehadiran_ext = Integer.parseInt(hadir_value) + Integer.parseInt(cuti_ext) + Integer.parseInt(total_sakit) + Integer.parseInt(dinas_ext);
        double hadir_ext = (double) kehadiran_ext * 100;

        double tampil_persen;
        if (sShift.equals("1")) {
            // The result is rounded to two decimals. For example, 20 days over 22 working days
            // gives 2000/22 = 90.909, so 9090.9 rounds to 9091, then 90.91. A 6 point penalty
            // makes it 84.91.
            double hadir_pecen = Math.round(hadir_ext / total_rows_kalender * 100) / 100.0d;
            tampil_persen = hadir_pecen - execute_present;
        } else {
            // A JHK of "0" from the server is checked before dividing. The percentage becomes just
            // the negative penalty, and presentasi_show is forced to "0" below.
            if (jhk_total.equals("0")) {
                tampil_persen = 0 - execute_present;
            } else {
                double hadir_pecen_jhk = Math.round(hadir_ext / Integer.parseInt(jhk_total) * 100) / 100.0d;
                tampil_persen = hadir_pecen_jhk - execute_present;
            }
        }

        // The percentage is rounded again to two decimals after the penalty is subtracted. Both
        // the display and the pay calculation use this rounded value.
        double tampil_persen1 = Math.round(tampil_persen * 100) / 100.0d;
        if (jhk_total.equals("0") && !sShift.equals("1")) {
            presentasi_show = "0";
        } else {
            // Both shift branches cap the shown percentage at "100". Values at or below 100,
            // including negative ones, are shown as they are.
            if (tampil_persen1 > 100 && sShift.equals("1")) {
                presentasi_show = "100";
            } else if (tampil_persen1 > 100 && !sShift.equals("1")) {
                presentasi_show = "100";
            } else {
                presentasi_show = String.valueOf(tampil_persen1);
            }
        }

        double rows_gaji;
        if (jhk_total.equals("0") && !sShift.equals("1")) {
            rows_gaji = 0;
        } else {
            // At 100 percent or more the full gaji is paid. Below that, gaji is scaled by the
            // percentage and divided by hitung_gaji_bayar. For example, 4000000 at 84.91 with
            // hitung_gaji_bayar 100 gives 3396400.
            if (tampil_persen1 >= 100) {
                rows_gaji = Integer.parseInt(show_tampil);
            } else {
                rows_gaji = Integer.parseInt(show_tampil) * tampil_persen1 / Integer.parseInt(hitung_gaji_bayar);
            }
        }

        // The tax chain runs in six steps: deduct hitung_pajak_persen percent, multiply by
        // hitung_perkalian, subtract hitung_ptkp, take hitung_hasil_ptkp percent, divide by
        // hitung_bagi. For example, with 6000000, 5, 12, 54000000, 5 and 12: 5700000, 68400000,
        // 14400000, 720000, 60000.
        double hitung_gaji = Integer.parseInt(hitung_pajak_persen) * rows_gaji / 100;
        double kurangi_gaji = rows_gaji - hitung_gaji;
        double kali_gaji = Integer.parseInt(hitung_perkalian) * kurangi_gaji;
        double kurangi_hasilptkp = kali_gaji - Integer.parseInt(hitung_ptkp);
        double kali_5 = Integer.parseInt(hitung_hasil_ptkp) * kurangi_hasilptkp / 100;
        double hasil_hitung_pajak = kali_5 / Integer.parseInt(hitung_bagi);

        double show_pajak;
        // Tax is only deducted when pay is at least 5,000,000. Below that, net pay equals
        // rows_gaji.
        if (rows_gaji >= 5000000) {
            show_pajak = Math.round(hasil_hitung_pajak * 100) / 100.0d;
        } else {
            show_pajak = 0;
        }

        // From here the fields become display text. hadir_value and the day counts can no longer
        // be parsed, so setData depends on getData refilling them before its next run.
        presentasi_show = presentasi_show + "%";
        proses_hitung_akhir = Math.round(prs_hitung_akhr) + " menit";
        gaji_yg_diterima = douFmt.format(rows_gaji - show_pajak);
        hadir_value = hadir_value + " (JHK " + tampil_jhk + ")";

        izin = izin + " hari";
        total_sakit = total_sakit + " hari";
        total_cuty = total_cuty + " hari";
        query_tl = query_tl + " hari";
        query_pc = query_pc + " hari";
        getListData();
    }

    private void getListData() {
        // The list is rebuilt from scratch and a new adapter is attached on every load, so
        // switching months replaces the cards instead of adding to them.
        mdlRiwayatPresen.clear();

        ModelRiwayatPresen dataApi = new ModelRiwayatPresen();
        dataApi.setIcon(getDrawable(R.drawable.ic_presen));
        dataApi.setStrJudul("Persentasi");
        dataApi.setStrIsi(presentasi_show);
        mdlRiwayatPresen.add(dataApi);

        dataApi = new ModelRiwayatPresen();
        dataApi.setIcon(getDrawable(R.drawable.ic_tlpc));
        dataApi.setStrJudul("TL & PC");
        dataApi.setStrIsi(proses_hitung_akhir);
        mdlRiwayatPresen.add(dataApi);

        dataApi = new ModelRiwayatPresen();
        dataApi.setIcon(getDrawable(R.drawable.ic_piket));
        // onSelected matches this exact title, so the dialogs only open while the title reads
        // "Piket". The card shows fixed text rather than a value.
        dataApi.setStrJudul("Piket");
        dataApi.setStrIsi("Klik Disini");
        mdlRiwayatPresen.add(dataApi);

        dataApi = new ModelRiwayatPresen();
        dataApi.setIcon(getDrawable(R.drawable.ic_gaji));
        dataApi.setStrJudul("Gaji");
        dataApi.setStrIsi(gaji_yg_diterima);
        mdlRiwayatPresen.add(dataApi);

        dataApi = new ModelRiwayatPresen();
        dataApi.setIcon(getDrawable(R.drawable.ic_hadir));
        dataApi.setStrJudul("Hadir");
        dataApi.setStrIsi(hadir_value);
        mdlRiwayatPresen.add(dataApi);

        dataApi = new ModelRiwayatPresen();
        dataApi.setIcon(getDrawable(R.drawable.ic_dl));
        dataApi.setStrJudul("DL");
        dataApi.setStrIsi(izin);
        mdlRiwayatPresen.add(dataApi);

        dataApi = new ModelRiwayatPresen();
        dataApi.setIcon(getDrawable(R.drawable.ic_sakit));
        dataApi.setStrJudul("Sakit");
        dataApi.setStrIsi(total_sakit);
        mdlRiwayatPresen.add(dataApi);

        dataApi = new ModelRiwayatPresen();
        dataApi.setIcon(getDrawable(R.drawable.ic_cuti));
        dataApi.setStrJudul("Cuti");
        dataApi.setStrIsi(total_cuty);
        mdlRiwayatPresen.add(dataApi);

        // The Terlambat and Cepat cards are left out for shift "9", whose penalty ignores late and
        // early times.
        if (!sShift.equals("9")) {
            dataApi = new ModelRiwayatPresen();
            dataApi.setIcon(getDrawable(R.drawable.ic_jam));
            dataApi.setStrJudul("Terlambat");
            dataApi.setStrIsi(query_tl);
            mdlRiwayatPresen.add(dataApi);

            dataApi = new ModelRiwayatPresen();
            dataApi.setIcon(getDrawable(R.drawable.ic_jam));
            dataApi.setStrJudul("Cepat");
            dataApi.setStrIsi(query_pc);
            mdlRiwayatPresen.add(dataApi);
        }

        rpAdapter = new RiwayatPresenAdapter(this, mdlRiwayatPresen, this);
        rvHistoryPresen.setAdapter(rpAdapter);
    }

    @Override
    public void onSelected(ModelRiwayatPresen mPresen) {
        // Only the Piket card reacts to taps. Shifts "1" and "9" get the fixed layout of
        // dialogPiket2. Other shifts choose between regular piket ("1") and lebaran piket ("2").
        if (mPresen.getStrJudul().equals("Piket")) {
            if (sShift.equals("1") || sShift.equals("9")) {
                dialogPiket2();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Silahkan pilih rincian piket dibawah ini:");
                builder.setCancelable(true);
                builder.setNegativeButton(
                        "Piket Biasa",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialogPiket("1");
                            }
                        });
                builder.setPositiveButton(
                        "Piket lebaran",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialogPiket("2");
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Reads the piket totals and rates computed by setData. The card only exists after
     * getListData, which setData calls, so those fields are filled when this runs. sPiket "2"
     * shows only the lebaran section; any other value shows the workday and holiday sections.
     */
    private void dialogPiket(String sPiket) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("RINCIAN PENDAPATAN PIKET");

        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.activity_piket, null);
        TextView tvRumus = view.findViewById(R.id.tvRumus);
        TextView tvBln = view.findViewById(R.id.tvBln);
        TextView tvShift2 = view.findViewById(R.id.tvShift2);
        TextView tvShift3 = view.findViewById(R.id.tvShift3);
        TextView tvJmlh = view.findViewById(R.id.tvJmlh);
        TextView tvShift1Nas = view.findViewById(R.id.tvShift1Nas);
        TextView tvShift2Nas = view.findViewById(R.id.tvShift2Nas);
        TextView tvShift3Nas = view.findViewById(R.id.tvShift3Nas);
        TextView tvJmlhNas = view.findViewById(R.id.tvJmlhNas);
        TextView tvTotalJmlh = view.findViewById(R.id.tvTotalJmlh);
        TextView tvTotalPph = view.findViewById(R.id.tvTotalPph);
        TextView tvTotal = view.findViewById(R.id.tvTotal);
        LinearLayout llKerja = view.findViewById(R.id.llKerja);
        View vwKerja = view.findViewById(R.id.vwKerja);
        LinearLayout llLibur = view.findViewById(R.id.llLibur);
        View vwLibur = view.findViewById(R.id.vwLibur);
        LinearLayout llLebaran = view.findViewById(R.id.llLebaran);
        View vwLebaran = view.findViewById(R.id.vwLebaran);
        TextView tvShift1Leb = view.findViewById(R.id.tvShift1Leb);
        TextView tvJmlhLeb = view.findViewById(R.id.tvJmlhLeb);

        tvRumus.setText(rumus_pajak);
        if (sPiket.equals("2")) {
            llKerja.setVisibility(View.GONE);
            vwKerja.setVisibility(View.GONE);
            llLibur.setVisibility(View.GONE);
            vwLibur.setVisibility(View.GONE);
            llLebaran.setVisibility(View.VISIBLE);
            vwLebaran.setVisibility(View.VISIBLE);

            tvShift1Leb.setText(piket_lebaran + " Hari");
            // For example, 2 lebaran days at a rate of 100000 display as "2 Hari X 100,000 =
            // 200,000".
            tvJmlhLeb.setText(piket_lebaran + " Hari X " + douFmt.format(Integer.parseInt(list_lebaran)) + " = " + douFmt.format(total_piket_lebaran));
            total_piket_rp = total_piket_lebaran;

            // list_pajak is 0 in every category branch, so total_uang equals total_piket_rp and
            // the PPh row shows 0.
            if (sKategori.equals("4")) {
                list_pajak = 0;
            } else if (sKategori.equals("5")) {
                list_pajak = 0;
            } else if (sKategori.equals("6")) {
                list_pajak = 0;
            } else {
                list_pajak = 0;
            }

            total_uang = total_piket_rp - list_pajak;
            tvTotalJmlh.setText(douFmt.format(total_piket_rp));
            tvTotalPph.setText(douFmt.format(list_pajak));
            tvTotal.setText(douFmt.format(total_uang));
        } else {
            llKerja.setVisibility(View.VISIBLE);
            vwKerja.setVisibility(View.VISIBLE);
            llLibur.setVisibility(View.VISIBLE);
            vwLibur.setVisibility(View.VISIBLE);
            llLebaran.setVisibility(View.GONE);
            vwLebaran.setVisibility(View.GONE);

            // Shows the one-based month number of the selected spinner entry.
            tvBln.setText("Filter Bulan " + (iMonth + 1));
            tvShift2.setText(piket_s + " Hari");
            tvShift3.setText(piket_m + " Hari");
            // Workday piket uses the combined s and m days. The holiday line below uses the
            // combined pp, ss and mm days, each times its category rate.
            tvJmlh.setText(piket_today + " Hari X " + douFmt.format(Integer.parseInt(list_kerja)) + " = " + douFmt.format(total_piket_kerja));

            tvShift1Nas.setText(piket_pp + " Hari");
            tvShift2Nas.setText(piket_ss + " Hari");
            tvShift3Nas.setText(piket_mm + " Hari");
            tvJmlhNas.setText(piket_today_sunday + " Hari X " + douFmt.format(Integer.parseInt(list_libur)) + " = " + douFmt.format(total_piket_libur));
            // The regular total is workday plus holiday piket. Lebaran piket is only counted in
            // the other branch.
            total_piket_rp = total_piket_kerja + total_piket_libur;

            if (sKategori.equals("4")) {
                list_pajak = 0;
            } else if (sKategori.equals("5")) {
                list_pajak = 0;
            } else if (sKategori.equals("6")) {
                list_pajak = 0;
            } else {
                list_pajak = 0;
            }

            total_uang = total_piket_rp - list_pajak;
            tvTotalJmlh.setText(douFmt.format(total_piket_rp));
            tvTotalPph.setText(douFmt.format(list_pajak));
            tvTotal.setText(douFmt.format(total_uang));
        }

        builder.setView(view);

        builder.setNegativeButton(
                "Tutup",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Inflates activity_piket2 without filling any fields, so it shows only whatever that layout
     * contains.
     */
    private void dialogPiket2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("RINCIAN PENDAPATAN PIKET");

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_piket2, null);
        builder.setView(view);

        builder.setNegativeButton(
                "Tutup",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Starts HomeActivity without calling finish, so this activity stays on the back stack
            // beneath it.
            startActivity(new Intent(this, HomeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back opens HomeActivity instead of closing this screen.
        startActivity(new Intent(this, HomeActivity.class));
    }
}
