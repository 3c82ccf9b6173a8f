/*
 * Shows the local reading history as a horizontal row and opens MoreRecordActivity from the
 * moreRecord button. The books list is shared with the adapter. onResume refills it in place from
 * BookStore.history(), which already comes sorted by last_date descending, and then notifies the
 * adapter.
 */
package com.pelsatra.reader.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsatra.reader.R;
import com.pelsatra.reader.bookshelf.adapter.BookShelfRecordAdapter;
import com.pelsatra.reader.data.BookStore;
import com.pelsatra.reader.entity.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the row of recently read books, newest first, and the way to the whole history.
 */
public class BookShelfActivity extends Activity {
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never replaced (it is
     * final).
     */
    private final List<Book> books = new ArrayList<>();
    private BookShelfRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_shelf);

        RecyclerView recordList = findViewById(R.id.recordList);
        // A horizontal, non-reversed layout puts index 0, the newest book, at the start of the
        // row.
        recordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recordList.setAdapter(adapter = new BookShelfRecordAdapter(this, books));

        findViewById(R.id.moreRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MoreRecordActivity.newIntent(BookShelfActivity.this));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history may have grown while another screen was in front.
        books.clear();
        // Reads SQLite on the main thread; an empty store leaves the row with no items.
        books.addAll(BookStore.history().list());
        adapter.notifyDataSetChanged();
    }
}
