/*
 * Writes to the shelf table; add replaces whole any saved book that has the same id.
 */
package com.pelsatra.reader.bookshelf.data;

import com.pelsatra.reader.data.BookStore;
import com.pelsatra.reader.entity.Book;

/**
 * Changes to the shelf store.
 */
public class BookShelfManager {
    public static void add(Book book) {
        BookStore.shelf().save(book);
    }
}
