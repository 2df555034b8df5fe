/*
 * Pairs an id with a name. Unlike the other code and name pairs, its getters and setters drop the
 * field's "s" prefix, and it also allows empty construction.
 */
package com.welroro.sisdm.model;

public class ModelKategoriArsip {
    String sIdArsip, sNamaArsip;

    public String getIdArsip() {
        return sIdArsip;
    }

    public void setIdArsip(String sIdArsip) {
        this.sIdArsip = sIdArsip;
    }

    public String getNamaArsip() {
        return sNamaArsip;
    }

    public void setNamaArsip(String sNamaArsip) {
        this.sNamaArsip = sNamaArsip;
    }

    /**
     * Leaves both fields null until the setters run, so toString returns null until then.
     */
    public ModelKategoriArsip() {
    }

    public ModelKategoriArsip(String key, String nilai) {
        this.sIdArsip = key;
        this.sNamaArsip = nilai;
    }

    @Override
    public String toString() {
        return sNamaArsip;
    }

}
