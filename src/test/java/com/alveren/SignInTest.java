/*
 * Tests the sign-in icon on home. openHome builds home and waits for its index request. signIn
 * binds and clicks the icon and waits for the sign-in request. The tests override that answer to
 * cover the dialog, a refusal shown as a toast and the state that leads to login.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home icon "每日签到" signs in and shows its dialog; state 1 leads to login, others toast. */
public class SignInTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        storeFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForRequest("/index/index");
    }

    private void signIn() throws Exception {
        RecyclerView icons = home.findViewById(R.id.recycler);
        // Creates and binds a holder straight through the adapter instead of laying out the grid;
        // view type 0 bound at position 10 is the sign-in icon.
        RecyclerView.ViewHolder icon = icons.getAdapter().createViewHolder(icons, 0);
        icons.getAdapter().bindViewHolder(icon, 10);
        icon.itemView.performClick();
        waitForRequest("/user/signIn");
    }

    @Test
    public void signInShowsDialogWhoseAdOpensTheWeb() throws Exception {
        signIn();
        home.getSupportFragmentManager().executePendingTransactions();
        // The title and ad of the success dialog come from the stock signIn answer, and the ad
        // opens its link in IMWebActivity.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("sign_in_dialog");
        View ad = dialog.getView().findViewById(R.id.img_ad);
        assertEquals("签到成功，获得10积分", ((TextView) dialog.getView().findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(IMWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.clinic-app.example/activity/5", web.getStringExtra("common_web_url"));
    }

    @Test
    public void signInRefusalsToastOrLeadToLogin() throws Exception {
        ApiServer.override("/user/signIn", "{\"state\":0,\"msg\":\"今日已签到\"}");
        signIn();
        waitForToast("今日已签到");
        // The reset comes before the second override, so the second sign-in meets only the new
        // answer.
        ApiServer.reset();
        ApiServer.override("/user/signIn", "{\"state\":1,\"msg\":\"请先登录\"}");
        signIn();
        // State 1, unlike state 0, starts login instead of showing a toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
