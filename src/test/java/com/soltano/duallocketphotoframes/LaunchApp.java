package com.soltano.duallocketphotoframes;

import android.content.Intent;
import android.os.Looper;

import com.soltano.duallocketphotoframes.activity.SplashScreenActivity;
import com.soltano.duallocketphotoframes.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as its host would: the launcher activity, its 5 s, then the
 * screen it opens. Run with: mvn -B test -Dtest=LaunchApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        System.out.println("Launched " + splash.getLocalClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_TIME_OUT));
        Intent next = shadowOf(splash).getNextStartedActivity();
        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        System.out.println("After " + SplashScreenActivity.SPLASH_TIME_OUT + " ms: " + home.getLocalClassName()
                + " opened, splash finishing: " + splash.isFinishing());
    }
}
