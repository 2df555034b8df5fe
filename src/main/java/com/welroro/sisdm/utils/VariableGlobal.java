/*
 * Static string fields, each starting empty, that any code in the process can read or overwrite.
 */
package com.welroro.sisdm.utils;

public class VariableGlobal {
    public static String vgImg = "";
    public static String vgExt = "";
    public static String vgPathImg = "";
    public static String vgAksi = "";
    public static String vgCekTgl = "";
}
