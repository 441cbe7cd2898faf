/*
 * Loads the calendar entries through the base activity's loadRequest and turns each one into a
 * date and logo pair for the month grid. When the domicile field equals PARIS, ignoring case, the
 * entry gets logoext, otherwise logodom. Once the data arrives, an info panel for the nearest
 * upcoming entry is pinned to the bottom of the calendar. Tapping a cell that has data swaps that
 * panel for the entry on the tapped date. onCreate first draws an empty grid, and the success
 * callback redraws it once the entries are in.
 */
package com.galvimex.andpsghand.phone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.bo.ItemCalendar;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.utils.DateUtils;
import com.galvimex.andpsghand.view.ViewCalendarAffich;
import com.squareup.timessquare.CalendarSimpleViewWithLogos;
import com.squareup.timessquare.DateAndUrl;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class CalendarActivity extends NetcoDataActivityWithDrawer implements AdapterView.OnItemClickListener {
	private static final String TAG = CalendarActivity.class.getSimpleName();
	private CalendarSimpleViewWithLogos mCalendar;
	private ArrayList<ItemCalendar> mItems = new ArrayList<ItemCalendar>();
	private ProgressBar mProgressBar;
	/**
	 * Computed once by displayNearestMatch and then reused, so later successful loads show the
	 * same entry unless this field is cleared.
	 */
	private ItemCalendar mNearestNextItem;
	public static final String PARIS = "Paris";
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultat) {
		switch (type) {
		case GET_CALENDAR:
			ArrayList<DateAndUrl> date_tab = new ArrayList<DateAndUrl>();
			// The result list replaces mItems outright and may be null, in which case the grid
			// keeps its empty state from onCreate.
			mItems = resultat.getParcelableArrayList("result");

			if(mItems != null){
				for(int i=0; i < mItems.size(); i++){
					ItemCalendar one_item = mItems.get(i);
					Date date = one_item.date;
					if(one_item.domicile.equalsIgnoreCase(PARIS))
						date_tab.add(new DateAndUrl(date, one_item.logoext));
					else
						date_tab.add(new DateAndUrl(date, one_item.logodom));
				}

				// The grid is initialised again with the same selected date but now with the logo
				// list, in the same order as mItems.
				mCalendar.init(mCalendar.getSelectedDate(), date_tab);
				displayNearestMatch();
				mCalendar.setOnCellClickedListener(new MonthView.Listener(){

		            @Override
		            public void handleClick(MonthCellDescriptor cell)
		            {
		                // Cells without data are ignored, so tapping an empty day leaves the
		                // current panel in place.
		                if(cell.hasData()){
		                	// Only one panel is kept at a time: the old one is detached from the
		                	// calendar before the new one is added.
		                	if(mView != null){
		                		mCalendar.removeView(mView);
		                		mView = null;
		                	}
		                	for(int i=0; i<mItems.size();i++){
		                		// Dates are compared with Date.equals, so the entry must carry
		                		// exactly the cell's timestamp, time of day included; the first
		                		// equal entry wins.
		                		if(cell.getDate().equals(mItems.get(i).date)){
		                			displayMatchInfo(mItems.get(i));
		                			break;
		                		}	
		                	}
		                } 
		            }
				});
			}
			
			// Hidden whether or not the result list was null.
			mProgressBar.setVisibility(View.GONE);			
			break;
		}

	}
	
	/**
	 * Info panel currently attached to mCalendar, or null when none is shown.
	 */
	private View mView;
	
	public void displayNearestMatch() {
		if(mNearestNextItem == null)
			mNearestNextItem = findNearestMatch(mItems);
		displayMatchInfo(mNearestNextItem);
	}

	public void displayMatchInfo(ItemCalendar nearest_item) {
		 //affichage des infos sur le match
		if(nearest_item != null){
			// The panel is anchored to the bottom of the calendar, at full width and the height of
			// its content.
			ViewCalendarAffich _calendarAffich = new ViewCalendarAffich(this, nearest_item.date, nearest_item);
			mView = _calendarAffich.init();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mCalendar.addView(mView, params);
		}
	}


	public ItemCalendar findNearestMatch(List<ItemCalendar> items_matchs){
		// Sorts the caller's list in place, so mItems is reordered as a side effect.
		Collections.sort(items_matchs);
		Stack<ItemCalendar> matchs_futurs = new Stack<ItemCalendar>();
		// Today at midnight, so entries dated earlier today still count as upcoming.
		Date todayDate = DateUtils.getZeroTimeDate(new Date());
		
		for(ItemCalendar matchs : items_matchs){	
			if(todayDate.compareTo(matchs.date) <= 0){
				matchs_futurs.push(matchs);
			}
		}

		// Nous retournons maintenant le premier element prochain du stack désormais ordonnée.
		return (!matchs_futurs.isEmpty()) ? matchs_futurs.pop() : null;
	}
	
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultat) {
		mProgressBar.setVisibility(View.GONE);		
		Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public int getLayoutResId() {
		return R.layout.layout_calendar;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mCalendar = (CalendarSimpleViewWithLogos)findViewById(R.id.calendar);
		mCalendar.init(mCalendar.getSelectedDate(), null);
		// Passing null sends no extra parameters with the request.
		loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, null);
	}
	
	@Override
	public int getRibbonMenuId() {
		return R.id.ribbon_menu_calendar;
	}
}
