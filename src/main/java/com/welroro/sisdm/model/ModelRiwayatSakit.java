/*
 * Holds one record as four strings: a start date, an end date, a yearly total and a description.
 * None of them is parsed, so the class does not check that the end follows the start, and it does
 * not compute the total from the dates. Each field stays null until its setter is called.
 */
package com.welroro.sisdm.model;

public class ModelRiwayatSakit {
    String strTanggalAwal, strTanggalAkhir, strTotalTahun, strKeterangan;

    public String getStrTanggalAwal() {
        return strTanggalAwal;
    }

    public void setStrTanggalAwal(String strTanggalAwal) {
        this.strTanggalAwal = strTanggalAwal;
    }

    public String getStrTanggalAkhir() {
        return strTanggalAkhir;
    }

    public void setStrTanggalAkhir(String strTanggalAkhir) {
        this.strTanggalAkhir = strTanggalAkhir;
    }

    public String getStrKeterangan() {
        return strKeterangan;
    }

    public void setStrKeterangan(String strKeterangan) {
        this.strKeterangan = strKeterangan;
    }

    public String getStrTotalTahun() {
        return strTotalTahun;
    }

    public void setStrTotalTahun(String strTotalTahun) {
        this.strTotalTahun = strTotalTahun;
    }
}
