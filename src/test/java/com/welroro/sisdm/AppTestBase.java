package com.welroro.sisdm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welroro.sisdm.activity.HomeActivity;
import com.welroro.sisdm.activity.LoginActivity;

import com.welroro.sisdm.utils.Api;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Each test gets a fresh api-server stand-in from the seed, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. Every test starts from the same seed file.
        server = new ApiServer(0, Paths.get("stubs/api-server/seed.json"));
        // A static field, so each test points the app at its own server.
        Api.BASEURl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through LoginActivity as the seeded employee, as a user would, up to HomeActivity's start. */
    public static void loginAs(String nik, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, nik, password);
        // Login counts as done once HomeActivity is the next activity started from the login
        // screen.
        waitUntil(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName());
        });
    }

    /** Fills the login sheet and sends it. */
    public static void submitLogin(LoginActivity activity, String nik, String password) {
        // The sheet is shown by this click, so it must come before getLatestDialog.
        activity.findViewById(R.id.btnLogin).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.etNik)).setText(nik);
        ((EditText) sheet.findViewById(R.id.etPass)).setText(password);
        sheet.findViewById(R.id.btnLoginSheet).performClick();
    }

    /** Has the stand-in refuse the route's first n calls, as a failing server would; counts all calls. */
    @SuppressWarnings("unchecked")
    public static AtomicInteger refuse(ApiServer server, String route, int n) throws Exception {
        // Reaches the private "routes" map by name, so renaming that field or changing its type
        // breaks this.
        Field field = ApiServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, ApiServer.Route> routes = (Map<String, ApiServer.Route>) field.get(server);
        ApiServer.Route real = routes.get(route);
        AtomicInteger calls = new AtomicInteger();
        // calls counts every call, including those passed on. With n = 2, calls 1 and 2 get status
        // "500" and the third reaches the real route.
        routes.put(route, call -> calls.incrementAndGet() > n ? real.answer(call)
                : new JSONObject().put("status", "500").put("data", new JSONObject().put("message", "Gagal simpan")));
        return calls;
    }

    /** The text of the TextView id below parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds: answers arrive there from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds, polling every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks queued on the main looper, where answers from other threads are
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
