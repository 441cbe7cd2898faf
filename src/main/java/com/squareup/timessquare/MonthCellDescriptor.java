/*
 * Holds one grid cell's data. Every field is final except the selection flag, which only package
 * code changes through setSelected. The seven-argument constructor is the eight-argument one with
 * no picture URL.
 */
package com.squareup.timessquare;

import java.util.Date;

/**
 * One day of a month grid: its date and number, and whether it is in the month, selectable,
 * selected, today, and has data (with the picture its cell shows).
 */
public class MonthCellDescriptor {

    private final Date date;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    /**
     * The only field that is not final; setSelected changes it in place.
     */
    private boolean isSelected;
    private final boolean isToday;
    /**
     * The day number a cell shows; MonthView writes it with String.valueOf.
     */
    private final int value;
    private final boolean hasData;
    /**
     * null for cells built with the seven-argument constructor.
     */
    private final String url;

    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
            int value, boolean hasData) {
        this(date, currentMonth, selectable, selected, today, value, hasData, null);
    }

    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
            int value, boolean hasData, String url) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isSelected = selected;
        this.isToday = today;
        this.value = value;
        this.hasData = hasData;
        this.url = url;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Package-private, so only the calendar's own classes change the selection.
     */
    void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isToday() {
        return isToday;
    }

    public int getValue() {
        return value;
    }

    public boolean hasData() {
        return hasData;
    }

    public String getUrl() {
        return url;
    }
}
