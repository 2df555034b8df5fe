/*
 * Stores a date, a second value and a status as three plain strings with getters and setters; none
 * is parsed or checked, and each stays null until set.
 */
package com.welroro.sisdm.model;

public class ModelRiwayatApel {
    String tanggal, absenapel, status;

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getAbsenapel() {
        return absenapel;
    }

    public void setAbsenapel(String absenapel) {
        this.absenapel = absenapel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
