/*
 * Drives the feedback screens end to end under Robolectric. One test sends a feedback through the
 * new-feedback form, sees it listed, opens its detail once the cloud holds a reply, answers that
 * reply and deletes the feedback. The other test seeds eleven feedbacks through the API and checks
 * that the list pages on a pull. The rows helper reaches past the pull-to-refresh view and the
 * header adapter to the list's own data, and waitRows polls it through idleUntil until the row
 * count matches. Each test signs in its own phone number before opening any screen.
 */
package com.calsalio.yd.ui.faceback;

import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbFeedBackApi;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.faceback.model.FeedInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The feedback list, new feedback and its detail with replies, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends TestCloud {

    /** The rows of a pull-to-refresh list (without its header and footer). */
    private static ListAdapter rows(Activity screen, int id) {
        // The PullToRefreshBase under this id holds the real ListView, which is where the adapter
        // is set.
        ListView list = (ListView) ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
        // This is null until the screen sets an adapter. The cast relies on the ListView having
        // wrapped its adapter for a header or footer, so the wrapped adapter is indexed from the
        // first data row.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void waitRows(final Activity screen, final int id, final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is read afresh on each poll because it may be set or replaced
                // between polls. The count must match exactly, so waiting for 1 row is not met by
                // 2.
                return rows(screen, id) != null && rows(screen, id).getCount() == count;
            }
        });
    }

    @Test
    public void feedbackSentListedRepliedToAndDeleted() throws Exception {
        signInUser("13900001401");
        FeedBackActivity list = open(FeedBackActivity.class, null);
        waitShown(list, "暂无意见反馈记录");

        list.findViewById(R.id.right_text).performClick();
        // Robolectric records the started intent instead of launching it, so the form is opened by
        // hand. The intent is kept so the form's result can be routed back to the list later.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        QuestionNewActivity form = open(QuestionNewActivity.class, request);
        TextView content = (TextView) form.findViewById(R.id.contentEt);
        // This builds 201 copies of 长 by replacing each of 201 NUL chars, one past the
        // 200-character limit the toast names.
        content.setText(new String(new char[201]).replace('\0', '长'));
        form.findViewById(R.id.right_text).performClick();
        assertEquals("输入不能超过200字", ShadowToast.getTextOfLatestToast());
        content.setText("空气数据不刷新");
        form.findViewById(R.id.right_text).performClick();
        waitFinished(form);
        // Robolectric's receiveResult hands the form's result code and data to the list's
        // onActivityResult for this request. After that, the list is expected to show the new row.
        shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitRows(list, R.id.questionList, 1);
        FeedInfoModel sent = (FeedInfoModel) rows(list, R.id.questionList).getItem(0);
        assertEquals("空气数据不刷新", sent.getContent());

        // The reply is added on the cloud side directly, so the detail screen has to fetch it.
        cloud().replyFeedback(sent.getFeedbackId(), "请重启设备后再试");
        ListView listView = (ListView) ((PullToRefreshBase<?>) list.findViewById(R.id.questionList)).getRefreshableView();
        // Position 1 is used, not 0, because the list's header view takes position 0 of the
        // ListView.
        listView.performItemClick(rows(list, R.id.questionList).getView(0, null, listView), 1, 0);
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        waitRows(detail, R.id.replayList, 1);
        ((TextView) detail.findViewById(R.id.ev_userCount)).setText("重启后好了");
        detail.findViewById(R.id.tv_send).performClick();
        // There are now two rows: the cloud's reply and the one just sent. The next check reads
        // the content field of the request posted to the reply endpoint.
        waitRows(detail, R.id.replayList, 2);
        assertEquals("重启后好了", cloud().lastParams("v1/app/customization/common/feedback/reply").get("content"));

        // The delete control sits inside a row, so a fresh, unattached view of row 0 is built and
        // its button clicked.
        rows(list, R.id.questionList).getView(0, null, listView).findViewById(R.id.tvw_del).performClick();
        waitRows(list, R.id.questionList, 0);
        // A new list screen showing the empty text again checks that the delete reached the cloud,
        // not only the adapter.
        waitShown(open(FeedBackActivity.class, null), "暂无意见反馈记录");
    }

    @Test
    public void feedbackListPagesOnPull() throws Exception {
        signInUser("13900001402");
        // Eleven feedbacks are sent, one more than the 10 rows the list first shows.
        for (int i = 1; i <= 11; i++) {
            Answer<String> sent = new Answer<>();
            TbFeedBackApi.getInstance(RuntimeEnvironment.getApplication()).submitFeedback(sent, "反馈" + i, -1);
            // Each submit is awaited before the next, so they are recorded in order from 反馈1 to
            // 反馈11.
            assertTrue(sent.await().ok);
        }
        FeedBackActivity list = open(FeedBackActivity.class, null);
        waitRows(list, R.id.questionList, 10);
        pull(list.findViewById(R.id.questionList), true);
        waitRows(list, R.id.questionList, 11);
        // Index 10, the last row, is 反馈1, the first one sent. The list is newest first: 反馈11 down
        // to 反馈2 on the first page, then 反馈1 after the pull.
        assertEquals("反馈1", ((FeedInfoModel) rows(list, R.id.questionList).getItem(10)).getContent());
    }
}
