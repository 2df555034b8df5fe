package com.welroro.sisdm.model;

/**
 * One notification from /Notif: its title and text.
 */
public class ModelNotif {
    /**
     * berita holds the notification text. Both fields stay null until set.
     */
    String title, berita;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBerita() {
        return berita;
    }

    public void setBerita(String berita) {
        this.berita = berita;
    }
}
