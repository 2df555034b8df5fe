/*
 * Part of the api-server stand-in (see ApiServer): sick leave (sakit), leave (cuti), the holidays,
 * and the absence rows both write into "presences", one a day.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class LeaveRoutes {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("y-M-d");
    private final ApiServer server;

    LeaveRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("RiwayatSakit", this::riwayatSakit);
        server.route("SakitInsert", call -> insert(call, "permissions", "permission_id",
                new String[]{"permission_date", "permission_date_finish"}, "Pengajuan sakit berhasil dikirim"));
        server.route("SakitAbsen", this::absen);
        server.route("RiwayatCuti", this::riwayatCuti);
        server.route("CutyCek", this::cutyCek);
        server.route("CutyHoliday", this::cutyHoliday);
        server.route("CutyInsert", call -> insert(call, "cuties", "cuty_id",
                new String[]{"cuty_start", "cuty_end", "date_work"}, "Pengajuan cuti berhasil dikirim"));
        server.route("CutyAbsen", this::absen);
    }

    /** The path segments that hold something: callers join segments that carry their own "/". */
    static List<String> args(ApiServer.Call call) {
        List<String> out = new ArrayList<>();
        for (String a : call.args) if (!a.isEmpty()) out.add(a);
        return out;
    }

    /** A date as the app writes it, "2024-3-5" or "2024-03-05". */
    static LocalDate date(String text) {
        return LocalDate.parse(text, DATE);
    }

    /** The next free id of a table. */
    static String nextId(JSONArray rows, String field) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.getJSONObject(i).optInt(field));
        return String.valueOf(max + 1);
    }

    /** Stores the form as a row, its dates kept as the database keeps them ("2024-03-05"). */
    private JSONObject insert(ApiServer.Call call, String table, String idField, String[] dates, String message)
            throws JSONException {
        JSONArray rows = server.table(table);
        JSONObject row = new JSONObject(call.form);
        for (String d : dates) if (!call.form(d).isEmpty()) row.put(d, date(call.form(d)).toString());
        rows.put(row.put(idField, nextId(rows, idField)));
        return ApiServer.ok(new JSONObject().put("message", message));
    }

    /** One absence row for one day. */
    private JSONObject absen(ApiServer.Call call) throws JSONException {
        String day = date(call.form("presence_date")).toString();
        JSONArray rows = server.table("presences");
        JSONObject row = new JSONObject(call.form).put("presence_date", day);
        rows.put(row.put("presence_id", nextId(rows, "presence_id")));
        return ApiServer.ok(new JSONObject().put("message", "Absen tersimpan"));
    }

    private List<JSONObject> presences(String id, String from, String to) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : server.rows("presences", "employees_id", id)) {
            LocalDate day = date(p.getString("presence_date"));
            if (!day.isBefore(date(from)) && !day.isAfter(date(to))) out.add(p);
        }
        return out;
    }

    /** /RiwayatSakit/{id}/{this year}/{year}: the year's requests; total counts this year's sick days. */
    private JSONObject riwayatSakit(ApiServer.Call call) throws JSONException {
        List<String> a = args(call);
        int total = 0;
        for (JSONObject p : presences(a.get(0), a.get(1) + "-1-1", a.get(1) + "-12-31")) {
            if (p.optString("present_id").equals("2")) total++;
        }
        return history("permissions", a.get(0), "permission_date", a.get(2), String.valueOf(total), "Data sakit tidak ada");
    }

    /** /RiwayatCuti/{id}/{this year}/{year}: the year's requests; total sums this year's leave days. */
    private JSONObject riwayatCuti(ApiServer.Call call) throws JSONException {
        List<String> a = args(call);
        int total = 0;
        for (JSONObject c : server.rows("cuties", "employees_id", a.get(0))) {
            if (c.getString("cuty_start").startsWith(a.get(1) + "-")) total += c.optInt("cuty_total");
        }
        return history("cuties", a.get(0), "cuty_start", a.get(2), String.valueOf(total), "Data cuti tidak ada");
    }

    private JSONObject history(String table, String id, String dateField, String year, String total, String none)
            throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : server.rows(table, "employees_id", id)) {
            if (r.getString(dateField).startsWith(year + "-")) {
                JSONObject row = new JSONObject(r.toString()).put("total", total);
                row.remove("files");
                out.add(row);
            }
        }
        return out.isEmpty() ? ApiServer.fail("404", none) : ApiServer.ok(out);
    }

    /** /CutyCek/{id}/{from}/{to}: 200 when an absence already lies in the range. */
    private JSONObject cutyCek(ApiServer.Call call) throws JSONException {
        List<String> a = args(call);
        List<JSONObject> found = presences(a.get(0), a.get(1), a.get(2));
        return found.isEmpty() ? ApiServer.fail("404", "Belum ada absen") : ApiServer.ok(found);
    }

    /** /CutyHoliday/{from}/{to}: the seeded holidays in the range. */
    private JSONObject cutyHoliday(ApiServer.Call call) throws JSONException {
        List<String> a = args(call);
        LocalDate from = date(a.get(0)), to = date(a.get(1));
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = server.table("holidays");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject h = rows.getJSONObject(i);
            LocalDate day = date(h.getString("holiday_date"));
            if (!day.isBefore(from) && !day.isAfter(to)) out.add(h);
        }
        return out.isEmpty() ? ApiServer.fail("404", "Tidak ada hari libur") : ApiServer.ok(out);
    }
}
