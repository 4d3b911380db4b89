/*
 * Opens settings the way a user does, from home's My tab. It confirms each row through the shared
 * confirmation dialog, then checks toasts, the stored user and the screens started. Before each
 * test, openSettings logs in, runs storeFix and grants the phone-state permission, all before home
 * is built.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MySettingsActivity;
import com.alveren.core.utils.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings, reached from My: log out, clear the cache, check for an update. */
public class SettingsTest extends AppTest {

    /**
     * Built fresh for each test by openSettings, from the intent that home started.
     */
    private MySettingsActivity settings;

    @Before
    public void openSettings() {
        logIn();
        storeFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // home_select_fragment opens home on the My tab, where the rel_set row is found.
        Intent intent = new Intent().putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.findViewById(R.id.rel_set).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MySettingsActivity.class.getName(), next.getComponent().getClassName());
        settings = Robolectric.buildActivity(MySettingsActivity.class, next).setup().get();
    }

    /**
     * Clicks a row and then the right button of the custom_dialog it shows; pending transactions
     * run first so the dialog and its view exist.
     */
    private void confirm(int row) {
        settings.findViewById(row).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("custom_dialog");
        dialog.getView().findViewById(R.id.dialog_rightbtn).performClick();
    }

    @Test
    public void logoutClearsUserAndOpensHomeThenLogin() throws Exception {
        confirm(R.id.rel_exit);
        waitForToast("退出成功");
        assertEquals("", UserUtil.getUid());
        assertEquals("", UserUtil.getToken());
        // The two starts are taken in order, login first and then home, and home's flags must
        // equal CLEAR_TOP alone.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void refusedLogoutKeepsUser() throws Exception {
        // With state 0 the logout fails: the test waits for the request itself, since no success
        // toast comes, then the uid must keep its logged-in value and no screen opens.
        ApiServer.override("/login/logout", "{\"state\":0,\"msg\":\"失败\"}");
        confirm(R.id.rel_exit);
        waitForRequest("/login/logout");
        assertEquals("101", UserUtil.getUid());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void clearCacheAndUpdateCheckToast() throws Exception {
        confirm(R.id.rel_clean_cache);
        waitForToast("清除缓存成功");
        // With the stock version answer, the update row only shows a toast and no dialog.
        settings.findViewById(R.id.rel_update).performClick();
        waitForToast("已经是最新版本");
    }
}
