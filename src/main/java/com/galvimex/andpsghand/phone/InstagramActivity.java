package com.galvimex.andpsghand.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.galvimex.andpsghand.InstagramConnexionActivity;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.adapter.InstagramFragmentAdapter;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.data.InstagramConnexionInterface;
import com.galvimex.andpsghand.helpers.InstagramBroadcastHelper;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Instagram in the app: the club's feed and, once signed in, the user's own feed, as two pages.
 */
public class InstagramActivity extends NetcoDataActivityWithDrawer implements InstagramConnexionInterface {

    public static final int REQUEST_CODE_INSTAGRAM = 44;

    private ViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new InstagramFragmentAdapter(getSupportFragmentManager(), this, null));
        ((CirclePageIndicator) findViewById(R.id.indicator)).setViewPager(mPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.instagram_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The bar's refresh: both feeds reload through their receivers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            sendBroadcast(new Intent(InstagramBroadcastHelper.REFRESH_CLICKED_ACTION));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_instagram;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_photos_instagram;
    }

    @Override
    public void startAuthentication() {
        startActivityForResult(new Intent(this, InstagramConnexionActivity.class), REQUEST_CODE_INSTAGRAM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INSTAGRAM && resultCode == InstagramConnexionActivity.RESULT_CONNECTED) {
            accountChanged();
        }
    }

    /**
     * The user's own feed is shown, signed in.
     */
    @Override
    public void accountChanged() {
        mPager.setCurrentItem(1, true);
        sendBroadcast(new Intent(InstagramBroadcastHelper.INSTAGRAM_CONNECTED));
    }

    @Override
    public void accountsRemoved() {
        sendBroadcast(new Intent(InstagramBroadcastHelper.INSTAGRAM_DISCONNECTED));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
    }
}
