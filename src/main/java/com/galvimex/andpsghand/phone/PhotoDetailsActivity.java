/*
 * Full-screen photo pager opened with a list of photos and a starting index, normally through
 * launch. Each page is a PhotoDetailFragment. The Done, More and Save buttons act on the page
 * currently shown: Done closes the screen, while More and Save send a local broadcast carrying the
 * page index. Saving needs write access to external storage. The permission is checked and, if
 * needed, requested in onCreate, and the answer is kept in mHasPermission, which the Save button
 * reads.
 */
package com.galvimex.andpsghand.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.ItemPhotos;
import com.galvimex.andpsghand.fragment.PhotoDetailFragment;
import com.galvimex.andpsghand.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailsActivity extends FragmentActivity {

    private final static String EXTRA_POSITION = "extra_position";
    private final static String EXTRA_FEEDS = "extra_feeds";

    private boolean mHasPermission;

    /**
     * Callers use this instead of building the intent themselves, so the extra keys stay private.
     * The list is copied into an ArrayList of Parcelable, as a parcelable list extra requires.
     */
    public static void launch(final Context context, final List<ItemPhotos> feeds, final int position) {
        final Intent intent = new Intent(context, PhotoDetailsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_FEEDS, new ArrayList<Parcelable>(feeds));
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_details);

        final List<ItemPhotos> feeds = getIntent().getParcelableArrayListExtra(EXTRA_FEEDS);
        // With no position extra the pager opens on the first photo.
        final int position = getIntent().getIntExtra(EXTRA_POSITION, 0);


        final PhotosPagerAdapter adapter = new PhotosPagerAdapter(getSupportFragmentManager());
        adapter.setData(feeds);

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(position, false);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(pager.getCurrentItem(), PhotoDetailFragment.SHARE_RECEIVER);
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHasPermission holds the permission granted before, or the user's answer.
                if (mHasPermission) {
                    sendMessage(pager.getCurrentItem(), PhotoDetailFragment.SAVE_RECEIVER);
                } else {
                    Utils.showDeniedToast(PhotoDetailsActivity.this, getString(R.string.permission_request_denied));
                }
            }
        });

        // The request code must match the case handled in onRequestPermissionsResult.
        mHasPermission = checkPermission(Utils.STORAGE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * The action is one of the receiver names from PhotoDetailFragment. The position extra lets a
     * receiver tell whether the request is meant for its own page.
     */
    private void sendMessage(int position, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(PhotoDetailFragment.EXTRA_MESSAGE_POSITION, position);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private static class PhotosPagerAdapter extends FragmentPagerAdapter {


        /**
         * A private copy, so later changes to the caller's list do not change the pager's count.
         */
        private List<ItemPhotos> mData = new ArrayList<>();


        public PhotosPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<ItemPhotos> feeds) {
            mData.clear();
            // A null list leaves the pager with zero pages.
            if (feeds != null) {
                mData.addAll(feeds);
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for positions in 0..getCount()-1. The fragment is given its own index,
            // which matches the position sent by sendMessage.
            return PhotoDetailFragment.newInstance(mData.get(position), position);
        }

        @Override
        public int getCount() {
            return mData.size();
        }
    }

    /**
     * Returns true only when every permission given is already granted. Otherwise it requests just
     * the missing ones, all in a single request, and returns false, and the user's answer comes
     * back later in onRequestPermissionsResult.
     */
    public boolean checkPermission(final int requestCode, final String... permissions) {
        final List<String> perms = new ArrayList<>();
        boolean hasperm = true;
        for (final String permission : permissions) {
            final int hasPermission = ContextCompat.checkSelfPermission(this, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                perms.add(permission);
            }
        }
        if (!perms.isEmpty()) {
            Utils.requestPermission(PhotoDetailsActivity.this, requestCode, perms.toArray(new String[perms.size()]));
            hasperm = false;
        }
        return hasperm;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case Utils.STORAGE_REQUEST_CODE: {
                // Only the first result is checked, since onCreate asks for a single permission.
                // An empty array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHasPermission = true;
                } else {
                    Utils.showDeniedToast(this, getString(R.string.permission_request_denied));
                    mHasPermission = false;
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
