/*
 * Tests the history screen against a test server fed with history entries: first load, paging by
 * pull-up, network and server failures, and the no-more-data footer. Each test starts its own
 * server, or none to make the network fail, and may restart it mid-test. open builds a new
 * activity, and helpers read the rows, the footer and the refresh layout's loading state.
 */
package com.pelsatra.reader.bookshelf;

import static com.pelsatra.reader.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.TestServer;
import com.pelsatra.reader.data.BookStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreRecordActivityTest {
    /**
     * Null when a test starts without a server. Tests that restart it reassign this field, so only
     * the last server is stopped here.
     */
    private TestServer server;
    private MoreRecordActivity activity;
    private RecyclerView list;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MoreRecordActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private String text(int position, int id) {
        // A row far down has no view holder until it is scrolled to and laid out, hence the scroll
        // and the 50 ms idle.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the list and pulls it up, as a user asks for more. */
    private void pullUp() {
        // The scroll reaches the end first. Then a 200 px upward drag (y 300 to 100) over 100 ms
        // sets off the layout's load-more.
        list.scrollBy(0, 1000000);
        View layout = activity.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private boolean loading() {
        return ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).getState()
            == RefreshState.Loading;
    }

    /** The refresh layout's footer text while it shows, else null. */
    private String footer() {
        SmartRefreshLayout layout = activity.findViewById(R.id.refreshLayout);
        // The footer is taken to be the layout's last child.
        TextView footer = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        return footer.isShown() ? footer.getText().toString() : null;
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void firstPageShowsBooksAndSavesThemToHistory() throws Exception {
        server = TestServer.start(TestServer.entries(45));
        open();
        // The first page holds 20 of the 45 books, and the activity also writes those 20 to the
        // stored history.
        waitFor(() -> count() == 20 && BookStore.history().list().size() == 20);

        assertEquals("阅读历史", ((TextView) activity.findViewById(R.id.titleMiddle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.titleRight).getVisibility());
        assertEquals("书3", text(2, R.id.title));
        assertEquals("作者3", text(2, R.id.author));
        assertEquals("您上次阅读至 第3章", text(2, R.id.progress));
        assertEquals(false, shown(R.id.loading));
        assertEquals(300, BookStore.history().find(3).lastId);

        activity.findViewById(R.id.titleLeft).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void loadMoreAppendsPagesUntilNoMoreData() throws Exception {
        server = TestServer.start(TestServer.entries(45));
        open();
        waitFor(() -> count() == 20);

        // 45 books page as 20, 20 and 5: the count goes 20, 40, then 45, when the footer reports
        // no more data.
        pullUp();
        waitFor(() -> count() == 40 && !loading());
        assertEquals("书21", text(20, R.id.title));
        pullUp();
        waitFor(() -> count() == 45 && !loading());
        assertEquals("没有更多数据了", footer());

        // at the last page the footer says so and a pull asks for nothing
        pullUp();
        assertEquals(false, loading());
        assertEquals(45, count());
    }

    @Test
    public void networkFailureShowsToastAndErrorViewThatRetries() throws Exception {
        open();
        waitFor(() -> shown(R.id.error));
        assertEquals("网络罢工啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(false, shown(R.id.loading));

        server = TestServer.start(TestServer.entries(45));
        activity.findViewById(R.id.error).performClick();
        waitFor(() -> count() == 20);
        assertEquals(false, shown(R.id.error));
    }

    @Test
    public void failedLoadMoreRollsThePageBack() throws Exception {
        // page 2 of this file is no JSON the app can read: the server's answer ends in handleServerCode
        String[] entries = TestServer.entries(45);
        // Index 20 is the first entry of page 2, so only the second request fails.
        entries[20] = "{broken";
        server = TestServer.start(entries);
        open();
        waitFor(() -> count() == 20);

        pullUp();
        waitFor(() -> !loading());
        assertEquals("服务器拒绝了请求（null）", ShadowToast.getTextOfLatestToast());
        // The failed page adds no rows and keeps the error view hidden, unlike a failed first
        // page.
        assertEquals(false, shown(R.id.error));
        assertEquals(20, count());

        server.stop();
        pullUp();
        waitFor(() -> !loading());
        assertEquals("网络罢工啦！", ShadowToast.getTextOfLatestToast());

        // the next pull asks for page 2 again
        server = TestServer.start(TestServer.entries(45));
        pullUp();
        // Getting 40 rows with book 21 at index 20 shows that page 2 was asked for again, so both
        // failures rolled the page number back.
        waitFor(() -> count() == 40);
        assertEquals("书21", text(20, R.id.title));
    }

    @Test
    public void pageCountAndChapterRules() throws Exception {
        // 40 books make two full pages: the second is the last
        server = TestServer.start(TestServer.entries(40));
        open();
        waitFor(() -> count() == 20);
        // After 20 of 40 books the footer is hidden, yet the second full page is still known to be
        // the last.
        assertEquals(null, footer());
        pullUp();
        waitFor(() -> count() == 40 && !loading());
        assertEquals("没有更多数据了", footer());
        server.stop();

        // no books still make one page; a missing order gives chapter index 0
        server = TestServer.start("{\"wid\":7,\"title\":\"无序\"}");
        open();
        waitFor(() -> count() == 1);
        assertEquals("没有更多数据了", footer());
        // Chapter index 0 shows as chapter 1, the same plus-one as the shelf row.
        assertEquals("您上次阅读至 第1章", text(0, R.id.progress));
        server.stop();
        server = TestServer.start();
        open();
        // With no entries no row ever appears, so the wait is on the loading view instead.
        waitFor(() -> !shown(R.id.loading));
        assertEquals(0, count());
        assertEquals("没有更多数据了", footer());
    }
}
