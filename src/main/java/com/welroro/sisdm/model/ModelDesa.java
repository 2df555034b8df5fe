/*
 * Pairs a code with a display name, both taken from the constructor, and there is no no-argument
 * constructor to leave them unset.
 */
package com.welroro.sisdm.model;

public class ModelDesa {
    String sKode, sNama;

    public String getsKode() {
        return sKode;
    }

    public void setsKode(String sKode) {
        this.sKode = sKode;
    }

    public String getsNama() {
        return sNama;
    }

    public void setsNama(String sNama) {
        this.sNama = sNama;
    }

    public ModelDesa(String key, String nilai) {
        this.sKode = key;
        this.sNama = nilai;
    }

    /**
     * Returns only the name, so string conversion shows the name rather than the code, and it
     * returns null if the name was null.
     */
    @Override
    public String toString() {
        return sNama;
    }
}
