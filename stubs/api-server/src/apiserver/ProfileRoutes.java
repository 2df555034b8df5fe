/* Part of the api-server stand-in (see ApiServer): password change, the employee's profile and the region lists. */
package apiserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

class ProfileRoutes {
    private final ApiServer server;

    ProfileRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("PassUpdate", this::passUpdate);
        server.route("DataDiri", this::dataDiri);
        server.route("DataDiriUpdate", this::dataDiriUpdate);
        server.route("MasterProvinsi", call -> ApiServer.ok(server.table("provinsi")));
        server.route("MasterKabupaten", call -> ApiServer.ok(server.rows("kabupaten", "provinsi", call.arg(0))));
        server.route("MasterKecamatan", call -> ApiServer.ok(server.rows("kecamatan", "kabupaten", call.arg(0))));
        server.route("MasterDesa", call -> ApiServer.ok(server.rows("desa", "kecamatan", call.arg(0))));
    }

    private JSONObject passUpdate(ApiServer.Call call) throws JSONException {
        List<JSONObject> found = server.rows("employees", "id", call.form("id"));
        if (found.isEmpty() || call.form("employees_password").isEmpty()) return ApiServer.fail("404", "Karyawan tidak ditemukan!");
        found.get(0).put("employees_password", call.form("employees_password"));
        return ApiServer.message("Password berhasil diubah, silahkan login kembali");
    }

    /** The employee row overlaid by the stored profile (table profiles, keyed by employee id). */
    private JSONObject dataDiri(ApiServer.Call call) throws JSONException {
        List<JSONObject> employee = server.rows("employees", "id", call.arg(0));
        List<JSONObject> profile = server.rows("profiles", "id", call.arg(0));
        if (employee.isEmpty() || profile.isEmpty()) return ApiServer.fail("404", "Data diri tidak ditemukan!");
        JSONObject row = new JSONObject(employee.get(0).toString());
        for (Iterator<String> it = profile.get(0).keys(); it.hasNext(); ) {
            String key = it.next();
            row.put(key, profile.get(0).get(key));
        }
        return ApiServer.ok(List.of(row));
    }

    /** Stores the sent fields in the profile; the photo goes on the employee row, which /Login hands out. */
    private JSONObject dataDiriUpdate(ApiServer.Call call) throws JSONException {
        List<JSONObject> employee = server.rows("employees", "id", call.form("id"));
        List<JSONObject> profile = server.rows("profiles", "id", call.form("id"));
        if (employee.isEmpty() || profile.isEmpty()) return ApiServer.fail("404", "Data diri tidak ditemukan!");
        for (String key : call.form.keySet()) {
            if (key.equals("photo")) employee.get(0).put(key, call.form(key));
            else profile.get(0).put(key, call.form(key));
        }
        return ApiServer.message("Data diri berhasil disimpan");
    }
}
