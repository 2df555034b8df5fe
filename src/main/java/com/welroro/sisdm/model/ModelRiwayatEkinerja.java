/*
 * Holds one record as five strings: an id, a date, a title, a description and a total, each with a
 * plain getter and setter. strTotal is text, not a number, so any arithmetic on it needs parsing
 * by the caller, and a null or non-numeric value passes through unchanged.
 */
package com.welroro.sisdm.model;

public class ModelRiwayatEkinerja {
    String strId, strTanggal, strJudul, strKeterangan, strTotal;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrTanggal() {
        return strTanggal;
    }

    public void setStrTanggal(String strTanggal) {
        this.strTanggal = strTanggal;
    }

    public String getStrJudul() {
        return strJudul;
    }

    public void setStrJudul(String strJudul) {
        this.strJudul = strJudul;
    }

    public String getStrKeterangan() {
        return strKeterangan;
    }

    public void setStrKeterangan(String strKeterangan) {
        this.strKeterangan = strKeterangan;
    }

    public String getStrTotal() {
        return strTotal;
    }

    public void setStrTotal(String strTotal) {
        this.strTotal = strTotal;
    }
}
