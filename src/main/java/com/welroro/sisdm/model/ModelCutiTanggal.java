/*
 * Holds a day label and a date as two strings with plain accessors; both stay null until set, and
 * nothing checks their format.
 */
package com.welroro.sisdm.model;

public class ModelCutiTanggal {
    String strHari, strTanggal;

    public String getStrTanggal() {
        return strTanggal;
    }

    public void setStrTanggal(String strTanggal) {
        this.strTanggal = strTanggal;
    }

    public String getStrHari() {
        return strHari;
    }

    public void setStrHari(String strHari) {
        this.strHari = strHari;
    }
}
