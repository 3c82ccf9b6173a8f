/*
 * Reads from the shelf table by delegating to BookStore.shelf(); find returns null for an id that
 * was never saved.
 */
package com.pelsatra.reader.bookshelf.data;

import com.pelsatra.reader.data.BookStore;
import com.pelsatra.reader.entity.Book;

/**
 * Lookups on the shelf store.
 */
public class BookShelfDao {
    /**
     * The saved shelf entry of the book, or null when it is not on the shelf.
     */
    public static Book find(int id) {
        return BookStore.shelf().find(id);
    }
}
