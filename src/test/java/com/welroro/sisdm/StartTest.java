/*
 * Three launch tests against the base class's server. The first is the splash screen's normal path
 * to the welcome screen. The second is the splash screen when the server has been stopped. The
 * third shows that the welcome screen waits for its button only on the first launch and afterwards
 * forwards straight to login.
 */
package com.welroro.sisdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welroro.sisdm.activity.LoginActivity;
import com.welroro.sisdm.activity.SplashScreenActivity;
import com.welroro.sisdm.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void splashAsksTheServerThenOpensWelcome() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity activity = splash.get();
        // The next screen is started only after the server answers, so the test polls before
        // checking the icons.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivLogo).getVisibility());
        // After a successful answer the logo is visible and ivApi stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.ivApi).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedSplashRequestStillOpensWelcomeAfterThreeSeconds() {
        // Stopping the shared server makes the splash request fail, which is reported with the
        // "Error Splash!" toast.
        server.stop();
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil(() -> "Error Splash!".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the error toast nothing has been started yet.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Advancing the main looper's clock by three seconds runs the delayed start of the welcome
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introOnlyOnTheFirstLaunch() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On the first launch the welcome screen starts nothing until btnStart is clicked.
        assertNull(shadowOf(first).getNextStartedActivity());
        first.findViewById(R.id.btnStart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A second welcome screen in the same test sees what the first launch left behind: it
        // starts login at once and finishes itself.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(later).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
