/*
 * Part of the api-server stand-in (see ApiServer): the digital archive (arsip) with its categories,
 * and the daily performance notes (e-kinerja). Files arrive and leave as Base64 text.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class ArchiveRoutes {
    private final ApiServer server;

    ArchiveRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("MasterKategori", call -> ApiServer.ok(server.table("arsip_kategori")));
        server.route("RiwayatArsip", this::riwayatArsip);
        server.route("ArsipCek", this::arsipCek);
        server.route("ArsipInsert", call -> server.insert(call, "arsip", "files_id", "Arsip berhasil disimpan"));
        server.route("ArsipDownload", this::arsipDownload);
        server.route("ArsipDelete", call -> delete(call, "arsip", "files_id", "Arsip berhasil dihapus"));
        server.route("RiwayatKinerja", this::riwayatKinerja);
        server.route("KinerjaInsert", call -> server.insert(call, "ekinerja", "id", "E-Kinerja berhasil disimpan", "ekin_tgl"));
        server.route("KinerjaDelete", call -> delete(call, "ekinerja", "id", "E-Kinerja berhasil dihapus"));
        server.route("KinerjaCek", this::kinerjaCek);
    }

    /** /XxxDelete/{id}: removes the row with that id. */
    private JSONObject delete(ApiServer.Call call, String table, String idField, String message) throws JSONException {
        String id = call.filled().get(0);
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(idField).equals(id)) {
                rows.remove(i);
                return ApiServer.message(message);
            }
        }
        return ApiServer.fail("404", "Data tidak ditemukan");
    }

    /** /RiwayatArsip/{id}: the employee's files with their category names, without the content. */
    private JSONObject riwayatArsip(ApiServer.Call call) throws JSONException {
        List<JSONObject> files = server.rows("arsip", "employees_id", call.filled().get(0));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : files) {
            JSONObject row = new JSONObject(f.toString()).put("total", String.valueOf(files.size()));
            row.remove("files");
            for (JSONObject k : server.rows("arsip_kategori", "arsip_kategori_id", f.getString("file_id_kategori"))) {
                row.put("arsip_name", k.getString("arsip_name"));
            }
            out.add(row);
        }
        return out.isEmpty() ? ApiServer.fail("404", "Data arsip tidak ada") : ApiServer.ok(out);
    }

    /** /ArsipCek/{id}/{category}: 200 when the employee already has a file in that category. */
    private JSONObject arsipCek(ApiServer.Call call) throws JSONException {
        List<String> a = call.filled();
        for (JSONObject f : server.rows("arsip", "employees_id", a.get(0))) {
            if (f.getString("file_id_kategori").equals(a.get(1))) return ApiServer.ok(List.of(f));
        }
        return ApiServer.fail("404", "Kategori belum ada");
    }

    /** /ArsipDownload/{id}: the file's content and type. */
    private JSONObject arsipDownload(ApiServer.Call call) throws JSONException {
        List<JSONObject> found = server.rows("arsip", "files_id", call.filled().get(0));
        return found.isEmpty() ? ApiServer.fail("404", "Arsip tidak ditemukan") : ApiServer.ok(found);
    }

    /**
     * /RiwayatKinerja/{id}/{this month}/{month}[/{category}]: the notes of that month, in this year or,
     * for a month after this one, the year before; total counts them.
     */
    private JSONObject riwayatKinerja(ApiServer.Call call) throws JSONException {
        List<String> a = call.filled();
        int month = Integer.parseInt(a.get(2));
        int year = server.now().getYear() - (month > Integer.parseInt(a.get(1)) ? 1 : 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject k : server.rows("ekinerja", "employees_id", a.get(0))) {
            LocalDate day = LocalDate.parse(k.getString("ekin_tgl"));
            if (day.getYear() == year && day.getMonthValue() == month) out.add(new JSONObject(k.toString()));
        }
        for (JSONObject row : out) {
            row.put("total", String.valueOf(out.size()));
            row.remove("files");
        }
        return out.isEmpty() ? ApiServer.fail("404", "Data e-kinerja tidak ada") : ApiServer.ok(out);
    }

    /** /KinerjaCek/{id}/{date}[/{category}]: 200 when the employee has an e-kinerja that day. */
    private JSONObject kinerjaCek(ApiServer.Call call) throws JSONException {
        List<String> a = call.filled();
        String day = ApiServer.date(a.get(1)).toString();
        for (JSONObject k : server.rows("ekinerja", "employees_id", a.get(0))) {
            if (k.getString("ekin_tgl").equals(day)) return ApiServer.ok(List.of(k));
        }
        return ApiServer.fail("404", "Silahkan isi e-kinerja hari ini terlebih dahulu!");
    }
}
