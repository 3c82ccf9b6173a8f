/*
 * Shows the Book passed as a serializable extra: its title, its author and the chapter number to
 * resume at. newIntent builds the Intent, so the extra key stays private.
 */
package com.pelsatra.reader.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.entity.Book;

/**
 * The reader: shows the book and the chapter it resumes at.
 */
public class ReadActivity extends Activity {
    private static final String EXTRA_BOOK = "book";

    public static Intent newIntent(Context context, Book book) {
        return new Intent(context, ReadActivity.class).putExtra(EXTRA_BOOK, book);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // Requires an Intent that carries a Book under EXTRA_BOOK, as newIntent puts it; without
        // one, book is null here.
        Book book = (Book) getIntent().getSerializableExtra(EXTRA_BOOK);
        ((TextView) findViewById(R.id.title)).setText(book.title);
        ((TextView) findViewById(R.id.author)).setText(book.author);
        // lastOrder counts from 0 but is shown counting from 1.
        ((TextView) findViewById(R.id.chapter)).setText("第" + (book.lastOrder + 1) + "章");
    }
}
