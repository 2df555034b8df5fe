/*
 * Holds one record as seven strings: start and end dates, two totals, a work date, a description
 * and a status. Nothing here computes anything, so strTotal is not derived from the start and end
 * dates, and strTotalTahun is not derived from strTotal. Any value a caller stores is returned
 * exactly as given, even if it is inconsistent with the others.
 */
package com.welroro.sisdm.model;

public class ModelRiwayatCuti {
    String strTotalTahun, strDateWork, strTotal, strTanggalAwal, strTanggalAkhir, strKeterangan, strStatus;

    /**
     * The dates are plain strings, so an end date earlier than the start date, or a date in any
     * format, is accepted without error.
     */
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

    public String getStrTotal() {
        return strTotal;
    }

    public void setStrTotal(String strTotal) {
        this.strTotal = strTotal;
    }

    public String getStrKeterangan() {
        return strKeterangan;
    }

    public void setStrKeterangan(String strKeterangan) {
        this.strKeterangan = strKeterangan;
    }

    public String getStrDateWork() {
        return strDateWork;
    }

    public void setStrDateWork(String strDateWork) {
        this.strDateWork = strDateWork;
    }

    public String getStrTotalTahun() {
        return strTotalTahun;
    }

    public void setStrTotalTahun(String strTotalTahun) {
        this.strTotalTahun = strTotalTahun;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }
}
