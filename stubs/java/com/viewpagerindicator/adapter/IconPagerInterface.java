package com.viewpagerindicator.adapter;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the page indicator fork's IconPagerInterface (no registry serves it): a pager
 * adapter that gives an icon for each page.
 */
public interface IconPagerInterface {

    Drawable getIcon(int position);
}
