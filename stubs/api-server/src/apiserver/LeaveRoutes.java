/*
 * Part of the api-server stand-in (see ApiServer): sick leave (sakit), leave (cuti), the holidays,
 * and the absence rows both write into "presences", one a day.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class LeaveRoutes {
    private final ApiServer server;

    LeaveRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("RiwayatSakit", this::riwayatSakit);
        server.route("SakitInsert", call -> server.insert(call, "permissions", "permission_id",
                "Pengajuan sakit berhasil dikirim", "permission_date", "permission_date_finish"));
        server.route("SakitAbsen", this::absen);
        server.route("RiwayatCuti", this::riwayatCuti);
        server.route("CutyCek", this::cutyCek);
        server.route("CutyHoliday", this::cutyHoliday);
        server.route("CutyInsert", call -> server.insert(call, "cuties", "cuty_id",
                "Pengajuan cuti berhasil dikirim", "cuty_start", "cuty_end", "date_work"));
        server.route("CutyAbsen", this::absen);
    }

    /** One absence row for one day. */
    private JSONObject absen(ApiServer.Call call) throws JSONException {
        return server.insert(call, "presences", "presence_id", "Absen tersimpan", "presence_date");
    }

    /** /RiwayatSakit/{id}/{this year}/{year}: the year's requests; total counts this year's sick days. */
    private JSONObject riwayatSakit(ApiServer.Call call) throws JSONException {
        List<String> a = call.filled();
        int total = 0;
        for (JSONObject p : server.between("presences", "presence_date", a.get(0), a.get(1) + "-1-1", a.get(1) + "-12-31")) {
            if (p.optString("present_id").equals("2")) total++;
        }
        return history("permissions", a.get(0), "permission_date", a.get(2), String.valueOf(total), "Data sakit tidak ada");
    }

    /** /RiwayatCuti/{id}/{this year}/{year}: the year's requests; total sums this year's leave days. */
    private JSONObject riwayatCuti(ApiServer.Call call) throws JSONException {
        List<String> a = call.filled();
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
        List<String> a = call.filled();
        List<JSONObject> found = server.between("presences", "presence_date", a.get(0), a.get(1), a.get(2));
        return found.isEmpty() ? ApiServer.fail("404", "Belum ada absen") : ApiServer.ok(found);
    }

    /** /CutyHoliday/{from}/{to}: the seeded holidays in the range. */
    private JSONObject cutyHoliday(ApiServer.Call call) throws JSONException {
        List<String> a = call.filled();
        LocalDate from = ApiServer.date(a.get(0)), to = ApiServer.date(a.get(1));
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = server.table("holidays");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject h = rows.getJSONObject(i);
            LocalDate day = ApiServer.date(h.getString("holiday_date"));
            if (!day.isBefore(from) && !day.isAfter(to)) out.add(h);
        }
        return out.isEmpty() ? ApiServer.fail("404", "Tidak ada hari libur") : ApiServer.ok(out);
    }
}
