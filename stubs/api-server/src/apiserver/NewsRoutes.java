/* Part of the api-server stand-in (see ApiServer): the news and the notifications, from the seed. */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsRoutes {
    private final ApiServer server;

    NewsRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("Berita", call -> list("berita", "Belum ada berita!"));
        server.route("Notif", call -> list("notif", "Belum ada notifikasi!"));
    }

    /** Every row of the table, or the message when it has none. */
    private JSONObject list(String table, String empty) {
        JSONArray rows = server.table(table);
        return rows.length() == 0 ? ApiServer.fail("404", empty) : ApiServer.ok(rows);
    }
}
