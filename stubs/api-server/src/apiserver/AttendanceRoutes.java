/* Part of the api-server stand-in (see ApiServer): check-in and check-out, the month's totals, and the apel roll call by QR code. */
package apiserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.List;

class AttendanceRoutes {
    private static final String[] PRESENCE = {"employees_id", "presence_date", "time_in", "time_out", "picture_in",
            "picture_out", "present_id", "present_status_shift", "present_status_tl", "total_tl",
            "latitude_longtitude_in", "latitude_longtitude_out", "information"};
    private static final String[] TOTAL = {"employees_id", "total_date", "total_month", "total_year", "total_tl", "total_pc", "totaltlpc"};
    private static final String[] APEL = {"employees_id", "date", "time_in", "latitude_longtitude", "information", "take_absent"};

    private final ApiServer server;

    AttendanceRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("HadirCek", this::hadirCek);
        server.route("HadirInsert", this::hadirInsert);
        server.route("HadirUpdate", this::hadirUpdate);
        server.route("TotalCek", this::totalCek);
        server.route("TotalInsert", this::totalInsert);
        server.route("TotalUpdate", this::totalUpdate);
        server.route("ApelCek", this::apelCek);
        server.route("ApelInsert", this::apelInsert);
        server.route("QrCodeCek", this::qrCodeCek);
    }

    /** The server's time of day, which the app takes as the time of the check-in. */
    private String time() {
        return server.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    private JSONObject copy(ApiServer.Call call, String[] fields, JSONObject row) throws JSONException {
        for (String f : fields) row.put(f, call.form(f));
        return row;
    }

    private JSONObject presence(String id, String date) throws JSONException {
        for (JSONObject row : server.rows("presences", "employees_id", id)) {
            if (row.getString("presence_date").equals(date)) return row;
        }
        return null;
    }

    /** That day's record with cek "1", or cek "0" and empty fields; "holiday" is "1" on a seeded holiday. */
    private JSONObject hadirCek(ApiServer.Call call) throws JSONException {
        JSONObject row = presence(call.arg(0), call.arg(1));
        row = row == null
                ? new JSONObject().put("cek", "0").put("presence_id", "").put("present_id", "").put("present_status_shift", "")
                        .put("time_in", "").put("time_out", "").put("picture_out", "")
                : new JSONObject(row.toString()).put("cek", "1");
        row.put("holiday", server.rows("holidays", "holiday_date", call.arg(1)).isEmpty() ? "0" : "1");
        return ApiServer.ok(List.of(row)).put("0", time());
    }

    private JSONObject hadirInsert(ApiServer.Call call) throws JSONException {
        if (presence(call.form("employees_id"), call.form("presence_date")) != null) {
            return ApiServer.fail("409", "Anda sudah absen hari ini!");
        }
        JSONObject row = copy(call, PRESENCE, new JSONObject().put("presence_id", ApiServer.nextId(server.table("presences"), "presence_id")))
                .put("present_status_pc", "").put("total_pc", "00:00:00");
        server.table("presences").put(row);
        return ApiServer.message("Berhasil absen");
    }

    private JSONObject hadirUpdate(ApiServer.Call call) throws JSONException {
        List<JSONObject> found = server.rows("presences", "presence_id", call.form("presence_id"));
        if (found.isEmpty()) return ApiServer.fail("404", "Data absen tidak ditemukan!");
        copy(call, new String[]{"time_out", "picture_out", "latitude_longtitude_out", "present_status_pc", "total_pc"}, found.get(0));
        return ApiServer.message("Berhasil absen");
    }

    /** The employee's totals of that month and year with cek "1", or cek "0" and zero totals. */
    private JSONObject totalCek(ApiServer.Call call) throws JSONException {
        for (JSONObject row : server.rows("totals", "employees_id", call.arg(0))) {
            if (row.getString("total_month").equals(call.arg(1)) && row.getString("total_year").equals(call.arg(2))) {
                return ApiServer.ok(List.of(new JSONObject(row.toString()).put("cek", "1")));
            }
        }
        return ApiServer.ok(List.of(new JSONObject().put("cek", "0").put("total_id", "")
                .put("total_tl", "00:00:00").put("total_pc", "00:00:00").put("totaltlpc", "00:00:00")));
    }

    private JSONObject totalInsert(ApiServer.Call call) throws JSONException {
        server.table("totals").put(copy(call, TOTAL, new JSONObject().put("total_id", ApiServer.nextId(server.table("totals"), "total_id"))));
        return ApiServer.message("Berhasil Absen");
    }

    private JSONObject totalUpdate(ApiServer.Call call) throws JSONException {
        List<JSONObject> found = server.rows("totals", "total_id", call.form("total_id"));
        if (found.isEmpty()) return ApiServer.fail("404", "Data total tidak ditemukan!");
        copy(call, new String[]{"total_tl", "total_pc", "totaltlpc"}, found.get(0));
        return ApiServer.message("Berhasil Absen");
    }

    private JSONObject apelCek(ApiServer.Call call) throws JSONException {
        boolean done = false;
        for (JSONObject row : server.rows("apel", "employees_id", call.arg(0))) done |= row.getString("date").equals(call.arg(1));
        return ApiServer.ok(List.of(new JSONObject().put("cek", done ? "1" : "0"))).put("0", time());
    }

    private JSONObject apelInsert(ApiServer.Call call) throws JSONException {
        server.table("apel").put(copy(call, APEL, new JSONObject().put("apel_id", ApiServer.nextId(server.table("apel"), "apel_id"))));
        return ApiServer.message("Berhasil absen apel");
    }

    private JSONObject qrCodeCek(ApiServer.Call call) throws JSONException {
        List<JSONObject> found = server.rows("qrcodes", "qrcode", call.form("qrcode"));
        return found.isEmpty() ? ApiServer.fail("404", "QR Code tidak dikenal!") : ApiServer.ok(found);
    }
}
