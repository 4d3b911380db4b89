/*
 * Runs the app's update check against crafted version answers and follows each branch. An optional
 * update downloads through DownloadService and opens the installer. A matching version only toasts
 * when asked. Forced and optional updates are declined from the dialog. openHome only builds home;
 * each test calls RequestCommonUtil.updateApp itself, with true in the test where the up-to-date
 * case must toast.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;

import com.alveren.core.constant.Config;
import com.alveren.core.service.DownloadService;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.utils.RequestCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check, its dialog, the storage permission, the download and the install intent. */
public class UpdateTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openHome() {
        storeFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The answer's state is the update kind: the declining tests show that 1 lets home stay and 2
     * closes it. The apk url ends in app.apk, the name of the file the download test expects.
     */
    private static void answerVersion(String version, int state) {
        ApiServer.override("/index/updateApp", "{\"state\":10,\"msg\":\"成功\",\"data\":{\"version\":\""
                + version + "\",\"title\":\"发现新版本\",\"desc\":\"修复已知问题\",\"state\":" + state
                + ",\"url\":\"http://api.clinic-app.example/download/app.apk\"}}");
    }

    /**
     * The version answer arrives later, so this polls for the dialog, then runs pending
     * transactions so its view is attached before a button is clicked.
     */
    private DialogFragment dialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getSupportFragmentManager().findFragmentByTag("custom_dialog") != null;
            }
        });
        home.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("custom_dialog");
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        answerVersion("1.2.4", 1);
        RequestCommonUtil.updateApp(home, false);
        DialogFragment dialog = dialog();
        // Storage is granted before the click so the download can start without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.getView().findViewById(R.id.dialog_rightbtn).performClick();

        // The click only starts the service; Robolectric records the intent without running it, so
        // the service is built and started by hand below.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        File apk = new File(Config.COMMON_CACHE_PATH + "/download/app.apk");
        // The downloaded file is taken as a package signed like the app, as a real update is.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Any signature works as long as the installed app and the archive share it.
        Signature signature = new Signature("0102");
        pm.getInternalMutablePackageInfo(home.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = home.getPackageName();
        archive.signatures = new Signature[]{signature};
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        // onStartCommand is called directly with start id 1, as the system would after create.
        service.onStartCommand(start, 0, 1);
        // The download finishes later, so the test polls until an activity start is recorded, then
        // checks it is an apk view intent and that the file has content.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void sameVersionToastsOnlyWhenAsked() throws Exception {
        // No override here: the stock version answer needs no update, so only a toast appears and
        // no dialog.
        RequestCommonUtil.updateApp(home, true);
        waitForToast("已经是最新版本");
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("custom_dialog"));
    }

    @Test
    public void decliningAForcedUpdateExits() throws Exception {
        answerVersion("2.0.0", 2);
        RequestCommonUtil.updateApp(home, false);
        dialog().getView().findViewById(R.id.dialog_leftbtn).performClick();
        // The left button of a forced update finishes home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void decliningAnOptionalUpdateStays() throws Exception {
        answerVersion("1.2.5", 1);
        RequestCommonUtil.updateApp(home, false);
        dialog().getView().findViewById(R.id.dialog_leftbtn).performClick();
        assertFalse(home.isFinishing());
    }
}
