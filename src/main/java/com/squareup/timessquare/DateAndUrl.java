package com.squareup.timessquare;

import java.util.Date;

/**
 * A day that has data in the calendar, with the picture to show in its cell.
 */
public class DateAndUrl {

    public final Date date;
    public final String url;

    public DateAndUrl(Date date, String url) {
        this.date = date;
        this.url = url;
    }
}
