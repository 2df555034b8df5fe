/*
 * Holds one news item as seven String fields, each with a getter and a setter. Nothing is parsed
 * or checked, so values stay exactly as set, and fields never set stay null.
 */
package com.welroro.sisdm.model;

/**
 * One news item from /Berita, all fields as the server's strings.
 */
public class ModelBerita {
    /**
     * Package-private, so code in the model package can also read or write these fields directly.
     */
    String judul, desc, content, image, category, waktu, tanggal;

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getWaktu() {
        return waktu;
    }

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }
}
