/*
 * Checks the message centre and news lists. MessageActivity loads the message types, shows two
 * chat rows and the notice and activity summaries with their unread marks. Its clicks go to the IM
 * page or to NewsListActivity with news_type 1 or 2. With no news_type extra, NewsListActivity
 * shows the notice title and records; an activity row's link opens in IMWebActivity. The list
 * helper waits until lv_news holds at least two rows, since records arrive after the screen is
 * built.
 */
package com.alveren;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.my.MessageActivity;
import com.alveren.core.ui.activity.news.NewsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message types with their chats and unread marks, the notice and activity lists. */
public class MessageTest extends AppTest {

    /**
     * The adapter can be null until data is set, so the condition checks it before counting; the
     * list is then looked up again and returned.
     */
    private static ListView list(final NewsListActivity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = screen.findViewById(R.id.lv_news);
                return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            }
        });
        return screen.findViewById(R.id.lv_news);
    }

    @Test
    public void messagesShowChatsAndOpenTheirScreens() throws Exception {
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitForRequest("/message/messageTypes");
        ListView chats = message.findViewById(R.id.lv_message);
        // Two chat rows come from the served message types.
        assertEquals(2, chats.getCount());
        assertEquals("您的订单已发货，请注意查收", ((TextView) message.findViewById(R.id.note_txt_content)).getText().toString());
        // The notice mark is visible and the activity mark gone, matching the unread state in the
        // served types.
        assertEquals(View.VISIBLE, message.findViewById(R.id.note_img_message_notice).getVisibility());
        assertEquals(View.GONE, message.findViewById(R.id.activity_img_message_notice).getVisibility());
        chats.performItemClick(null, 1, 0);
        // Chat rows start for result, so the intent is taken from getNextStartedActivityForResult
        // rather than the plain queue.
        Intent chat = shadowOf(message).getNextStartedActivityForResult().intent;
        assertEquals(IMWebActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("common_web_url").contains("from_channel=yaoshi&from_id=103"));
        message.findViewById(R.id.rel_note).performClick();
        // The notice row opens the list with news_type 1.
        assertEquals(1, shadowOf(message).getNextStartedActivity().getIntExtra("news_type", 0));
        message.findViewById(R.id.rel_activity).performClick();
        Intent activities = shadowOf(message).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), activities.getComponent().getClassName());
        assertEquals(2, activities.getIntExtra("news_type", 0));
    }

    @Test
    public void noticesAndActivitiesListTheirRecords() throws Exception {
        NewsListActivity notes = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        ListView noteList = list(notes);
        assertEquals("通知消息", ((TextView) notes.findViewById(R.id.txt_title)).getText().toString());
        // getView builds row 1 straight from the adapter, so its text can be read without a
        // laid-out list.
        View note = noteList.getAdapter().getView(1, null, noteList);
        assertEquals("您的挂号预约已确认", ((TextView) note.findViewById(R.id.txt_content)).getText().toString());

        Intent intent = new Intent().putExtra("news_type", 2);
        NewsListActivity activities = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        ListView activityList = list(activities);
        View row = activityList.getAdapter().getView(1, null, activityList);
        assertEquals("新人专享礼包", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        // The lin_act click opens the activity's link in IMWebActivity.
        row.findViewById(R.id.lin_act).performClick();
        Intent web = shadowOf(activities).getNextStartedActivity();
        assertEquals(IMWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.clinic-app.example/activity/2", web.getStringExtra("common_web_url"));
    }
}
