/*
 * Holds the server base address and the relative endpoint paths as public static strings with no
 * logic.
 */
package com.welroro.sisdm.utils;

public class Api {
    /**
     * Root address of the API; it ends in a slash while each path below begins with one.
     */
    public static String BASEURl = "https://app.hospital-hr.example/api_direct/sisdm1/";
    /**
     * LOGIN and LOGIN2 are two distinct paths, followed by update and check paths of the same
     * family.
     */
    public static String LOGIN = "/Login";
    public static String LOGIN2 = "/Login2";
    public static String LOGINUPD = "/LoginUpdate";
    public static String LOGICEK = "/LoginCek";
    public static String PRESEN = "/Presen";
    public static String RIWAYAT = "/Riwayat";
    /**
     * Several resources come as check, insert and update paths, named with the CEK, INS and UPD
     * suffixes and mapping to Cek, Insert and Update.
     */
    public static String HADIRCEK = "/HadirCek";
    public static String HADIRINS = "/HadirInsert";
    public static String HADIRUPD = "/HadirUpdate";
    public static String TOTALCEK = "/TotalCek";
    public static String TOTALINS = "/TotalInsert";
    public static String TOTALUPD = "/TotalUpdate";
    public static String UPLOADCEK = "/UploadCek";
    public static String UPLOADINS = "/UploadInsert";
    public static String UPLOADUPD = "/UploadUpdate";
    public static String RIWAYATAPEL = "/RiwayatApel";
    public static String APELCEK = "/ApelCek";
    public static String APELINS = "/ApelInsert";
    public static String QRCODECEK = "/QrCodeCek";
    public static String RIWAYATCUTI = "/RiwayatCuti";
    /**
     * The CUTI constants map to paths spelled Cuty, so constant and path text differ.
     */
    public static String CUTICEK = "/CutyCek";
    public static String CUTIHOLIDAY = "/CutyHoliday";
    public static String CUTIINS = "/CutyInsert";
    public static String CUTIABSEN = "/CutyAbsen";
    public static String RIWAYATSAKIT = "/RiwayatSakit";
    public static String SAKITINS = "/SakitInsert";
    public static String SAKITABSEN = "/SakitAbsen";
    /**
     * DATAGET points at /DataDiri, with no Get in the path.
     */
    public static String DATAGET = "/DataDiri";
    public static String DATAUPD = "/DataDiriUpdate";
    /**
     * Four master-data paths in sequence.
     */
    public static String MASTERPROV = "/MasterProvinsi";
    public static String MASTERKAB = "/MasterKabupaten";
    public static String MASTERKEC = "/MasterKecamatan";
    public static String MASTERDESA = "/MasterDesa";
    public static String PASSUPD = "/PassUpdate";
    public static String RIWAYATARSIP = "/RiwayatArsip";
    public static String MASTERKATEGORI = "/MasterKategori";
    public static String ARSIPCEK = "/ArsipCek";
    public static String ARSIPINS = "/ArsipInsert";
    /**
     * The ARSIP family adds download and delete paths.
     */
    public static String ARSIPDOWN = "/ArsipDownload";
    public static String ARSIPDEL = "/ArsipDelete";
    public static String NOTIF = "/Notif";
    public static String BERITA = "/Berita";
    public static String RIWAYATKINERJA = "/RiwayatKinerja";
    public static String KINERJAINS = "/KinerjaInsert";
    public static String KINERJADEL = "/KinerjaDelete";
    public static String KINERJACEK = "/KinerjaCek";
    /**
     * Splash is the only constant not in upper case; its path is /Splash.
     */
    public static String Splash = "/Splash";
}
