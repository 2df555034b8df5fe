/* Part of the api-server stand-in (see ApiServer): the splash picture, login and the device token. */
package apiserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class AccountRoutes {
    private final ApiServer server;

    AccountRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("Splash", call -> ApiServer.ok(server.table("splash")));
        server.route("Login", this::login);
        server.route("LoginUpdate", this::loginUpdate);
        server.route("Login2", this::login2);
    }

    /** The employee whose NIK and password match, or null. */
    JSONObject employee(String nik, String password) throws JSONException {
        for (JSONObject e : server.rows("employees", "employees_nik", nik)) {
            if (e.getString("employees_password").equals(password)) return e;
        }
        return null;
    }

    private JSONObject login(ApiServer.Call call) throws JSONException {
        JSONObject e = employee(call.arg(0), call.arg(1));
        if (e == null) return ApiServer.fail("401", "NIK atau password salah!");
        JSONObject row = new JSONObject(e.toString());
        row.put("jmlh_krywn", String.valueOf(server.table("employees").length()));
        return ApiServer.ok(List.of(row));
    }

    private JSONObject loginUpdate(ApiServer.Call call) throws JSONException {
        List<JSONObject> found = server.rows("employees", "id", call.form("id"));
        if (found.isEmpty() || call.form("akses_token").isEmpty()) return ApiServer.fail("404", "Karyawan tidak ditemukan!");
        found.get(0).put("akses_token", call.form("akses_token")).put("jenis_perangkat", call.form("jenis_perangkat"));
        return ApiServer.ok(List.of(new JSONObject().put("id", call.form("id"))));
    }

    /** Login from a device: only the device whose token the account holds gets in. */
    private JSONObject login2(ApiServer.Call call) throws JSONException {
        JSONObject e = employee(call.arg(0), call.arg(1));
        if (e == null) return ApiServer.fail("401", "NIK atau password salah!");
        if (!e.getString("akses_token").equals(call.arg(2))) {
            return ApiServer.fail("403", "Akun sudah dipakai di perangkat lain!");
        }
        return ApiServer.ok(List.of(new JSONObject().put("akses_token", e.getString("akses_token"))));
    }
}
