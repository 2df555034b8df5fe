/*
 * Starts an ApiServer from the seed file and points Api.BASEURl at it, unless the sisdm.api
 * property names another address. It then builds the splash screen, the screen the splash starts,
 * and the screen the start button opens, in that order, printing each screen's shown text. The
 * server is stopped in the finally block even when a step throws.
 */
package com.welroro.sisdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welroro.sisdm.activity.SplashScreenActivity;
import com.welroro.sisdm.utils.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import apiserver.ApiServer;

/**
 * The start command (README): the api-server stand-in on 127.0.0.1, then the app from its launcher
 * in Robolectric, its host here, printing each screen it reaches with its visible text. The app is
 * pointed at the server by the system property sisdm.api (default: the server started here).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With no sisdm.port property the port is 0, so the system picks a free port and baseUrl
        // reports the one it chose.
        ApiServer server = new ApiServer(Integer.getInteger("sisdm.port", 0), Paths.get("stubs/api-server/seed.json"));
        Api.BASEURl = System.getProperty("sisdm.api", server.baseUrl());
        System.out.println("api-server: " + server.baseUrl() + "  app -> " + Api.BASEURl);
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            show(splash);
            // The splash starts its next screen only after its request completes, which is why the
            // test polls instead of reading the intent at once.
            AppTestBase.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Activity welcome = open(shadowOf(splash).getNextStartedActivity());
            show(welcome);
            welcome.findViewById(R.id.btnStart).performClick();
            // The third screen is only opened and printed; nothing on it is clicked.
            show(open(shadowOf(welcome).getNextStartedActivity()));
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The target class is loaded by the name in the intent; asSubclass throws if that class is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // isShown is false when this view or any of its ancestors is hidden, and returning here
        // skips that whole subtree.
        if (!view.isShown()) return;
        // Any non-empty TextView is printed, Buttons and EditTexts included, as " [text]" in
        // depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
