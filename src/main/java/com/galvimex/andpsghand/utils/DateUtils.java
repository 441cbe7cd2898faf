/*
 * Converts between strings and dates for a few fixed patterns, works out an age in whole years
 * from a birth date, and sets or shifts dates through Calendar in the default time zone. Parse
 * failures are logged or printed and become null or default results rather than exceptions, so
 * callers must check for null.
 */
package com.galvimex.andpsghand.utils;

import android.util.Log;

import com.galvimex.andpsghand.helpers.FormatHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public final static String TAG = DateUtils.class.getSimpleName();
	public static SimpleDateFormat mFormatInput = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH); // e.g. Wed, 27 Jan 2010 20:10:26 +0000
	public static SimpleDateFormat birthFormat = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
	public static SimpleDateFormat nextPrevFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
	public static SimpleDateFormat newsFormat = new SimpleDateFormat("dd MMMM yyyy", FormatHelper.getLocale());
	
	/**
	 * Returns null when the text does not match the RFC 822 style pattern of mFormatInput.
	 */
	public static Date fromStrToDate(String date) {
		Date resultDate = null;
		try {
			resultDate = mFormatInput.parse(date);
		} catch (ParseException e) {
			Log.e(TAG, "exception=" + e);
		}
		return  resultDate;
	}
	
	/**
	 * Takes an eight-digit day-month-year string. For "15062000" checked on 10 June 2024 it
	 * computes 2024 - 2000 = 24, then drops to 23 because the 15th of the same month has not come
	 * yet. If parsing fails, cal keeps the current time and the result is "0".
	 */
	public static String calculateAge(String birthDateString)
    {
        Date startDate = null;
		try {
			startDate = birthFormat.parse(birthDateString);
		} catch (ParseException e) {
			Log.e(TAG, "exception=" + e);
		}
		
		Calendar cal = Calendar.getInstance();
		if (startDate != null)
			cal.setTimeInMillis(startDate.getTime());
		Calendar todayCal = Calendar.getInstance();
		
		int years = todayCal.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
		if (cal.get(Calendar.MONTH) > todayCal.get(Calendar.MONTH) ||
            cal.get(Calendar.MONTH)==todayCal.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) > todayCal.get(Calendar.DAY_OF_MONTH))
            years--;
		
		return String.valueOf(years);
    }
	
	public static String fromDateToStr(Date date) {
		return mFormatInput.format(date);
	}
	
	public static String fromDateToStr(SimpleDateFormat formatOutput, Date date) {
		return formatOutput.format(date);
	}
	
	/**
	 * Midnight is taken in the default time zone of the Calendar instance.
	 */
	public static Date getZeroTimeDate(Date dt) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		calendar.set(Calendar.HOUR_OF_DAY, 0);  
	      calendar.set(Calendar.MINUTE, 0);  
	      calendar.set(Calendar.SECOND, 0);  
	      calendar.set(Calendar.MILLISECOND, 0);  
	      return calendar.getTime();
	}
	
	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    cal.add(Calendar.DATE, days);
	    
	    return cal.getTime();
	}
	
	/**
	 * Returns null for non-numeric text, including null, since parseInt signals both with
	 * NumberFormatException.
	 */
	public static Integer checkJournee(String value) {
		Integer number = null;
		try {
		number = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return number;
	}
	
}
