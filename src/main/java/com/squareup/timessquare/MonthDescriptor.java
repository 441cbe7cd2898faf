/*
 * Holds a month, its year and the title to show. toString returns that title, so the descriptor
 * reads as its label wherever it is turned into text.
 */
package com.squareup.timessquare;

/**
 * The month a grid shows, with its title.
 */
class MonthDescriptor {

    private final int month;
    private final int year;
    private final String label;

    MonthDescriptor(int month, int year, String label) {
        this.month = month;
        this.year = year;
        this.label = label;
    }

    int getMonth() {
        return month;
    }

    int getYear() {
        return year;
    }

    String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
