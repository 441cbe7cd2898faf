/*
 * Full-screen base activity that wraps each subclass layout in a container without a toolbar, sets
 * that content during onCreate, and treats the Home item as leaving the screen.
 */
package com.galvimex.andpsghand.abstracts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.menu.MenuFragment;

/**
 * Full-screen data activity abstract class (without toolbar)
 */
public abstract class NetcoDataActivityNoActionBar extends NetcoDataActivity
        implements NetcoActivityInterface, MenuFragment.DrawerMenuClickListener
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the parent's handler and refresh maps exist before the
        // layout is inflated.
        setContentView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity through onUpClicked, which subclasses can override.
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
        // The subclass layout is attached inside baseContainer, which the base layout must
        // provide.
        LayoutInflater.from(this).inflate(getLayoutResId(), vgBaseContainer, true);
    }

    public abstract int getLayoutResId();

    protected int getBaseContentLayoutId() {
        return R.layout.layout_base_container_no_toolbar;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_home;
    }

    @Override
    public boolean onDrawerItemClicked(final int itemId) {
        // Drawer clicks are not handled here, and returning false reports that.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
