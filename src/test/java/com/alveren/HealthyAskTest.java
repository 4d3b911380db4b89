/*
 * Covers the health question list and the answer detail screen. openList builds the list, lets the
 * main looper run and waits for two rows. openDetail builds the detail for id 101 and waits for
 * its request. The vote tests click my_useful and check either the counter text or, when
 * subAnswerZan is overridden before opening, the toast and the LoginActivity Intent. The search
 * test checks the empty-input toast first, then the keyword request.
 */
package com.alveren;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.syt.HealthyAskActivity;
import com.alveren.core.ui.activity.syt.HealthyAskDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health Q&A list, its search check, the answer detail and its "useful" vote. */
@Config(shadows = InstantScroller.class)
public class HealthyAskTest extends AppTest {

    /**
     * Idles 200 ms so setup work can post the first request, waits until the pull list reports two
     * or more items, then idles a further second of main-looper time before handing the screen to
     * the caller.
     */
    private static HealthyAskActivity openList() throws Exception {
        final HealthyAskActivity ask = Robolectric.buildActivity(HealthyAskActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AdapterView<?>) ask.findViewById(R.id.plv_healthy_ask)).getCount() >= 2;
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ask;
    }

    /**
     * Opens the detail directly with int extra home_ask_id 101, independent of any list click.
     */
    private static HealthyAskDetailActivity openDetail() throws Exception {
        Intent intent = new Intent().putExtra("home_ask_id", 101);
        HealthyAskDetailActivity detail = Robolectric.buildActivity(HealthyAskDetailActivity.class, intent).setup().get();
        waitForRequest("/news/askDetail");
        return detail;
    }

    @Test
    public void listOpensTheAnswerAndVotesUseful() throws Exception {
        HealthyAskActivity ask = openList();
        AdapterView<?> list = ask.findViewById(R.id.plv_healthy_ask);
        // Position 1 must carry id 102, but the detail is then opened with 101 through openDetail,
        // so the two halves check different records.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(HealthyAskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("home_ask_id", 0));

        HealthyAskDetailActivity detail = openDetail();
        assertTrue(requested("/news/askDetail", "id=101"));
        assertEquals("王建国", ((TextView) detail.findViewById(R.id.txt_doctor_name)).getText().toString());
        TextView useful = detail.findViewById(R.id.txt_people_useful);
        assertEquals("18人觉得有用", useful.getText().toString());
        // The vote must raise the count in the label by one, from 18 to 19, once subAnswerZan has
        // been answered.
        detail.findViewById(R.id.my_useful).performClick();
        waitForRequest("/news/subAnswerZan");
        assertEquals("19人觉得有用", useful.getText().toString());
    }

    @Test
    public void searchNeedsTextThenSendsTheKeyword() throws Exception {
        HealthyAskActivity ask = openList();
        // The first click runs with an empty field and must produce the empty-input toast.
        ask.findViewById(R.id.btn_search).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.edit_search)).setText("fever");
        ask.findViewById(R.id.btn_search).performClick();
        // After the text is set, the second click must send keyword=fever to getAskList; the
        // looper is idled first so the request can be posted before polling.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requested("/news/getAskList", "keyword=fever");
            }
        });
    }

    @Test
    public void voteWithoutLoginOpensLogin() throws Exception {
        // The vote response is replaced before the page opens, so the click must show that message
        // and start LoginActivity.
        ApiServer.override("/news/subAnswerZan", "{\"state\":1,\"msg\":\"请先登录\"}");
        HealthyAskDetailActivity detail = openDetail();
        detail.findViewById(R.id.my_useful).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
