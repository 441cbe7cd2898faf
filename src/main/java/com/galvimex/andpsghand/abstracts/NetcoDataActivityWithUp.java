/*
 * Base activity that wraps each subclass layout in a toolbar container without a drawer and sets
 * the toolbar as the support action bar. Home finishes the screen, while a click on the toolbar
 * logo opens the home screen.
 */
package com.galvimex.andpsghand.abstracts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.helpers.IntentActionHelper;

/**
 * Data activity with ActionBar
 */
public abstract class NetcoDataActivityWithUp extends NetcoDataActivity {


    /**
     * Progress bar view
     */
    protected ProgressBar mProgressBar;

    protected Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before the toolbar lookup, because the toolbar comes from the base
        // layout.
        setContentView();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");

            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);

            View logo = mToolbar.findViewById(R.id.action_bar_logo);
            if (logo != null) {
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = IntentActionHelper.getHomeActionIntent(NetcoDataActivityWithUp.this);
                        // CLEAR_TOP returns to an existing home instance in the task and closes
                        // the activities above it, including this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes to onUpClicked, which finishes by default; subclasses override it for
                // other up navigation.
                onUpClicked();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }



    protected void onUpClicked() {
        finish();
    }

    protected void setContentView() {
        setContentView(getBaseContentLayoutId());

        ViewGroup vgBaseContainer = (ViewGroup)findViewById(R.id.baseContainer);
        // The subclass layout goes inside baseContainer of the no-drawer base layout.
        LayoutInflater.from(this).inflate(getLayoutResId(), vgBaseContainer, true);
    }

    public abstract int getLayoutResId();

    protected int getBaseContentLayoutId() {
        return R.layout.layout_base_container_no_drawer;
    }

    /**
     * Both progress methods do nothing while mProgressBar is null, so callers need no check of
     * their own.
     */
    public void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
