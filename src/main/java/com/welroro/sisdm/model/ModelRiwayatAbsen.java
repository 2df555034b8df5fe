/*
 * Holds one record as thirteen string fields, each with its own getter and setter and no other
 * logic. Nothing is derived, converted or validated: dates, times, statuses and image references
 * stay raw strings, and each field is null until its setter is called. Callers must fill every
 * field they later read, because no setter affects any other field.
 */
package com.welroro.sisdm.model;

public class ModelRiwayatAbsen {
    /**
     * presence_id and present_id are separate fields with separate accessors, so setting one
     * leaves the other null or unchanged; imgFoto and imgFoto2 are likewise independent, and
     * status_absen_in and status_absen_out are kept apart from strStatus.
     */
    String presence_id, shift, imgFoto, imgFoto2, strTanggal, strAbsenMasuk, strAbsenPulang, strStatus, strKet, status_absen_in, status_absen_out, present_id, present_status_lain;

    public String getPresence_id() {
        return presence_id;
    }

    public void setPresence_id(String presence_id) {
        this.presence_id = presence_id;
    }

    public String getImgFoto() {
        return imgFoto;
    }

    public void setImgFoto(String imgFoto) {
        this.imgFoto = imgFoto;
    }

    public String getImgFoto2() {
        return imgFoto2;
    }

    public void setImgFoto2(String imgFoto2) {
        this.imgFoto2 = imgFoto2;
    }

    public String getStrTanggal() {
        return strTanggal;
    }

    public void setStrTanggal(String strTanggal) {
        this.strTanggal = strTanggal;
    }

    /**
     * The two time fields strAbsenMasuk and strAbsenPulang are plain strings, so no order between
     * them is checked and either may be null or empty on its own.
     */
    public String getStrAbsenMasuk() {
        return strAbsenMasuk;
    }

    public void setStrAbsenMasuk(String strAbsenMasuk) {
        this.strAbsenMasuk = strAbsenMasuk;
    }

    public String getStrAbsenPulang() {
        return strAbsenPulang;
    }

    public void setStrAbsenPulang(String strAbsenPulang) {
        this.strAbsenPulang = strAbsenPulang;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getStrKet() {
        return strKet;
    }

    public void setStrKet(String strKet) {
        this.strKet = strKet;
    }

    public String getStatus_absen_in() {
        return status_absen_in;
    }

    public void setStatus_absen_in(String status_absen_in) {
        this.status_absen_in = status_absen_in;
    }

    public String getStatus_absen_out() {
        return status_absen_out;
    }

    public void setStatus_absen_out(String status_absen_out) {
        this.status_absen_out = status_absen_out;
    }

    public String getPresent_id() {
        return present_id;
    }

    public void setPresent_id(String present_id) {
        this.present_id = present_id;
    }

    public String getPresent_status_lain() {
        return present_status_lain;
    }

    public void setPresent_status_lain(String present_status_lain) {
        this.present_status_lain = present_status_lain;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }
}
