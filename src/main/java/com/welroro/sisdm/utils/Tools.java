/*
 * Static helpers for dates and time-of-day checks: yyyy-MM-dd strings for today, yesterday and the
 * first or last day of a month given as a month-name and year string, plus a shift letter, a
 * lateness check and an early-leave check from clock times. Clock times travel as HH:mm:ss
 * strings. getShift picks a letter from the server time. getTelat and getPC compare the server
 * time with scheduled times for shift codes "6", "7" or "8". Both convert gaps to seconds with
 * setDetik and back to HHmmss digits with setJMD, returning "flag#HH:mm:ss" strings.
 */
package com.welroro.sisdm.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds no state; each method is static and works only from its arguments, plus the device clock
 * for getToday and getYesterday.
 */
public class Tools {
    /**
     * Returns the day before the current date in the default time zone; Calendar.add rolls across
     * month and year ends, so the first of a month yields the last day of the previous month.
     */
    public static String getYesterday(){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        Date date = cal.getTime();
        return  (String) DateFormat.format("yyyy-MM-dd", date);
    }

    public static String getToday(){
        Date date = Calendar.getInstance().getTime();
        return  (String) DateFormat.format("yyyy-MM-dd", date);
    }

    /**
     * Parses a default-locale full month name, a hyphen and a year, moves to day 1 and formats as
     * yyyy-MM-dd; input that does not parse is rethrown as IllegalArgumentException wrapping the
     * ParseException.
     */
    public static String getFirstDate(String strFirstDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy");
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(strFirstDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertedDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return  (String) DateFormat.format("yyyy-MM-dd", calendar);
    }

    /**
     * Takes the same input format as getFirstDate; the parsed month's actual length picks the day,
     * so February gives 28 or 29 depending on the year and April gives 30.
     */
    public static String getLastDate(String strLastDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy");
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(strLastDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertedDate);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date lastDayOfMonth = calendar.getTime();
        return  (String) DateFormat.format("yyyy-MM-dd", lastDayOfMonth);
    }

    /**
     * Returns Calendar.MONTH, which is zero-based: a January input gives 0 and a December input
     * gives 11.
     */
    public static int getMonth(String strMonth){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy");
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(strMonth);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertedDate);
        return  calendar.get(Calendar.MONTH);
    }

    /**
     * Returns the year parsed from the same month-and-year string; parse failures surface as
     * IllegalArgumentException.
     */
    public static int getYear(String strYear){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy");
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(strYear);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertedDate);
        return  calendar.get(Calendar.YEAR);
    }

    /**
     * Returns "NL" for any code other than "6", "7" or "8". The checks run in order and each later
     * match overwrites the earlier value, so the result follows the server time: for "6", before
     * 12:00:00 gives P, 12:00:00 up to 18:59:59 gives S, and 19:00:00 onward gives M. Both times
     * must be colon-separated digit groups, or parseInt throws NumberFormatException.
     */
    public static String getShift(String sShift, String sServer, String sTime){
        String u_shift = "";

        // times "HH:mm:ss" become numbers prefixed with 1 so they compare as integers
        int iServer = Integer.parseInt( "1"+sServer.replace(":","") );
        // sTime gets the same encoding, e.g. "07:30:00" becomes 1073000.
        int iTimeIn = Integer.parseInt( "1"+sTime.replace(":","") );

        if(sShift.equals("6")){
            if(iServer<=iTimeIn || iServer==iTimeIn){ u_shift = "P"; }
            if(iServer<1120000){ u_shift = "P"; }
            // 1120000 encodes 12:00:00, so from noon the value switches to S.
            if(iServer>=1120000 || iServer==1120000){ u_shift = "S"; }
            if(iServer>1120000 || iServer==1190000){ u_shift = "S"; }
            // 1190000 encodes 19:00:00; at or after it M overrides S, and the check past 23:59:00
            // keeps M.
            if(iServer>=1190000 || iServer==1213000){ u_shift = "M"; }
            if(iServer>1235900){ u_shift = "M"; }
        }else if(sShift.equals("7")){
            if(iServer<=iTimeIn || iServer==iTimeIn){ u_shift = "P"; }
            if(iServer<1100000){ u_shift = "P"; }
            // 1100000 encodes 10:00:00, the P/S boundary for code "7".
            if(iServer>=1100000 || iServer==1100000){ u_shift = "S"; }
            if(iServer>1100000 || iServer==1120000){ u_shift = "S"; }
        }else if(sShift.equals("8")){
            if(iServer<=iTimeIn || iServer==iTimeIn){ u_shift = "P"; }
            if(iServer<1110000){ u_shift = "P"; }
            // 1110000 encodes 11:00:00, the P/S boundary for code "8".
            if(iServer>=1110000 || iServer==1110000){ u_shift = "S"; }
            if(iServer>1110000 || iServer==1130000){ u_shift = "S"; }
        }else{
            u_shift = "NL";
        }
        return u_shift;
    }

    /** return=u_telat#u_total_tl */
    public static String getTelat(String sShift, String sServer, String sTime, String sTime2, String sTime3){
        // When no window matches, these defaults are returned as "-#00:00:00".
        String u_telat = "-", input_total_tl = "00:00:00";

        // All four times are parsed before branching, so sTime2 and sTime3 must be valid HH:mm:ss
        // strings even for codes that never compare them.
        int iServer = Integer.parseInt( "1"+sServer.replace(":","") );
        int iTimeIn = Integer.parseInt( "1"+sTime.replace(":","") );
        int iTimeIn2 = Integer.parseInt( "1"+sTime2.replace(":","") );
        int iTimeIn3 = Integer.parseInt( "1"+sTime3.replace(":","") );

        if(sShift.equals("6")){
            // Lateness is the server time minus the scheduled start, in seconds. setJMD turns a
            // zero or negative gap into "000000" and otherwise returns six digits, split here into
            // hours, minutes and seconds. For sTime "08:00:00" and server "08:15:30", the gap is
            // 930 s, giving "001530" and then "00:15:30".
            int diff = setDetik(sServer) - setDetik(sTime);
            String sdiff = setJMD(diff);
            String jam = sdiff.substring(0, 2);
            String menit = sdiff.substring(2, 4);
            String detik = sdiff.substring(4, 6);

            int diff2 = setDetik(sServer) - setDetik(sTime2);
            String sdiff2 = setJMD(diff2);
            String jam2 = sdiff2.substring(0, 2);
            String menit2 = sdiff2.substring(2, 4);
            String detik2 = sdiff2.substring(4, 6);

            int diff3 = setDetik(sServer) - setDetik(sTime3);
            String sdiff3 = setJMD(diff3);
            String jam3 = sdiff3.substring(0, 2);
            String menit3 = sdiff3.substring(2, 4);
            String detik3 = sdiff3.substring(4, 6);

            // Each window counts only if the server time is past its start and before its cutoff
            // (12:00:00, 19:00:00, 23:59:00); when several match, the last one overwrites the
            // earlier duration.
            if(iServer>iTimeIn && iServer<1120000){ u_telat = "TL"; input_total_tl = jam+":"+menit+":"+detik; }
            if(iServer>iTimeIn2 && iServer<1190000){ u_telat = "TL"; input_total_tl = jam2+":"+menit2+":"+detik2; }
            if(iServer>iTimeIn3 && iServer<1235900){ u_telat = "TL"; input_total_tl = jam3+":"+menit3+":"+detik3; }
        }else if(sShift.equals("7")){
            int diff = setDetik(sServer) - setDetik(sTime);
            String sdiff = setJMD(diff);
            String jam = sdiff.substring(0, 2);
            String menit = sdiff.substring(2, 4);
            String detik = sdiff.substring(4, 6);

            int diff2 = setDetik(sServer) - setDetik(sTime2);
            String sdiff2 = setJMD(diff2);
            String jam2 = sdiff2.substring(0, 2);
            String menit2 = sdiff2.substring(2, 4);
            String detik2 = sdiff2.substring(4, 6);

            // For code "7", the first start applies before 10:00:00 and the second before
            // 23:59:00.
            if(iServer>iTimeIn && iServer<1100000){ u_telat = "TL"; input_total_tl = jam+":"+menit+":"+detik; }
            if(iServer>iTimeIn2 && iServer<1235900){ u_telat = "TL"; input_total_tl = jam2+":"+menit2+":"+detik2; }
        }else if(sShift.equals("8")){
            int diff = setDetik(sServer) - setDetik(sTime);
            String sdiff = setJMD(diff);
            String jam = sdiff.substring(0, 2);
            String menit = sdiff.substring(2, 4);
            String detik = sdiff.substring(4, 6);

            int diff2 = setDetik(sServer) - setDetik(sTime2);
            String sdiff2 = setJMD(diff2);
            String jam2 = sdiff2.substring(0, 2);
            String menit2 = sdiff2.substring(2, 4);
            String detik2 = sdiff2.substring(4, 6);

            // For code "8", the first start applies before 11:00:00 and the second before
            // 23:59:00.
            if(iServer>iTimeIn && iServer<1110000){ u_telat = "TL"; input_total_tl = jam+":"+menit+":"+detik; }
            if(iServer>iTimeIn2 && iServer<1235900){ u_telat = "TL"; input_total_tl = jam2+":"+menit2+":"+detik2; }
        }else{
            int diff = setDetik(sServer)-setDetik(sTime);
            String sdiff = setJMD(diff);
            String jam = sdiff.substring(0, 2);
            String menit = sdiff.substring(2, 4);
            String detik = sdiff.substring(4, 6);
            // Other codes compare against sTime alone, with no cutoff.
            if(iServer>iTimeIn){ u_telat = "TL"; input_total_tl = jam+":"+menit+":"+detik; }
        }
        return u_telat+"#"+input_total_tl;
    }

    /** return=u_pc#u_total_pc */
    public static String getPC(String status_shift, String sShift, String sServer, String sTime, String sTime2, String sTime3){
        // When the status does not match or the server time is not before the chosen end time,
        // these defaults are returned as "-#00:00:00".
        String u_pc = "-", input_sistem_pc = "00:00:00";

        // As in getTelat, all end times are parsed even when the branch ignores them, so each
        // needs HH:mm:ss form.
        int iServer = Integer.parseInt( "1"+sServer.replace(":","") );
        int iTimeOut = Integer.parseInt( "1"+sTime.replace(":","") );
        int iTimeOut2 = Integer.parseInt( "1"+sTime2.replace(":","") );
        int iTimeOut3 = Integer.parseInt( "1"+sTime3.replace(":","") );

        if(sShift.equals("6")){
            // The early-leave gap is the scheduled end minus the server time; leaving at 16:45:00
            // against an end of 17:00:00 gives 900 s, "001500" and then "00:15:00".
            int diff_pc = setDetik(sTime) - setDetik(sServer);
            String sdiff_pc = setJMD(diff_pc);
            String jam = sdiff_pc.substring(0, 2);
            String menit = sdiff_pc.substring(2, 4);
            String detik = sdiff_pc.substring(4, 6);

            int diff_pc2 = setDetik(sTime2) - setDetik(sServer);
            String sdiff_pc2 = setJMD(diff_pc2);
            String jam2 = sdiff_pc2.substring(0, 2);
            String menit2 = sdiff_pc2.substring(2, 4);
            String detik2 = sdiff_pc2.substring(4, 6);

            int diff_pc3 = setDetik(sTime3) - setDetik(sServer);
            String sdiff_pc3 = setJMD(diff_pc3);
            String jam3 = sdiff_pc3.substring(0, 2);
            String menit3 = sdiff_pc3.substring(2, 4);
            String detik3 = sdiff_pc3.substring(4, 6);

            // status_shift, such as a getShift result, picks the end time: P uses sTime, S uses
            // sTime2 and M uses sTime3. M also needs the server time past 01:00:00 (1010000).
            if(status_shift.equals("P") && iServer<iTimeOut){ u_pc = "PC"; input_sistem_pc = jam+":"+menit+":"+detik; }
            if(status_shift.equals("S") && iServer<iTimeOut2){ u_pc = "PC"; input_sistem_pc = jam2+":"+menit2+":"+detik2; }
            if(status_shift.equals("M") && iServer>1010000 && iServer<iTimeOut3){ u_pc = "PC"; input_sistem_pc = jam3+":"+menit3+":"+detik3; }
        }else if(sShift.equals("7")){
            int diff_pc = setDetik(sTime) - setDetik(sServer);
            String sdiff_pc = setJMD(diff_pc);
            String jam = sdiff_pc.substring(0, 2);
            String menit = sdiff_pc.substring(2, 4);
            String detik = sdiff_pc.substring(4, 6);

            int diff_pc2 = setDetik(sTime2) - setDetik(sServer);
            String sdiff_pc2 = setJMD(diff_pc2);
            String jam2 = sdiff_pc2.substring(0, 2);
            String menit2 = sdiff_pc2.substring(2, 4);
            String detik2 = sdiff_pc2.substring(4, 6);

            if(status_shift.equals("P") && iServer<iTimeOut){ u_pc = "PC"; input_sistem_pc = jam+":"+menit+":"+detik; }
            if(status_shift.equals("S") && iServer<iTimeOut2){ u_pc = "PC"; input_sistem_pc = jam2+":"+menit2+":"+detik2; }
        }else if(sShift.equals("8")){
            int diff_pc = setDetik(sTime) - setDetik(sServer);
            String sdiff_pc = setJMD(diff_pc);
            String jam = sdiff_pc.substring(0, 2);
            String menit = sdiff_pc.substring(2, 4);
            String detik = sdiff_pc.substring(4, 6);

            int diff_pc2 = setDetik(sTime2) - setDetik(sServer);
            String sdiff_pc2 = setJMD(diff_pc2);
            String jam2 = sdiff_pc2.substring(0, 2);
            String menit2 = sdiff_pc2.substring(2, 4);
            String detik2 = sdiff_pc2.substring(4, 6);

            if(status_shift.equals("P") && iServer<iTimeOut){ u_pc = "PC"; input_sistem_pc = jam+":"+menit+":"+detik; }
            if(status_shift.equals("S") && iServer<iTimeOut2){ u_pc = "PC"; input_sistem_pc = jam2+":"+menit2+":"+detik2; }
        }else {
            int diff_pc = setDetik(sTime) - setDetik(sServer);
            String sdiff_pc = setJMD(diff_pc);
            String jam = sdiff_pc.substring(0, 2);
            String menit = sdiff_pc.substring(2, 4);
            String detik = sdiff_pc.substring(4, 6);
            // Other codes flag early leave only for status NL, against sTime.
            if(status_shift.equals("NL") && iServer<iTimeOut){ u_pc = "PC"; input_sistem_pc = jam+":"+menit+":"+detik; }
        }
        return u_pc+"#"+input_sistem_pc;
    }

    /**
     * Converts HH:mm:ss to seconds since midnight: "08:15:30" gives 8*3600+15*60+30 = 29730. Fewer
     * than three colon-separated parts throw ArrayIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    public static int setDetik(String sWaktu){
        String arrJMD[] = sWaktu.split(":");/*0/1/2*/
        int jam=Integer.parseInt(arrJMD[0])*3600;
        int mnt=Integer.parseInt(arrJMD[1])*60;
        int dtk=Integer.parseInt(arrJMD[2]);
        return jam+mnt+dtk;
    }

    /**
     * Reverses setDetik for positive counts, returning six digits without separators: 29730 gives
     * 8 h, 15 min, 30 s and "081530". Zero or negative counts return "000000", which callers
     * report as 00:00:00.
     */
    public static String setJMD(int iJmlh){
        String sJam, sMnt, sDtk, sdiff;
        if(iJmlh>0){
            int jam = iJmlh/3600;
            // Minutes come from what remains after whole hours, and seconds from what remains
            // after whole minutes.
            int mnt = (iJmlh-(jam*3600))/60;
            int dtk = iJmlh-(jam*3600)-(mnt*60);
            // Single-digit parts get a leading zero so the callers' fixed substring offsets 0-2,
            // 2-4 and 4-6 line up.
            if(jam>9){sJam = String.valueOf(jam);}else{sJam = "0"+jam;}
            if(mnt>9){sMnt = String.valueOf(mnt);}else{sMnt = "0"+mnt;}
            if(dtk>9){sDtk = String.valueOf(dtk);}else{sDtk = "0"+dtk;}
            sdiff = sJam+sMnt+sDtk;
        }else{
            sdiff = "000000";
        }
        return sdiff;
    }

}
