/*
 * Checks the shelf screen's history row, from stored history through to the reader. Two books
 * saved with different lastDate values must appear newest first, and a tapped row must start
 * ReadActivity with an intent that opens at the saved chapter. The more button must start
 * MoreRecordActivity.
 */
package com.pelsatra.reader.bookshelf;

import static com.pelsatra.reader.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.data.BookStore;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {
    @Test
    public void rowShowsHistoryNewestFirstAndOpensReaderAndHistory() throws Exception {
        BookStore.history().saveAll(Arrays.asList(book(1, "旧书", 100), book(2, "新书", 200)));
        BookShelfActivity activity = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        final RecyclerView row = activity.findViewById(R.id.recordList);
        // The rows are not read until both are laid out, so the test waits for them first.
        waitFor(() -> row.getChildCount() == 2);

        RecyclerView.ViewHolder first = row.findViewHolderForAdapterPosition(0);
        assertEquals("新书", ((TextView) first.itemView.findViewById(R.id.title)).getText().toString());
        // lastOrder 4 shows as chapter 5, so the order counts from 0.
        assertEquals("您上次阅读至 第5章", ((TextView) first.itemView.findViewById(R.id.progress)).getText().toString());

        first.itemView.performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The reader is built from the captured intent, so its title and chapter show what the
        // intent carried.
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        assertEquals("新书", ((TextView) reader.findViewById(R.id.title)).getText().toString());
        assertEquals("第5章", ((TextView) reader.findViewById(R.id.chapter)).getText().toString());

        activity.findViewById(R.id.moreRecord).performClick();
        assertEquals(MoreRecordActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Book book(int id, String title, long lastDate) {
        Book book = new Book();
        book.id = id;
        book.title = title;
        // Both books share the same order, so only lastDate, 100 or 200, decides the row order.
        book.lastOrder = 4;
        book.lastDate = lastDate;
        return book;
    }
}
