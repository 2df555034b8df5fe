/*
 * Part of the api-server stand-in (see ApiServer): the presence and apel histories, the month's
 * recap with the app's current version, and the DL document upload.
 */
package apiserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HistoryRoutes {
    private static final String[] RIWAYAT_KEYS = {"presence_id", "picture_in", "picture_out", "time_in",
            "time_out", "present_status_shift", "presence_date", "present_status_tl", "present_status_pc",
            "present_id", "present_status_lain"};

    private final ApiServer server;

    HistoryRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("Riwayat", this::riwayat);
        server.route("RiwayatApel", this::riwayatApel);
        server.route("Presen", this::presen);
        server.route("UploadInsert", this::uploadInsert);
        server.route("UploadUpdate", this::uploadUpdate);
    }

    private JSONObject riwayat(ApiServer.Call call) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : server.between("presences", "presence_date", call.arg(0), call.arg(1), call.arg(2))) {
            JSONObject item = new JSONObject();
            for (String key : RIWAYAT_KEYS) item.put(key, row.optString(key));
            List<JSONObject> present = server.rows("present", "present_id", row.optString("present_id"));
            item.put("present_name", present.isEmpty() ? "" : present.get(0).getString("present_name"));
            out.add(item);
        }
        return out.isEmpty() ? ApiServer.fail("404", "Data tidak ditemukan!") : ApiServer.ok(out);
    }

    private JSONObject riwayatApel(ApiServer.Call call) throws JSONException {
        List<JSONObject> out = server.between("apel", "date", call.arg(0), call.arg(1), call.arg(2));
        return out.isEmpty() ? ApiServer.fail("404", "Data tidak ditemukan!") : ApiServer.ok(out);
    }

    /**
     * /Presen/id/month/year/gaji_id: the month's counts from the presences, with the salary factors
     * of the gaji row and the employee's recap row; under "0" the app's current version and link.
     */
    private JSONObject presen(ApiServer.Call call) throws JSONException {
        List<JSONObject> gaji = server.rows("gaji", "id", call.arg(3));
        List<JSONObject> recap = server.rows("recap", "employees_id", call.arg(0));
        JSONObject answer = gaji.isEmpty() || recap.isEmpty()
                ? ApiServer.fail("404", "Data presensi tidak ditemukan!") : ApiServer.ok(List.of(recap(call, gaji.get(0), recap.get(0))));
        return answer.put("0", server.table("version"));
    }

    private JSONObject recap(ApiServer.Call call, JSONObject gaji, JSONObject recap) throws JSONException {
        String month = String.format("%s-%02d", call.arg(2), Integer.parseInt(call.arg(1)));
        int[] byPresent = new int[5];
        int telat = 0, pulangCepat = 0, tl = 0, pc = 0;
        for (JSONObject row : server.between("presences", "presence_date", call.arg(0), month + "-01", month + "-31")) {
            int present = Integer.parseInt(row.getString("present_id"));
            if (present >= 1 && present <= 4) byPresent[present]++;
            if (!row.optString("present_status_tl").isEmpty()) telat++;
            if (!row.optString("present_status_pc").isEmpty()) pulangCepat++;
            tl += seconds(row.optString("total_tl"));
            pc += seconds(row.optString("total_pc"));
        }
        JSONObject out = new JSONObject()
                .put("hadir", String.valueOf(byPresent[1])).put("sakit", String.valueOf(byPresent[2]))
                .put("izin", String.valueOf(byPresent[3])).put("cuti", String.valueOf(byPresent[4]))
                .put("telat", String.valueOf(telat)).put("pulang_cepat", String.valueOf(pulangCepat))
                .put("total_tl", hms(tl)).put("total_pc", hms(pc));
        for (JSONObject source : new JSONObject[]{gaji, recap}) {
            for (Iterator<String> it = source.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.equals("id") && !key.equals("employees_id")) out.put(key, source.get(key));
            }
        }
        return out;
    }

    private static int seconds(String hms) {
        if (hms.isEmpty()) return 0;
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    private static String hms(int seconds) {
        return seconds / 3600 + ":" + seconds / 60 % 60 + ":" + seconds % 60;
    }

    /** Stores the document sent for a presence. */
    private JSONObject uploadInsert(ApiServer.Call call) throws JSONException {
        if (server.rows("presences", "presence_id", call.form("presence_id")).isEmpty()) {
            return ApiServer.fail("404", "Absen tidak ditemukan!");
        }
        if (call.form("files").isEmpty()) return ApiServer.fail("400", "File harus di isi!");
        JSONObject row = new JSONObject();
        for (String key : new String[]{"presence_id", "presence_date", "present_id", "employees_id", "files", "extention"}) {
            row.put(key, call.form(key));
        }
        server.table("uploads").put(row);
        return ApiServer.ok(List.of(new JSONObject().put("presence_id", call.form("presence_id"))));
    }

    /** Marks the presence as having its document, with the note. */
    private JSONObject uploadUpdate(ApiServer.Call call) throws JSONException {
        List<JSONObject> found = server.rows("presences", "presence_id", call.form("presence_id"));
        if (found.isEmpty()) return ApiServer.fail("404", "Absen tidak ditemukan!");
        found.get(0).put("present_status_lain", call.form("present_status_lain")).put("information", call.form("information"));
        return ApiServer.message("Berhasil upload!");
    }
}
