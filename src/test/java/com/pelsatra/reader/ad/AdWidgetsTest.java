/*
 * Drives each ad widget under Robolectric against one local test server shared by the class, with
 * a fresh Activity per test. Every test goes through attach, which wraps the widget's real view in
 * an AdView set as content and records listener events as strings in heard. show then drains the
 * main looper, and idleFor drives timed behaviour on the looper clock. awaitReports checks the
 * reports the widgets send by polling the server's printed output.
 */
package com.pelsatra.reader.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miser.ad.AdRequest;
import com.miser.ad.AdView;
import com.miser.ad.widget.AdListener;
import com.miser.ad.widget.AdWidget;
import com.pelsatra.reader.R;
import com.pelsatra.reader.TestServer;
import com.pelsatra.reader.ad.view.GDTSDK_BannerView;
import com.pelsatra.reader.ad.view.GDTSDK_ReadAdView;
import com.pelsatra.reader.ad.view.GDTSDK_SplashAdView;
import com.pelsatra.reader.ad.view.GDTSDK_StoreAdView;
import com.pelsatra.reader.ad.view.TTFeed_BannerView;
import com.pelsatra.reader.ad.view.TUIASDK_FloatAdView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdWidgetsTest {
    /**
     * Started once for the class. Each test uses its own position, so report counts filtered by
     * position don't mix between tests.
     */
    private static TestServer server;
    /** What the listener (and a splash callback) heard, in order. */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerLoadsAndReportsClick() throws Exception {
        loadAndClick(new GDTSDK_BannerView(activity), "201", true);
    }

    @Test
    public void readAdLoadsAndReportsClick() throws Exception {
        loadAndClick(new GDTSDK_ReadAdView(activity), "202", true);
    }

    @Test
    public void storeAdLoadsAndReportsClick() throws Exception {
        loadAndClick(new GDTSDK_StoreAdView(activity), "203", true);
    }

    @Test
    public void splashLoadsAndReportsClick() throws Exception {
        GDTSDK_SplashAdView splash = new GDTSDK_SplashAdView(activity);
        splash.setOnSplashAdCallback(callback(() -> heard.add("closed")));
        loadAndClick(splash, "204", true);
        // After the click the splash must close by itself within 3000 ms of looper time, and its
        // shown report must be the second event heard.
        idleFor(3000);
        assertEquals("shown true", heard.get(1));
        assertTrue(heard.contains("closed"));
    }

    @Test
    public void feedBannerLoadsAndReportsClick() throws Exception {
        loadAndClick(new TTFeed_BannerView(activity), "205", false);
    }

    @Test
    public void floatAdLoadsAndReportsClick() throws Exception {
        loadAndClick(new TUIASDK_FloatAdView(activity), "206", true);
    }

    @Test
    public void bannerAsksOnceMoreAfterNoAdThenStops() {
        // This test calls attach, not show, so nothing runs until the loop below steps the looper.
        attach(new GDTSDK_BannerView(activity), "", 0);
        // runOneTask runs the next task even when it is delayed, so ten steps reach a delayed
        // retry while keeping the test finite. Two 404 failures mean one retry after the first
        // no-ad answer, then none.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertEquals(Collections.nCopies(2, "failed 404"), heard);
    }

    /**
     * Read trace: the first show gets two ads and shows one (1). Refresh one shows the queued ad
     * and, with the queue now empty, asks again (2). Refresh two shows from that answer (2).
     * Refresh three empties the queue and asks again (3).
     */
    @Test
    public void readAndStoreShowOneQueuedAdPerRefreshAndRequestWhenQueueEmpty() {
        // loads answered after load and after each refresh: read asks 2 ads a load, store 1
        checkQueue(new GDTSDK_ReadAdView(activity), "211", 1, 2, 2, 3);
        // Store asks for one ad a load, so showing it empties the queue and asks again at once: 2
        // answers after the first show, then one more per refresh.
        checkQueue(new GDTSDK_StoreAdView(activity), "212", 2, 3, 4);
    }

    @Test
    public void splashClosesNoEarlierThan5000MsAfterLoadWhenNoAd() {
        // the widget measures the request on the wall clock and waits on the looper's clock
        long wall = System.currentTimeMillis();
        long clock = SystemClock.uptimeMillis();
        long[] closedAfter = {-1};
        GDTSDK_SplashAdView splash = new GDTSDK_SplashAdView(activity);
        splash.setOnSplashAdCallback(callback(() -> closedAfter[0] =
                System.currentTimeMillis() - wall + SystemClock.uptimeMillis() - clock));
        show(splash, "", 0);
        assertEquals("shown false", heard.get(1));
        // Steps 100 ms at a time for up to 6000 ms, stopping once closed. The asserts below put
        // the close at or past 5000 ms of combined time, and at most one step past that on the
        // looper clock.
        for (int i = 0; i < 60 && closedAfter[0] < 0; i++) {
            idleFor(100);
        }
        assertTrue(closedAfter[0] >= 5000);
        assertTrue(SystemClock.uptimeMillis() - clock <= 5100);
    }

    @Test
    public void feedBannerRotatesEveryPlayIntervalAndStopsOnPauseAndDestroy() {
        // A play interval of 2 means a 2000 ms rotation: the title holds at 1999 ms and changes at
        // exactly 2000.
        TTFeed_BannerView banner = show(new TTFeed_BannerView(activity), "231", 2);
        TextView title = banner.findViewById(R.id.tv_native_ad_title);
        String first = title.getText().toString();
        idleFor(1999);
        assertEquals(first, title.getText().toString());
        idleFor(1);
        String second = title.getText().toString();
        assertNotEquals(first, second);
        idleFor(2000);
        String third = title.getText().toString();
        assertNotEquals(second, third);
        banner.pause();
        idleFor(10000);
        assertEquals(third, title.getText().toString());
        // the queue runs empty, and its requests answer after destroy: no tick is left
        banner.refresh();
        banner.refresh();
        banner.destroy();
        idleFor(10000);
        // A zero next task time means the main looper queue is empty.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void floatAdLoadsOnlyAllDigitIdsButSchedulesAndReportsAnyway() throws Exception {
        // The position 24a has a letter. One load report still goes out at once and a second 1000
        // ms later (play interval 1), while the listener hears nothing.
        show(new TUIASDK_FloatAdView(activity), "24a", 1);
        awaitReports("load", "24a", 1);
        idleFor(1000);
        awaitReports("load", "24a", 2);
        assertTrue(heard.isEmpty());
    }

    /** Attaches the widget and runs the looper. */
    private <W extends AdWidget> W show(W widget, String pos, int playInterval) {
        attach(widget, pos, playInterval);
        shadowOf(getMainLooper()).idle();
        return widget;
    }

    /** Puts the widget on screen in the activity, listens to it and loads pos. */
    private void attach(AdWidget widget, String pos, int playInterval) {
        AdView adView = new AdView(activity, pos);
        adView.addView(widget.getRealView());
        activity.setContentView(adView);
        widget.setAdView(adView);
        widget.addListener(new AdListener() {
            @Override public void onDataLoadOk() { heard.add("ok"); }
            // The code is kept in the string, so a test can expect "failed 404" exactly.
            @Override public void onDataLoadFailed(int code, String message) { heard.add("failed " + code); }
            @Override public void onDataLoadFailed() { heard.add("failed"); }
            @Override public void onExposed() { heard.add("exposed"); }
            @Override public void onClicked() { heard.add("clicked"); }
        });
        widget.load(new AdRequest(pos, playInterval));
    }

    /**
     * adIsChild picks what to click: the first child of the real view, or the real view itself for
     * the feed banner. Exactly one click report for pos must then reach the server.
     */
    private void loadAndClick(AdWidget widget, String pos, boolean adIsChild) throws Exception {
        show(widget, pos, 0);
        assertTrue(heard.contains("ok") && heard.contains("exposed"));
        View real = widget.getRealView();
        (adIsChild ? ((ViewGroup) real).getChildAt(0) : real).performClick();
        assertTrue(heard.contains("clicked"));
        awaitReports("click", pos, 1);
    }

    /**
     * loads[i] is the ok count expected after the first show (i = 0) and after refresh i. Each
     * step must show one ad whose title has not been seen before, since Set.add returns false on a
     * repeat. heard is cleared first because one test checks two widgets.
     */
    private void checkQueue(AdWidget widget, String pos, int... loads) {
        heard.clear();
        show(widget, pos, 0);
        ViewGroup view = (ViewGroup) widget.getRealView();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < loads.length; i++) {
            if (i > 0) {
                widget.refresh();
                shadowOf(getMainLooper()).idle();
            }
            assertEquals(1, view.getChildCount());
            assertTrue(titles.add(((NativeExpressADView) view.getChildAt(0)).getBoundData().getTitle()));
            assertEquals(loads[i], Collections.frequency(heard, "ok"));
        }
    }

    private SplashCallback callback(Runnable onClosed) {
        return new SplashCallback() {
            @Override public void onSplashShown(boolean shown) { heard.add("shown " + shown); }
            @Override public void onSplashClosed() { onClosed.run(); }
        };
    }

    /**
     * Advances the main looper clock by millis, running each task that falls due on the way.
     */
    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 5 s for the server to print count reports of the event for the position. */
    private static void awaitReports(String event, String pos, int count) throws InterruptedException {
        String e = "\"event\":\"" + event + "\"", p = "\"pos\":\"" + pos + "\"";
        long n = 0;
        // The sleep sits in the loop's update, so the output is read up to 50 times, 100 ms apart.
        // The loop ends early once count is reached, but the exact count is asserted, so extra
        // reports fail too.
        for (int i = 0; i < 50 && n < count; i++, Thread.sleep(100)) {
            n = server.output().stream().filter(l -> l.contains("ad report") && l.contains(e) && l.contains(p)).count();
        }
        assertEquals(String.join("\n", server.output()), count, n);
    }
}
