/*
 * Shows one month at a time as a Monday-first grid of week rows, marking today, the last tapped
 * day and days found in a list of date and url pairs, and passes each matching url on to its cell.
 * init sets the given date to midnight, builds a MonthDescriptor and cells through getMonthCells,
 * and hands both to a single MonthView that updateMonthView creates once and then reuses. Arrow
 * taps and taps on days outside the shown month go back through init with a shifted date and then
 * notify the month-change listener. Taps inside the month only move the selection. init must run
 * before the first measure pass.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarSimpleViewWithLogos extends RelativeLayout {
    private final DateFormat monthNameFormat;
    private final DateFormat weekdayNameFormat;

    /**
     * Internal handler given to MonthView; it updates the selection before forwarding the tap to
     * externalListener.
     */
    private final MonthView.Listener listener = new CellClickedListener();

    /**
     * Rebuilt by each init: week rows of seven cells each, Monday first.
     */
    private List<List<MonthCellDescriptor>> cells = new ArrayList<List<MonthCellDescriptor>>();
    private MonthDescriptor month;
    /**
     * Cell currently flagged as selected; a new in-month tap clears its flag so only one stays
     * selected.
     */
    private MonthCellDescriptor selectedCell;
    final Calendar today = Calendar.getInstance();

    /**
     * Date of the last in-month tap; highlighted only while its month is displayed, and init never
     * changes it.
     */
    private final Calendar prevSelectedCal = Calendar.getInstance();
    /**
     * Date the view is built around, at midnight after init; shifted by the arrows and returned by
     * getSelectedDate.
     */
    private final Calendar selectedCal = Calendar.getInstance();
    private final Calendar monthCounter = Calendar.getInstance();
    private MonthView.Listener externalListener;
    private MonthView mMonthView;
    /**
     * Pairs whose date marks a day as having items and whose url goes to that day's cell; kept so
     * navigation rebuilds with the same list.
     */
    private ArrayList<DateAndUrl> mDatesWithData;
    private OnMonthChangeListener onMonthChangeListener;
    /**
     * Read only when the MonthView is first created, so later changes do not switch the layout.
     */
    private boolean mHasHeader = true;
    private boolean mMonthDaysOnly = false;

    public interface OnMonthChangeListener {
        void onMonthChange(Date selectedMonth);
    }

    public CalendarSimpleViewWithLogos(Context context, AttributeSet attrs) {
        super(context, attrs);

        int bg = getResources().getColor(R.color.calendar_bg);
        setBackgroundColor(bg);

        monthNameFormat = new SimpleDateFormat(context.getString(R.string.month_name_format));
        weekdayNameFormat = new SimpleDateFormat(context.getString(R.string.day_name_format));
    }

    /**
     * Creates the MonthView on the first call, picking the arrow layout when mHasHeader is set and
     * wiring prev and next to month navigation; later calls only push the current month and cells.
     */
    private View updateMonthView() {
        if (mMonthView == null) {
            if (mHasHeader) {
                mMonthView = MonthView.createWithArrows(this, LayoutInflater.from(getContext()),
                        weekdayNameFormat, listener, today);

                mMonthView.findViewById(R.id.prev).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToPreviousMonth();
                            }
                        }
                );

                mMonthView.findViewById(R.id.next).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToNextMonth();
                            }
                        }
                );
                
            } else {
                mMonthView = MonthView.create(this, LayoutInflater.from(getContext()),
                        weekdayNameFormat, listener, today);
            }

            addView(mMonthView);
        }

        mMonthView.init(month, cells, mMonthDaysOnly);

        return mMonthView;
    }

    /**
     * Calendar.add clamps the day, so January 31 moves to the last day of February; the grid is
     * rebuilt before the listener is told.
     */
    public void moveToNextMonth() {
        selectedCal.add(Calendar.MONTH, 1);

        init(selectedCal.getTime(), mDatesWithData);

        if (onMonthChangeListener != null)
            onMonthChangeListener.onMonthChange(selectedCal.getTime());
    }

    /**
     * Mirror of moveToNextMonth; March 31 becomes the last day of February.
     */
    public void moveToPreviousMonth() {
        selectedCal.add(Calendar.MONTH, -1);

        init(selectedCal.getTime(), mDatesWithData);

        if (onMonthChangeListener != null)
            onMonthChangeListener.onMonthChange(selectedCal.getTime());
    }

    public void setOnCellClickedListener(MonthView.Listener listener) {
        externalListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    /**
     * Throws on a null date; a null or empty list marks no day and gives every cell a null url.
     * The month is cleared first, so a failed build is rejected by onMeasure.
     */
    public void init(Date selectedDate, ArrayList<DateAndUrl> datesWithData) {
        if (selectedDate == null) {
            throw new IllegalArgumentException("All dates must be non-null.  ");
        }

        cells = null;
        this.month = null;
        mDatesWithData = datesWithData;

        selectedCal.setTime(selectedDate);

        // Cells start from this value, so dropping the time makes them fall on midnight and lets
        // them equal midnight dates in the list.
        setMidnight(selectedCal);
        monthCounter.setTime(selectedCal.getTime());
        int maxMonth = monthCounter.get(Calendar.MONTH);
        final MonthDescriptor month =
                new MonthDescriptor(monthCounter.get(Calendar.MONTH), monthCounter.get(Calendar.YEAR),
                        monthNameFormat.format(monthCounter.getTime()));
        cells = getMonthCells(month, monthCounter, selectedCal);
        Logr.d("Adding month %s", month);
        this.month = month;
        updateMonthView();
    }

    /**
     * Flags are stored before delegating because updateMonthView reads them; withHeader only
     * matters while no MonthView exists yet.
     */
    public void init(Date selectedDate, ArrayList<DateAndUrl> datesWithData, boolean withHeader,
            boolean showMonthDaysOnly) {
        mHasHeader = withHeader;
        mMonthDaysOnly = showMonthDaysOnly;
        init(selectedDate, datesWithData);
    }
    
    public void init(Date selectedDate, ArrayList<DateAndUrl> datesWithData, boolean withHeader) {
        mHasHeader = withHeader;
        init(selectedDate, datesWithData);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring before init would leave nothing to draw, so this fails with an explicit
        // message.
        if (month == null) {
            throw new IllegalStateException("Must have at least one month to display.  Did you " +
                    "forget to call init()?");
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Date getSelectedDate() {
        return selectedCal.getTime();
    }

    private static String dbg(Date startDate, Date minDate, Date maxDate) {
        return "startDate: " + startDate + "\nminDate: " + minDate + "\nmaxDate: " + maxDate;
    }

    /**
     * Clears only the time fields; the date and time zone stay as they were.
     */
    private static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /** Build a list of MonthCellDescriptors and update the currently selected cell. */ 
    List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month, Calendar startCal,
            Calendar selectedDate) {
        // Fixed to Monday-first whatever the locale, so the offset below is measured from Monday.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(startCal.getTime());
        List<List<MonthCellDescriptor>> cells = new ArrayList<List<MonthCellDescriptor>>();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // With Sunday=1 to Saturday=7 and Monday=2, offset = 2 - weekday. A Wednesday 1st gives
        // -2, two days back. A Sunday 1st gives 1, and 1 - 7 = -6 reaches the previous Monday. A
        // Monday 1st gives 0.
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) {
            cal.add(Calendar.DAY_OF_MONTH, offset - 7);
        } else {
            cal.add(Calendar.DAY_OF_MONTH, offset);
        }
        // Adds rows while a row start is in the shown month or earlier. The year tests let a
        // January grid start in the previous December and stop a December grid once a row would
        // start in the next January.
        while ((cal.get(Calendar.MONTH) < month.getMonth() + 1
                || cal.get(Calendar.YEAR) < month.getYear())
                && cal.get(Calendar.YEAR) <= month.getYear()) {
            Logr.d("Building week row starting at %s", cal.getTime());
            List<MonthCellDescriptor> weekCells = new ArrayList<MonthCellDescriptor>();
            cells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                Date date = cal.getTime();
                boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                // Neighbour-month days shown at the edges are never highlighted.
                boolean isSelected = isCurrentMonth && sameDate(cal, prevSelectedCal);
                boolean selectable = true;
                boolean isToday = sameDate(cal, today);
                String url = null;
                boolean hasItems = false;
                // First pair whose date equals this cell exactly wins; its url is kept, and a
                // later pair for the same day is ignored.
                if (mDatesWithData != null && mDatesWithData.size() != 0) {
                    for (DateAndUrl curDate : mDatesWithData) {
                        if (curDate.date.equals(date)) {
                            hasItems = true;
                            url = curDate.url;
                            break;
                        }
                    }
                }
                int value = cal.get(Calendar.DAY_OF_MONTH);

                MonthCellDescriptor cell =
                        new MonthCellDescriptor(date, isCurrentMonth, selectable, isSelected, isToday,
                                value, hasItems, url);
                // When no cell in this month matches, selectedCell keeps its earlier value.
                if (isSelected) {
                    selectedCell = cell;
                }
                weekCells.add(cell);
                cal.add(Calendar.DATE, 1);
            }
        }
        return cells;
    }

    /**
     * Compares year, month and day fields, ignoring the time of day.
     */
    private static boolean sameDate(Calendar cal, Calendar selectedDate) {
        return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean betweenDates(Calendar cal, Calendar minCal, Calendar maxCal) {
        final Date date = cal.getTime();
        return betweenDates(date, minCal, maxCal);
    }

    /**
     * Half-open range: minCal is included and maxCal is excluded.
     */
    static boolean betweenDates(Date date, Calendar minCal, Calendar maxCal) {
        final Date minDate = minCal.getTime();
        final Date maxDate = maxCal.getTime();
        return (date.equals(minDate) || date.after(minDate)) && date.before(maxDate);
    }

    private class CellClickedListener implements MonthView.Listener {
        @Override
        public void handleClick(MonthCellDescriptor cell) {
            // In-month tap: moves the selection flag to this cell, records its date in both
            // calendars, then redraws the same cells.
            if (cell.isCurrentMonth()) {
                if (selectedCell != null)
                    selectedCell.setSelected(false);
                selectedCell = cell;
                selectedCell.setSelected(true);
                selectedCal.setTime(cell.getDate());
                prevSelectedCal.setTime(cell.getDate());
                updateMonthView();
                if (externalListener != null)
                    externalListener.handleClick(selectedCell);
            } else {
                // Neighbour-month tap: rebuilds around that date to show its month, then reports
                // the tap and the month change; prevSelectedCal keeps the earlier tap.
                init(cell.getDate(), mDatesWithData);

                if (externalListener != null)
                    externalListener.handleClick(cell);

                if (onMonthChangeListener != null)
                    onMonthChangeListener.onMonthChange(selectedCal.getTime());
            }
        }
    }
}
