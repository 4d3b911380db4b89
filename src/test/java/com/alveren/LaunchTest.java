/*
 * Checks the launcher screen. Location permissions are granted and a GPS last-known fix is set
 * before each test. MainActivity must start nothing while the main looper is idled, then start its
 * next screen once 3 seconds of looper time pass. The tests read the stored latitude, longitude
 * and first-start flag through UserUtil, and a stored guide flag switches the target to
 * HomeActivity.
 */
package com.alveren;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.prepare.GuideViewActivity;
import com.alveren.core.utils.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen takes one location fix, then opens the guide or home after 3 s. */
public class LaunchTest extends AppTest {

    /**
     * Runs before each test; the fix 31.23, 121.47 is what the first test reads back as strings.
     */
    @Before
    public void setFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The first idle runs only what is due now, so the null check proves the next screen
        // waits; idleFor then moves the paused clock past the 3 s delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void firstStartStoresTheFixAndOpensTheGuide() {
        Intent next = launch();
        assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31.23", UserUtil.getLatitude());
        assertEquals("121.47", UserUtil.getLongitude());
        assertEquals(1, UserUtil.getFirstStart());
    }

    @Test
    public void noFixStillGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // With the GPS fix cleared, the stored coordinates are still expected afterwards, so a
        // launch without a fix leaves the stored 31.23/121.47 and still moves on.
        storeFix();
        assertEquals(GuideViewActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("31.23", UserUtil.getLatitude());
        assertEquals("121.47", UserUtil.getLongitude());
    }

    @Test
    public void laterStartsGoHome() {
        // Guide flag 1 makes the launch go to home instead of the guide.
        UserUtil.setGuideView(1);
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
