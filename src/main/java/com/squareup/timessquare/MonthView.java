/*
 * The factory methods inflate a layout that must hold a title, a calendar_grid and a weekdays
 * view, store the listener, and fill the weekday header once. init then rebuilds the grid for one
 * month from rows of cell descriptors, turning each into a CustomCheckedTextView. Each cell
 * reports its own descriptor to the listener when tapped. create has to run before init, because
 * title and grid are set only in create.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * A month: its title (with arrows to change month in the layout month_with_arrows), the weekday
 * names from Monday, and a row of day cells a week. A tap on a cell goes to the listener.
 */
public class MonthView extends LinearLayout {

    public interface Listener {
        /**
         * Cells of neighbouring months report taps too, unless init hid them.
         */
        void handleClick(MonthCellDescriptor cell);
    }

    private Listener listener;
    private TextView title;
    private LinearLayout grid;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat,
            Listener listener, Calendar today) {
        return create(R.layout.month, parent, inflater, weekdayNameFormat, listener, today);
    }

    public static MonthView createWithArrows(ViewGroup parent, LayoutInflater inflater,
            DateFormat weekdayNameFormat, Listener listener, Calendar today) {
        return create(R.layout.month_with_arrows, parent, inflater, weekdayNameFormat, listener, today);
    }

    private static MonthView create(int layout, ViewGroup parent, LayoutInflater inflater,
            DateFormat weekdayNameFormat, Listener listener, Calendar today) {
        // The cast fails unless the layout's root is a MonthView; with attachToRoot false, the
        // caller adds the view.
        MonthView view = (MonthView) inflater.inflate(layout, parent, false);
        view.listener = listener;
        view.title = (TextView) view.findViewById(R.id.title);
        view.grid = (LinearLayout) view.findViewById(R.id.calendar_grid);
        LinearLayout weekdays = (LinearLayout) view.findViewById(R.id.weekdays);
        // A clone, so the caller's calendar is not moved.
        Calendar day = (Calendar) today.clone();
        // Lands on a Monday, which one depending on the first day of the week; only the weekday
        // names are used, running Monday to Sunday.
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(parent.getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(weekdayNameFormat.format(day.getTime()));
            // Width 0 with weight 1 makes seven equal columns.
            weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return view;
    }

    /**
     * With monthDaysOnly, the days of the months around it leave their cells empty.
     */
    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells, boolean monthDaysOnly) {
        title.setText(month.getLabel());
        // Old weeks are removed first, so calling init again for another month does not stack
        // grids.
        grid.removeAllViews();
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.calendar_cell_height);
        for (int w = 0; w < cells.size(); w++) {
            LinearLayout week = new LinearLayout(getContext());
            for (final MonthCellDescriptor cell : cells.get(w)) {
                CustomCheckedTextView view = new CustomCheckedTextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.calendar_cell);
                view.setText(String.valueOf(cell.getValue()));
                view.setChecked(cell.isSelected());
                view.setHasData(cell.hasData());
                view.setIsEnabled(cell.isCurrentMonth());
                // Stripes go by week row: rows 0, 2 and 4 are even.
                view.setIsEven(w % 2 == 0);
                view.setUrl(cell.getUrl());
                // INVISIBLE rather than GONE keeps the cell's space, so each day stays in its
                // weekday column.
                view.setVisibility(monthDaysOnly && !cell.isCurrentMonth() ? INVISIBLE : VISIBLE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own cell, since the loop variable is final.
                        listener.handleClick(cell);
                    }
                });
                // Same equal-weight columns as the header, with a fixed height from
                // calendar_cell_height.
                week.addView(view, new LayoutParams(0, cellHeight, 1));
            }
            grid.addView(week);
        }
    }
}
