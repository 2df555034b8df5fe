/*
 * Holds one record of five strings: its own id, a category id and category name, a name and a
 * description. The category id and name are stored side by side as copies of plain strings, not as
 * a link to a category object, so changing one does not update the other.
 */
package com.welroro.sisdm.model;

/**
 * It has no toString override, so unlike the category class its text form is the default object
 * string, not a name.
 */
public class ModelRiwayatArsip {

    String sIdArsip, sKatId, sKatName, sNameArsip, sKetArsip;

    public String getIdArsip() {
        return sIdArsip;
    }

    public void setIdArsip(String sIdArsip) {
        this.sIdArsip = sIdArsip;
    }

    public String getKatId() {
        return sKatId;
    }

    public void setKatId(String sKatId) {
        this.sKatId = sKatId;
    }

    public String getKatName() {
        return sKatName;
    }

    public void setKatName(String sKatName) {
        this.sKatName = sKatName;
    }

    public String getNameArsip() {
        return sNameArsip;
    }

    public void setNameArsip(String sNameArsip) {
        this.sNameArsip = sNameArsip;
    }

    public String getKetArsip() {
        return sKetArsip;
    }

    public void setKetArsip(String sKetArsip) {
        this.sKetArsip = sKetArsip;
    }
}
