/*
 * Drives the remote consultation screens under Robolectric and checks each step by the Intent it
 * starts and by the requests ApiServer records. A consult begins with a voice or video choice,
 * which sends an invite and then opens a chat screen whose Intent carries a channel name and an
 * order number. Ending that chat opens the reward screen for the same order, and the reward screen
 * leads to the pay screen, whose back dialog leads to the records. The records list opens pay,
 * detail and comment screens by row. Launches follow asynchronous replies, so started() polls for
 * them instead of reading the queue at once.
 */
package com.alveren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.core.ui.activity.pay.remoteinquiry.RemoteInquiryPayActivity;
import com.alveren.core.ui.activity.remoteinquiry.ConsultWayDialogActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteCommentActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteDetailActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteInquiryActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteRecordActivity;
import com.alveren.core.ui.activity.remoteinquiry.RewardActivity;
import com.alveren.core.ui.activity.remoteinquiry.VideoChatActivity;
import com.alveren.core.ui.activity.remoteinquiry.VoiceChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice and video consults through signalling, then reward, pay, records and comments. */
@Config(shadows = InstantScroller.class)
public class RemoteInquiryTest extends AppTest {

    /**
     * Shared launch Intent for the consult screens; the tests expect channel names made of a
     * prefix plus doctor_id, and an invite carrying doct_id=201, the digits of doctor_id.
     */
    private static Intent doctor() {
        return new Intent().putExtra("doctor_id", "doctor201").putExtra("doctor_name", "王建国")
                .putExtra("doctor_pic", "http://img.clinic-app.example/img/doctor1.png")
                .putExtra("vocation", "yishi").putExtra("id", "101");
    }

    /**
     * Polls with peekNextStartedActivity so the check does not consume the Intent, then takes it
     * with getNextStartedActivity, which removes it from the queue; a second call for the same
     * launch would wait for another start.
     */
    private static Intent started(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A RecyclerView has no child rows until it is measured and laid out, so this fixes it at 480
     * by 1000 pixels with EXACTLY specs to let getChildAt return rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
    }

    @Test
    public void videoConsultEndsWithTheReward() throws Exception {
        ConsultWayDialogActivity consult = Robolectric.buildActivity(ConsultWayDialogActivity.class, doctor()).setup().get();
        consult.findViewById(R.id.txt_video).performClick();
        Intent call = started(consult);
        // The invite must name the doctor's number and the chosen type, while the order number
        // asserted below appears nowhere in doctor(), so it comes back in the invite's reply.
        assertTrue(ApiServer.requests().toString().contains("doct_id=201"));
        assertTrue(ApiServer.requests().toString().contains("video_type=video"));
        assertEquals(VideoChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("videochanneldoctor201", call.getStringExtra("channelName"));
        assertEquals("SP202612010001", call.getStringExtra("ordnum"));

        ActivityController<VideoChatActivity> controller = Robolectric.buildActivity(VideoChatActivity.class, call).setup();
        VideoChatActivity video = controller.get();
        // Advancing the main looper by a second runs work the chat screen posts with a delay,
        // after which the mute control is expected to be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, video.findViewById(R.id.img_mute).getVisibility());
        video.findViewById(R.id.call_button_hangup).performClick();
        Intent reward = started(video);
        assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals("SP202612010001", reward.getStringExtra("order_num"));
        // The pattern needs a closeVideo entry whose parameters, before the next comma of the
        // list's string form, hold the same order number, so an order number in another entry
        // cannot satisfy it.
        assertTrue(ApiServer.requests().toString().matches(".*/video/closeVideo [^,]*ordnum=SP202612010001.*"));
        // Takes the chat screen through the rest of its lifecycle once the assertions are done.
        controller.destroy();
    }

    @Test
    public void voiceInquiryCallsTheDoctor() throws Exception {
        RemoteInquiryActivity inquiry = Robolectric.buildActivity(RemoteInquiryActivity.class, doctor()).setup().get();
        inquiry.findViewById(R.id.txtVoice).performClick();
        Intent call = started(inquiry);
        assertEquals(VoiceChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("voicechanneldoctor201", call.getStringExtra("channelName"));

        ActivityController<VoiceChatActivity> controller = Robolectric.buildActivity(VoiceChatActivity.class, call).setup();
        VoiceChatActivity voice = controller.get();
        // The user info reply must arrive before the speaker control is checked; waiting for the
        // request and then idling a second puts that reply ahead of the assertion.
        waitForRequest("/user/userInfo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.rel_speaker).getVisibility());
        // Back on the voice chat ends the call and leads to the reward screen, as hangup does for
        // video.
        voice.onBackPressed();
        assertEquals(RewardActivity.class.getName(), started(voice).getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void unpaidFeeLeadsToTheRecords() throws Exception {
        // An invite reply with state 0 makes the screen show the unpaid-fee dialog rather than
        // start a chat.
        ApiServer.override("/video/inviteVideo", "{\"state\":0,\"msg\":\"有未支付订单\"}");
        RemoteInquiryActivity inquiry = Robolectric.buildActivity(RemoteInquiryActivity.class, doctor()).setup().get();
        inquiry.findViewById(R.id.txtVideo).performClick();
        waitForRequest("/video/inviteVideo");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您上一笔咨询服务费没有支付，支付完上一笔服务费后才能继续咨询！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RemoteRecordActivity.class.getName(), shadowOf(inquiry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlinePeerIsToldOf() throws Exception {
        ConsultWayDialogActivity consult = Robolectric.buildActivity(ConsultWayDialogActivity.class, doctor()).setup().get();
        // Reads the private mCallBack field by reflection so the test can fire a user-status
        // result directly; status "0" for the doctor must give the offline toast and start no
        // chat.
        AgoraAPIOnlySignal signal = AgoraAPIOnlySignal.getInstance(consult, "");
        ((NativeAgoraAPI.CallBack) ReflectionHelpers.getField(signal, "mCallBack")).onQueryUserStatusResult("doctor201", "0");
        assertEquals("王建国医生暂时不在线,请稍候再试!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(consult).getNextStartedActivity());
    }

    @Test
    public void rewardAsksForTheAmountThenPays() throws Exception {
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class,
                new Intent().putExtra("order_num", "SP202612010001")).setup().get();
        RecyclerView amounts = reward.findViewById(R.id.recycler);
        layout(amounts);
        // The sixth row is the one that takes a typed amount: submitting with it selected but
        // empty gives the enter-amount toast, and typing 3 into its edit_money field sends "3" as
        // total_price.
        amounts.getChildAt(5).findViewById(R.id.txt_money).performClick();
        // Lays the list out again after the click so the selected row is rebound before its edit
        // field is used.
        layout(amounts);
        reward.findViewById(R.id.txt_reward).performClick();
        assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
        ((EditText) amounts.getChildAt(5).findViewById(R.id.edit_money)).setText("3");
        reward.findViewById(R.id.txt_reward).performClick();
        Intent pay = shadowOf(reward).getNextStartedActivity();
        assertEquals(RemoteInquiryPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3", pay.getStringExtra("total_price"));

        RemoteInquiryPayActivity cashier = Robolectric.buildActivity(RemoteInquiryPayActivity.class, pay).setup().get();
        cashier.findViewById(R.id.rb_alipay).performClick();
        // Choosing the alipay button before paying puts pay_type=alipay on the submit request.
        cashier.findViewById(R.id.btn_go_pay).performClick();
        waitForRequest("/video/submitVideo");
        assertTrue(ApiServer.requests().toString().contains("pay_type=alipay"));
        cashier.onBackPressed();
        // Back on the cashier adds a DialogFragment tagged custom_dialog; committing pending
        // transactions lets findFragmentByTag find it, and its right button leads to the records.
        cashier.getSupportFragmentManager().executePendingTransactions();
        DialogFragment leave = (DialogFragment) cashier.getSupportFragmentManager().findFragmentByTag("custom_dialog");
        leave.getView().findViewById(R.id.dialog_rightbtn).performClick();
        assertEquals(RemoteRecordActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordsOpenPayCommentAndDetail() throws Exception {
        final RemoteRecordActivity records = Robolectric.buildActivity(RemoteRecordActivity.class).setup().get();
        final AdapterView<?> list = records.findViewById(R.id.plv_remote);
        // The list fills asynchronously, so the looper is idled and the test waits for at least
        // three rows, the positions it clicks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() >= 3;
            }
        });
        // Row 0 opens with order SP202612030001, row 2 opens a detail and row 1 opens a comment
        // screen for order SP202612020001; a null view is enough for performItemClick.
        list.performItemClick(null, 0, 0);
        assertEquals("SP202612030001", shadowOf(records).getNextStartedActivity().getStringExtra("order_num"));
        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        RemoteDetailActivity shown = Robolectric.buildActivity(RemoteDetailActivity.class, detail).setup().get();
        assertEquals("张药师", ((TextView) shown.findViewById(R.id.txt_doctor_name)).getText().toString());

        list.performItemClick(null, 1, 0);
        Intent comment = shadowOf(records).getNextStartedActivity();
        assertEquals(RemoteCommentActivity.class.getName(), comment.getComponent().getClassName());
        RemoteCommentActivity eva = Robolectric.buildActivity(RemoteCommentActivity.class, comment).setup().get();
        // Submitting with an empty comment only toasts; after text is entered the submit sends the
        // order number, shows the success toast and finishes the screen.
        eva.findViewById(R.id.txt_sumbit).performClick();
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) eva.findViewById(R.id.edit_comment)).setText("很专业");
        eva.findViewById(R.id.txt_sumbit).performClick();
        waitForToast("评价成功");
        assertTrue(ApiServer.requests().toString().contains("ordnum=SP202612020001"));
        assertTrue(eva.isFinishing());
    }
}
