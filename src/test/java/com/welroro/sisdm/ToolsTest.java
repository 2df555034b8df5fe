/*
 * Pins the Tools time helpers with literal cases. It covers the HH:MM:SS conversions to and from
 * seconds, the shift letter chosen from a shift code and a time, and the "TL#" (late) and "PC#"
 * (early leave) results with their durations, each case sitting just on either side of a boundary.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;

import com.welroro.sisdm.utils.Tools;

import org.junit.Test;

/** The shift, lateness (TL) and early-leave (PC) rules at their edges. */
public class ToolsTest {

    @Test
    public void secondsAndBack() {
        // setDetik gives h*3600 + m*60 + s, so 01:02:03 gives 3600 + 120 + 3 = 3723.
        assertEquals(0, Tools.setDetik("00:00:00"));
        assertEquals(3723, Tools.setDetik("01:02:03"));
        assertEquals(86399, Tools.setDetik("23:59:59"));
        // setJMD writes HHMMSS without colons, turns negative input into "000000", and does not
        // wrap at 24 hours: 90000 s becomes 25 h, "250000".
        assertEquals("000000", Tools.setJMD(0));
        assertEquals("000000", Tools.setJMD(-5));
        assertEquals("000001", Tools.setJMD(1));
        assertEquals("010203", Tools.setJMD(3723));
        assertEquals("250000", Tools.setJMD(90000));
    }

    @Test
    public void shiftByServerTime() {
        // Each case is {shift code, server time, expected letter}. Code 6 switches from P to S at
        // 12:00 and from S to M at 19:00, code 7 switches at 10:00, code 8 at 11:00, and code 1 at
        // 07:00 gives NL.
        String[][] cases = {{"6", "11:59:59", "P"}, {"6", "12:00:00", "S"}, {"6", "18:59:59", "S"}, {"6", "19:00:00", "M"},
                {"7", "09:59:59", "P"}, {"7", "10:00:00", "S"}, {"8", "10:59:59", "P"}, {"8", "11:00:00", "S"}, {"1", "07:00:00", "NL"}};
        for (String[] c : cases) assertEquals(c[0] + " " + c[1], c[2], Tools.getShift(c[0], c[1], "07:00:00"));
    }

    @Test
    public void latenessFromTheShiftsStart() {
        // Results read "label#duration": "-#00:00:00" when on time, while 07:30:01 against a
        // 07:30:00 start is one second late.
        assertEquals("-#00:00:00", Tools.getTelat("1", "07:30:00", "07:30:00", "00:00:00", "00:00:00"));
        assertEquals("TL#00:00:01", Tools.getTelat("1", "07:30:01", "07:30:00", "00:00:00", "00:00:00"));
        // With code 6 the start used depends on the time: 11:59:59 is measured from 07:00
        // (04:59:59 late), 12:00:00 is on time, 14:30:00 is 30 minutes past 14:00, and 21:00:01 is
        // one second past 21:00.
        assertEquals("TL#04:59:59", Tools.getTelat("6", "11:59:59", "07:00:00", "14:00:00", "21:00:00"));
        assertEquals("-#00:00:00", Tools.getTelat("6", "12:00:00", "07:00:00", "14:00:00", "21:00:00"));
        assertEquals("TL#00:30:00", Tools.getTelat("6", "14:30:00", "07:00:00", "14:00:00", "21:00:00"));
        assertEquals("TL#00:00:01", Tools.getTelat("6", "21:00:01", "07:00:00", "14:00:00", "21:00:00"));
        assertEquals("TL#00:15:00", Tools.getTelat("7", "13:15:00", "07:00:00", "13:00:00", "00:00:00"));
    }

    @Test
    public void earlyLeaveBeforeTheShiftsEnd() {
        // Leaving at 13:59:59 against a 14:00:00 end is one second early, and leaving exactly at
        // the end is not early.
        assertEquals("PC#00:00:01", Tools.getPC("NL", "1", "13:59:59", "14:00:00", "00:00:00", "00:00:00"));
        assertEquals("-#00:00:00", Tools.getPC("NL", "1", "14:00:00", "14:00:00", "00:00:00", "00:00:00"));
        // Shift S with code 6 ends at 21:00, so 20:00 is one hour early. Shift M ends at 07:00, so
        // 06:00 is one hour early while 00:30 counts as none. An empty shift letter gives no early
        // leave.
        assertEquals("PC#01:00:00", Tools.getPC("S", "6", "20:00:00", "14:00:00", "21:00:00", "07:00:00"));
        assertEquals("-#00:00:00", Tools.getPC("M", "6", "00:30:00", "14:00:00", "21:00:00", "07:00:00"));
        assertEquals("PC#01:00:00", Tools.getPC("M", "6", "06:00:00", "14:00:00", "21:00:00", "07:00:00"));
        assertEquals("-#00:00:00", Tools.getPC("", "6", "06:00:00", "14:00:00", "21:00:00", "07:00:00"));
    }
}
