/*
 * Runs the launcher and opens the history screen through the moreRecord button. It waits for that
 * screen to load a page or show its error, then returns to the launcher and waits for the row to
 * fill from the local store. print walks each screen's views and prints the visible texts. The
 * last launcher window is drawn into a bitmap and saved as a PNG. waitFor keeps the main looper
 * turning while network and database work finish on other threads.
 */
package com.pelsatra.reader;

import static com.pelsatra.reader.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.reader.bookshelf.BookShelfActivity;
import com.pelsatra.reader.bookshelf.MoreRecordActivity;
import com.pelsatra.reader.data.BookStore;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would, against the API server stand-in that runs on this machine
 * (README): the launcher, its history button, the history screen, and back. Prints the texts on
 * screen and writes target/app-start.png of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ActivityController<BookShelfActivity> launcher = Robolectric.buildActivity(BookShelfActivity.class).setup();
        print("launcher", launcher.get());

        launcher.get().findViewById(R.id.moreRecord).performClick();
        // Robolectric does not start the next activity itself, so the recorded Intent is built by
        // hand, after the launcher is paused and stopped as the system would do.
        Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
        launcher.pause().stop();
        final MoreRecordActivity history = Robolectric.buildActivity(MoreRecordActivity.class, intent).setup().get();
        final RecyclerView list = history.findViewById(R.id.recyclerView);
        // Either outcome ends the wait, so the run also completes when the server answers with an
        // error.
        waitFor(() -> list.getAdapter().getItemCount() > 0 || history.findViewById(R.id.error).isShown());
        if (list.getAdapter().getItemCount() > 0) {
            // the page is saved to the local history in the background
            waitFor(() -> !BookStore.history().list().isEmpty());
        }
        print("history", history);

        // restart and resume run onResume again, which rereads BookStore.history().
        launcher.restart().resume();
        final RecyclerView row = launcher.get().findViewById(R.id.recordList);
        // Children appear only after a layout pass, which the looper time in waitFor provides.
        waitFor(() -> row.getChildCount() > 0);
        print("launcher", launcher.get());
        View window = launcher.get().getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; the native graphics mode makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/app-start.png");
    }

    private static void print(String screen, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(screen + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Only shown views count, so hidden loading and error views are left out.
        if (view instanceof TextView && view.isShown()) {
            texts.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
