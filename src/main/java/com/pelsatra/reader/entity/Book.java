/*
 * A plain Serializable record, passed between screens in Intents and mapped one to one onto
 * BookStore's columns (desc goes to description).
 */
package com.pelsatra.reader.entity;

import java.io.Serializable;

/**
 * A book as the history and the shelf keep it, with the reading position. lastOrder counts
 * chapters from 0; lastDate is in seconds.
 */
public class Book implements Serializable {
    public int id;
    public String title;
    public String cover;
    public String author;
    public String desc;
    public String sort;
    public int wordCount;
    public int counts;
    public int lastId;
    public int lastOrder;
    public int lastPos;
    public long lastDate;
}
