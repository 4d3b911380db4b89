package com.alveren;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.utils.UserUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API stand-in runs on a free port and the JVM's proxy setting
 * points every request of the app at it, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startApi() throws Exception {
        int port = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        sdcard();
    }

    @Before
    public void resetApi() {
        ApiServer.reset();
        sdcard();
    }

    /** One external storage for the whole run, as a device has: Config resolves its paths once. */
    private static void sdcard() {
        ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Logs a user in as LoginActivity stores the answer of login/goLogin. */
    protected static void logIn() {
        UserUtil.setUid("101");
        UserUtil.setToken("token101");
    }

    /** Stores a location fix as the launch screen does before home opens. */
    protected static void storeFix() {
        UserUtil.setLatitude("31.23");
        UserUtil.setLongitude("121.47");
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Waits until the stand-in has seen a request for the path and the main looper ran its answer. */
    protected static void waitForRequest(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String request : ApiServer.requests()) {
                    if (request.startsWith(path)) {
                        return true;
                    }
                }
                return false;
            }
        });
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen the app started, checked to be the given one. */
    protected static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether a request to the path carried the parameter ("name=value"). */
    protected static boolean requested(String path, String param) {
        for (String request : ApiServer.requests()) {
            if (request.startsWith(path) && Arrays.asList(request.split("[?& ]")).contains(param)) {
                return true;
            }
        }
        return false;
    }

    protected static String lastRequest(String path) {
        String found = null;
        for (String request : ApiServer.requests()) {
            if (request.startsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    /** The list once its adapter holds at least two rows from the stand-in. */
    protected static <T extends AdapterView<?>> T filledList(final Activity activity, int id) throws Exception {
        final T list = activity.findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            }
        });
        return list;
    }

    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls a list to its last row and lets it come to rest there, as a fling ends. */
    protected static void scrollToEnd(PullToLoadMoreListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(400);
        }
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static View dialogView(AppCompatActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        return ((DialogFragment) fm.findFragmentByTag(tag)).getView();
    }
}
