/*
 * Two instances share one SQLite file, books.db, and differ only in their table name. db() builds
 * the SQLiteOpenHelper against App's context the first time it is needed, and every method gets
 * its database through it. save writes every field of a Book with replace, so a row with the same
 * id is overwritten whole. query maps rows back into Books in last_date descending order, and find
 * and list both use it.
 */
package com.pelsatra.reader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsatra.reader.App;
import com.pelsatra.reader.entity.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store of books keyed by id: one table for the reading history, one for the shelf.
 */
public class BookStore {
    /**
     * One column list shared by both tables. id is the primary key that replace matches on, and
     * last_date is the sort key of every query. A new column must be added here, in save and in
     * query together.
     */
    private static final String COLUMNS = "(id INTEGER PRIMARY KEY, title TEXT, cover TEXT, author TEXT,"
        + " description TEXT, sort TEXT, word_count INTEGER, counts INTEGER, last_id INTEGER,"
        + " last_order INTEGER, last_pos INTEGER, last_date INTEGER)";
    private static final BookStore HISTORY = new BookStore("history");
    private static final BookStore SHELF = new BookStore("shelf");
    /**
     * Static, so both tables go through one helper and one open database.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private final String table;

    private BookStore(String table) {
        this.table = table;
    }

    public static BookStore history() {
        return HISTORY;
    }

    public static BookStore shelf() {
        return SHELF;
    }

    private static synchronized SQLiteDatabase db() {
        // A new app context (a new process) opens the database anew.
        if (helper == null || helperContext != App.getContext()) {
            helperContext = App.getContext();
            // At version 1, onCreate runs only when the file does not exist yet, and it creates
            // both tables at once.
            helper = new SQLiteOpenHelper(helperContext, "books.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE history " + COLUMNS);
                    db.execSQL("CREATE TABLE shelf " + COLUMNS);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Saves the books, each replacing the saved one with the same id.
     */
    public void saveAll(List<Book> books) {
        // save calls db() again and gets this same database, so each replace joins the transaction
        // and all rows commit together. An exception before setTransactionSuccessful makes
        // endTransaction roll them all back.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Book book : books) {
                save(book);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every column is written, so a caller that only updates the reading position must still pass
     * a Book with every other field filled in.
     */
    public void save(Book book) {
        ContentValues values = new ContentValues();
        values.put("id", book.id);
        values.put("title", book.title);
        values.put("cover", book.cover);
        values.put("author", book.author);
        values.put("description", book.desc);
        values.put("sort", book.sort);
        values.put("word_count", book.wordCount);
        values.put("counts", book.counts);
        values.put("last_id", book.lastId);
        values.put("last_order", book.lastOrder);
        values.put("last_pos", book.lastPos);
        values.put("last_date", book.lastDate);
        db().replace(table, null, values);
    }

    public boolean contains(int id) {
        return find(id) != null;
    }

    public Book find(int id) {
        // id is the primary key, so at most one row matches; an id that was never saved gives an
        // empty list and therefore null.
        List<Book> books = query("id = ?", new String[]{String.valueOf(id)});
        return books.isEmpty() ? null : books.get(0);
    }

    /**
     * All books, the last read first.
     */
    public List<Book> list() {
        return query(null, null);
    }

    private List<Book> query(String selection, String[] args) {
        List<Book> books = new ArrayList<>();
        // null columns selects all of them. Every read is sorted newest first, so saved dates 300,
        // 100 and 200 come back as 300, 200, 100.
        Cursor cursor = db().query(table, null, selection, args, null, null, "last_date DESC");
        try {
            while (cursor.moveToNext()) {
                Book book = new Book();
                // Columns are looked up by name, so their order in COLUMNS does not matter; a
                // missing column throws.
                book.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                book.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                book.cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
                book.author = cursor.getString(cursor.getColumnIndexOrThrow("author"));
                book.desc = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                book.sort = cursor.getString(cursor.getColumnIndexOrThrow("sort"));
                book.wordCount = cursor.getInt(cursor.getColumnIndexOrThrow("word_count"));
                book.counts = cursor.getInt(cursor.getColumnIndexOrThrow("counts"));
                book.lastId = cursor.getInt(cursor.getColumnIndexOrThrow("last_id"));
                book.lastOrder = cursor.getInt(cursor.getColumnIndexOrThrow("last_order"));
                book.lastPos = cursor.getInt(cursor.getColumnIndexOrThrow("last_pos"));
                book.lastDate = cursor.getLong(cursor.getColumnIndexOrThrow("last_date"));
                books.add(book);
            }
        } finally {
            cursor.close();
        }
        return books;
    }
}
