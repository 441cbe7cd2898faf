/*
 * Builds and fills a match summary view for the calendar. It shows a title made of the date and
 * matchday, and each side's town, logo and score. The Activity, date and ItemCalendar come from
 * the constructor or setParams. init must run first: it inflates the view, caches its children and
 * returns the root for the caller to attach. After that, setParams redraws right away, and
 * hideView and showView toggle visibility.
 */
package com.galvimex.andpsghand.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.ItemCalendar;
import com.galvimex.andpsghand.utils.DateUtils;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.utils.FullWidthAsyncImageView;
import com.galvimex.utils.Utils;

import java.util.Date;
import java.util.Locale;

public class ViewCalendarAffich {

     private TextCustomFontView vca_title;
     private TextCustomFontView vca_ville_left;
     private FullWidthAsyncImageView vca_logo_left;
     private TextCustomFontView vca_score_left;
     private TextCustomFontView vca_ville_right;
     private FullWidthAsyncImageView vca_logo_right;
     private TextCustomFontView vca_score_right;
     private Activity _activity;
     private ItemCalendar _itemCalendar;
     private Date _date;
     private View v;

     /**
      * Only stores the inputs; no view exists until init is called.
      */
     public ViewCalendarAffich(Activity activity, Date date, ItemCalendar itemCalendar) {
	  _activity = activity;
	  _itemCalendar = itemCalendar;
	  _date = date;
     }

     public ViewCalendarAffich() {
	  init();
     }

     /**
      * Inflates with a null parent, so the caller must add the returned view to a container. The
      * fields are filled only when both an item and a date are present.
      */
     public View init() {
	  v = ((LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
	                R.layout.view_calendar_affich, null);
	  vca_title = (TextCustomFontView) v.findViewById(R.id.vca_title);
	  vca_ville_left = (TextCustomFontView) v.findViewById(R.id.vca_ville_left);
	  vca_logo_left = (FullWidthAsyncImageView) v.findViewById(R.id.vca_logo_left);
	  vca_score_left = (TextCustomFontView) v.findViewById(R.id.vca_score_left);

	  vca_score_right = (TextCustomFontView) v.findViewById(R.id.vca_score_right);
	  vca_logo_right = (FullWidthAsyncImageView) v.findViewById(R.id.vca_logo_right);
	  vca_ville_right = (TextCustomFontView) v.findViewById(R.id.vca_ville_right);
	  if (_itemCalendar != null && _date != null)
	       setUI();
	  return v;
     }

     /**
      * Needs init to have run and non-null activity, item, date and team names, since toUpperCase
      * is called on the domicile and exterieur names.
      */
     public void setUI() {
	  Date dateJ = _date;
	  Integer day = DateUtils.checkJournee(_itemCalendar.day);

	  String journeeN = "";
	  // When checkJournee gives null, the label is empty; otherwise it is the calendar_journee
	  // string plus a space and the number, for example "<label> 5".
	  if (day != null)
	       journeeN = String.valueOf(_activity.getString(R.string.calendar_journee) + " " + day);

	  String url_left = _itemCalendar.logodom;
	  String town_left = _itemCalendar.domicile;
	  int score_left = _itemCalendar.scoredom;

	  String url_right = _itemCalendar.logoext;
	  String town_right = _itemCalendar.exterieur;
	  int score_right = _itemCalendar.scoreext;

	  // The pattern gives a two-digit day, the full month name and a four-digit year in the device
	  // locale.
	  String dateFacDB = DateFormat.format("dd MMMM yyyy", dateJ).toString();

	  // The date is followed by the matchday label inside a black font tag; Html.fromHtml turns
	  // that markup into styled text.
	  vca_title.setText(Html.fromHtml(dateFacDB + " <font color='black'>" + journeeN + "</font>"));

	  vca_ville_left.setText(town_left.toUpperCase(Locale.getDefault()));
	  vca_logo_left.setUrl(url_left);
	  vca_score_left.setText(Utils.toString(score_left, ""));

	  vca_ville_right.setText(town_right.toUpperCase(Locale.getDefault()));
	  vca_logo_right.setUrl(url_right);
	  vca_score_right.setText(Utils.toString(score_right, ""));
     }

     /**
      * These calls do nothing before init, since v is still null.
      */
     public void hideView() {
	  if (v != null)
	       v.setVisibility(View.GONE);
     }

     public void showView() {
	  if (v != null)
	       v.setVisibility(View.VISIBLE);
     }

     public void setParams(Activity activity, Date date, ItemCalendar itemCalendar) {
	  _activity = activity;
	  _itemCalendar = itemCalendar;
	  _date = date;
	  // If the view is not built yet, the new values are applied when init runs.
	  if (v != null)
	       setUI();
     }

}
