package com.welroro.sisdm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/**
 * TEMPORARY, slice 7 only: minimal /CutyHoliday and /KinerjaCek, which the leave/archive slice
 * serves; drop this class (and its call in AttendanceTest) once that slice is merged.
 */
class OtherSliceRoutes {
    static void register(ApiServer server) {
        server.route("CutyHoliday", call -> {
            List<JSONObject> found = new ArrayList<>();
            JSONArray holidays = server.table("holidays");
            for (int i = 0; i < holidays.length(); i++) {
                JSONObject h = holidays.getJSONObject(i);
                String d = h.getString("holiday_date");
                if (d.compareTo(call.arg(0)) >= 0 && d.compareTo(call.arg(1)) <= 0) found.add(h);
            }
            return found.isEmpty() ? new JSONObject().put("status", "404") : new JSONObject().put("status", "200").put("data", found);
        });
        server.route("KinerjaCek", call -> {
            for (JSONObject k : server.rows("kinerja", "employees_id", call.arg(0))) {
                if (k.getString("kinerja_date").equals(call.arg(1))) return new JSONObject().put("status", "200");
            }
            return new JSONObject().put("status", "404");
        });
    }
}
