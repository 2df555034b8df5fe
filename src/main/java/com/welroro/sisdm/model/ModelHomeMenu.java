/*
 * Carries one menu entry: an id string, a label string and an int used as its image. The
 * constructor sets all three, and each setter replaces one field without any check.
 */
package com.welroro.sisdm.model;

public class ModelHomeMenu {
    String tvIdHomeMenu, tvHomeMenu;
    /**
     * An int rather than an object, so it defaults to zero, never null, and the class does not
     * check that it refers to anything.
     */
    int imageHomeMenu;

    public ModelHomeMenu(String tvIdHomeMenu, String tvHomeMenu, int imageHomeMenu) {
        this.tvIdHomeMenu = tvIdHomeMenu;
        this.tvHomeMenu = tvHomeMenu;
        this.imageHomeMenu = imageHomeMenu;
    }

    public String getTvIdHomeMenu() {
        return tvIdHomeMenu;
    }

    public void setTvIdHomeMenu(String tvIdHomeMenu) {
        this.tvIdHomeMenu = tvIdHomeMenu;
    }

    public String getTvHomeMenu() {
        return tvHomeMenu;
    }

    public void setTvHomeMenu(String tvHomeMenu) {
        this.tvHomeMenu = tvHomeMenu;
    }

    public int getImageHomeMenu() {
        return imageHomeMenu;
    }

    public void setImageHomeMenu(int imageHomeMenu) {
        this.imageHomeMenu = imageHomeMenu;
    }
}
