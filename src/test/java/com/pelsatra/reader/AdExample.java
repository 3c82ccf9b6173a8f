/*
 * Drives each ad widget through the lifecycle a host screen would give it. Each widget is built in
 * a fresh Robolectric activity and placed inside an AdView for its position. Its splash and load
 * listeners are hooked up to print what they hear, and then it is loaded, clicked, refreshed,
 * paused, resumed and destroyed. The main looper is run after load and after refresh, so the
 * callbacks arrive before the next step. The empty position drives the failure callbacks.
 */
package com.pelsatra.reader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.miser.ad.AdRequest;
import com.miser.ad.AdView;
import com.miser.ad.widget.AdListener;
import com.miser.ad.widget.AdWidget;
import com.miser.ad.widget.SplashAdWidget;
import com.pelsatra.reader.ad.SplashCallback;
import com.pelsatra.reader.ad.view.GDTSDK_BannerView;
import com.pelsatra.reader.ad.view.GDTSDK_ReadAdView;
import com.pelsatra.reader.ad.view.GDTSDK_SplashAdView;
import com.pelsatra.reader.ad.view.GDTSDK_StoreAdView;
import com.pelsatra.reader.ad.view.TTFeed_BannerView;
import com.pelsatra.reader.ad.view.TUIASDK_FloatAdView;

import java.time.Duration;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad host's part for each of the six ad widgets, printing what their listeners hear. Needs the
 * API server stand-in running: java stubs/ApiServer.java 8089 stubs/history.jsonl
 * Run: mvn -q test -Dtest=AdExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void run() throws InterruptedException {
        host("1001", 30, GDTSDK_BannerView::new);
        host("1002", 0, GDTSDK_ReadAdView::new);
        host("", 0, GDTSDK_ReadAdView::new); // an empty position: the failure path
        host("1003", 0, GDTSDK_StoreAdView::new);
        host("1004", 0, GDTSDK_SplashAdView::new);
        host("1005", 30, TTFeed_BannerView::new);
        host("1006", 30, TUIASDK_FloatAdView::new);
        Thread.sleep(2000); // the reports go out on io threads
    }

    /**
     * pos and playInterval go into the AdRequest; make builds the widget under test from the host
     * activity.
     */
    private static void host(String pos, int playInterval, Function<Activity, AdWidget> make) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdWidget widget = make.apply(activity);
        // The label printed before every event, for example GDTSDK_BannerView [1001] loaded.
        String name = widget.getClass().getSimpleName() + " [" + pos + "] ";
        AdView adView = new AdView(activity, pos);
        adView.addView(widget.getRealView());
        activity.setContentView(adView);
        // Set before load, so a shown or closed event that fires during loading is printed.
        if (widget instanceof SplashAdWidget) {
            ((SplashAdWidget) widget).setOnSplashAdCallback(new SplashCallback() {
                @Override
                public void onSplashShown(boolean shown) {
                    System.out.println(name + "splash shown " + shown);
                }

                @Override
                public void onSplashClosed() {
                    System.out.println(name + "splash closed");
                }
            });
        }
        widget.setAdView(adView);
        widget.addListener(new AdListener() {
            @Override
            public void onDataLoadOk() {
                System.out.println(name + "loaded");
            }

            @Override
            public void onDataLoadFailed(int code, String message) {
                System.out.println(name + "failed " + code + " " + message);
            }

            @Override
            public void onDataLoadFailed() {
                System.out.println(name + "failed");
            }

            @Override
            public void onExposed() {
                System.out.println(name + "exposed");
            }

            @Override
            public void onClicked() {
                System.out.println(name + "clicked");
            }
        });
        // idle runs the main looper's queued work, so the load results reach the listener before
        // the click.
        widget.load(new AdRequest(pos, playInterval));
        shadowOf(getMainLooper()).idle();
        // the ad's view: the feed banner is clickable as a whole, the others hold the SDK's view
        View real = widget.getRealView();
        // Every widget except the feed banner is cast to a ViewGroup; getChildAt(0) is null when
        // the SDK added nothing, and the click is then skipped.
        View ad = widget instanceof TTFeed_BannerView ? real : ((ViewGroup) real).getChildAt(0);
        if (ad != null) {
            ad.performClick();
        }
        widget.refresh();
        shadowOf(getMainLooper()).idle();
        widget.pause();
        widget.resume();
        // idleFor also moves the looper clock 5 seconds ahead, so delayed posts run before
        // destroy.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5)); // the splash closes itself
        widget.destroy();
    }
}
