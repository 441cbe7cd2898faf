/*
 * Methods an activity provides: title icon, ribbon menu id, content view setup and analytics page
 * name.
 */
package com.galvimex.facebooklib.abstracts;

public interface FacebookActivityInterface {

	public void setTitleIcon(int resId);
	public int getRibbonMenuId();
	public void setContentView();
	public String getGoogleAnalyticsPageName();

}
