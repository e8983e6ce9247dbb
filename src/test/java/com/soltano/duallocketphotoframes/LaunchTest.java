/*
 * Checks the application setup and the splash screen. The application instance must be the one
 * Robolectric created, with ImageLoader already set up. The splash must open StartActivity at
 * exactly five seconds, neither earlier nor twice, and finish itself without loading an
 * interstitial ad. Pressing back and destroying the splash must cancel the delayed start.
 */
package com.soltano.duallocketphotoframes;

import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltano.duallocketphotoframes.activity.SplashScreenActivity;
import com.soltano.duallocketphotoframes.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
    }

    @Test
    public void splashOpensTheHomeMenuAfterFiveSecondsAndShowsNoAd() {
        assertSame(RuntimeEnvironment.getApplication(), HeartPhotoFramesApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // 4900 ms is 100 short of the five-second timeout, so nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms reaches exactly five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(splash.mInterstitialAdMob.isLoaded());
        // The earlier call consumed the one started intent, so null here means StartActivity was
        // started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Back is pressed and the activity is then destroyed in lifecycle order; the pending start
        // must not fire after that.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_TIME_OUT));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
