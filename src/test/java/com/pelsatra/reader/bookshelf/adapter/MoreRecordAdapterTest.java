/*
 * Tests the history list's rows against a server holding three entries, on a screen tall enough
 * that all three are laid out. Adding a book to the shelf must hide its button and keep any
 * reading position already on the shelf. Tapping a row must start the reader at that row's book
 * and chapter. open builds a new activity on each call, so a second call checks what a revisit
 * shows.
 */
package com.pelsatra.reader.bookshelf.adapter;

import static com.pelsatra.reader.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.TestServer;
import com.pelsatra.reader.bookshelf.MoreRecordActivity;
import com.pelsatra.reader.data.BookStore;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // all three books on screen
public class MoreRecordAdapterTest {
    private TestServer server;
    private MoreRecordActivity activity;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(TestServer.entries(3));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Opens the history screen and waits for its three books. */
    private RecyclerView open() throws Exception {
        activity = Robolectric.buildActivity(MoreRecordActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for three laid-out rows, so addShelf can find every holder.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    private static View addShelf(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // relies on open having waited.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.addShelf);
    }

    @Test
    public void addToShelfHidesButtonAndKeepsSavedPosition() throws Exception {
        final RecyclerView list = open();
        waitFor(() -> addShelf(list, 0).getVisibility() == View.VISIBLE);

        // a shelf entry saved since the list was shown keeps its reading position
        Book saved = new Book();
        saved.id = 1;
        saved.lastId = 777;
        saved.lastOrder = 9;
        saved.lastPos = 55;
        BookStore.shelf().save(saved);
        addShelf(list, 0).performClick();
        // The button is INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, addShelf(list, 0).getVisibility());
        assertEquals("加入书架成功！", ShadowToast.getTextOfLatestToast());
        Book onShelf = BookStore.shelf().find(1);
        // The title comes from the history row, and the reading fields 777, 9 and 55 come from the
        // entry saved before the click.
        assertEquals("书1", onShelf.title);
        assertEquals(777, onShelf.lastId);
        assertEquals(9, onShelf.lastOrder);
        assertEquals(55, onShelf.lastPos);

        // with no saved entry the position from the history stays
        addShelf(list, 1).performClick();
        // Book 2 had no shelf entry, so it keeps the history value 200.
        assertEquals(200, BookStore.shelf().find(2).lastId);

        // on the next visit both stay hidden, the third is still offered
        final RecyclerView again = open();
        // GONE means not yet decided, so the wait ends when every row's button is either visible
        // or invisible.
        waitFor(() -> addShelf(again, 0).getVisibility() != View.GONE && addShelf(again, 1).getVisibility() != View.GONE
            && addShelf(again, 2).getVisibility() != View.GONE);
        assertEquals(View.INVISIBLE, addShelf(again, 0).getVisibility());
        assertEquals(View.INVISIBLE, addShelf(again, 1).getVisibility());
        assertEquals(View.VISIBLE, addShelf(again, 2).getVisibility());
    }

    @Test
    public void tappingABookOpensTheReaderAtItsChapter() throws Exception {
        RecyclerView list = open();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        assertEquals("书2", ((TextView) reader.findViewById(R.id.title)).getText().toString());
        assertEquals("作者2", ((TextView) reader.findViewById(R.id.author)).getText().toString());
        // Row 1 is the second book, opened at chapter 2.
        assertEquals("第2章", ((TextView) reader.findViewById(R.id.chapter)).getText().toString());
    }
}
