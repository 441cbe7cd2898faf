/*
 * Base activity that places each subclass layout inside a drawer layout with a toolbar. onCreate
 * builds the content first, which also captures the drawer. It then sets the toolbar as the
 * support action bar, with an empty title and a menu navigation icon. The Home item and the back
 * key open or close the start drawer. A drawer item click closes the drawer and navigates through
 * ActivityHelper, unless the item is this screen's own ribbon entry.
 */
package com.galvimex.andpsghand.abstracts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.helpers.ActivityHelper;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.menu.MenuFragment;

/**
 * Data activity with custom-type action bar(drawer layout)
 */
public abstract class NetcoDataActivityWithDrawer extends NetcoDataActivity implements
        NetcoActivityInterface, MenuFragment.DrawerMenuClickListener {

    /**
     * Tag for logging
     */
    private static final String TAG = NetcoDataActivity.class.getSimpleName();
    /**
     * Drawer layout instance
     */
    protected DrawerLayout mDrawerLayout;

    /**
     * Progress bar view
     */
    protected ProgressBar mProgressBar;

    protected Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the toolbar lookup and the drawer check below, because it sets the
        // content view and mDrawerLayout.
        setContentView();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The empty title leaves the toolbar to its custom content, which is enabled just
            // below.
            getSupportActionBar().setTitle("");

            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);

            View logo = mToolbar.findViewById(R.id.action_bar_logo);
            if (logo != null) {
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = IntentActionHelper.getHomeActionIntent(NetcoDataActivityWithDrawer.this);
                        // CLEAR_TOP closes the activities above an existing home instance in the
                        // task instead of stacking a new one over this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        }
        if (mDrawerLayout != null) {
            // Clears any drawer listener, so drawer open and close events call nothing here.
            mDrawerLayout.setDrawerListener(null);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout != null) {
                    // With a drawer, Home opens it instead of navigating up; without one, the
                    // superclass decides.
                    mDrawerLayout.openDrawer(Gravity.START);
                    result = true;
                } else {
                    result = super.onOptionsItemSelected(item);
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Toggles the start drawer for the Home item. The result stays false even when it toggles, and
     * drawerLayout must be non-null for that item.
     */
    protected boolean onOptionsItemSelected(DrawerLayout drawerLayout, MenuItem item) {
        boolean result = false;
        if (item != null && item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
        return result;
    }

    protected void setContentView() {
        setContentView(getBaseContentLayoutId());
        // Captured before the subclass layout is inflated. It stays null if the base layout has no
        // drawer_layout, and the null checks in this class cover that case.
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        ViewGroup vgBaseContainer = (ViewGroup)findViewById(R.id.baseContainer);
        LayoutInflater.from(this).inflate(getLayoutResId(), vgBaseContainer, true);
    }

    public abstract int getLayoutResId();

    protected int getBaseContentLayoutId() {
        return R.layout.layout_base_container_toolbar;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_home;
    }

    @Override
    public boolean onDrawerItemClicked(final int itemId) {
        // Closing first shuts the drawer even when the click leads nowhere.
        closeDrawer();
        boolean result = true;
        // Clicking this screen's own entry returns true without navigating.
        if (itemId != getRibbonMenuId()) {
            result = ActivityHelper.onRibbonMenuItemClick(this, itemId);
        }

        return result;
    }

    protected void closeDrawer() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible drawer and leaves the screen only when no drawer is showing.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    public void hideProgress() {
        // Does nothing while mProgressBar is null.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

}
