/*
 * Grants the location and phone-state permissions, stores a last known GPS fix, and then walks the
 * app's launch chain screen by screen. Each started intent becomes a real activity, looked up by
 * its class name. It is given time and looper runs to settle, rendered to a numbered PNG, and
 * tapped on skip_guide when that view exists. The loop ends when a screen starts nothing further,
 * so the number of screens saved depends on what the app starts.
 */
package com.alveren;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (the default test run leaves it out): `mvn -B test -Dtest=AppStart`
 * starts the API stand-in, launches MainActivity as Android's launcher does, gives it a location
 * fix, lets the 3 s delay run, follows the app through the guide to home and saves a PNG of each
 * screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    /**
     * Shared by every save and pre-incremented, so the first file is 01-MainActivity.png, the next
     * 02-..., and so on.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first idle runs what MainActivity posted at once, before the first save. The 3 s
        // idleFor then moves the looper clock past its delay, so the next activity gets started.
        shadowOf(Looper.getMainLooper()).idle();
        save(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Real sleeps let work on other threads, such as request answers, finish. Each sleep
            // is followed by an idle, so the posted results reach the views before the screen is
            // saved.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            save(screen);
            // Tapping skip moves the guide on. Screens without that view end the loop unless they
            // start something themselves.
            View skip = screen.findViewById(R.id.skip_guide);
            if (skip != null) {
                skip.performClick();
            }
        }
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The qualifier sets a 360×640 dp screen at xhdpi (2 px per dp), so the decor normally
        // measures 720×1280 px here.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Called on every save. On an existing folder it only returns false.
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + file);
    }
}
