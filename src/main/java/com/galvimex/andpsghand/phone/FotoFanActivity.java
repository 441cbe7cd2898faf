package com.galvimex.andpsghand.phone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Menu;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.fotofan.FotofanActivityInterface;
import com.galvimex.andpsghand.fragment.fototfan.PhotoCropFragment;
import com.galvimex.andpsghand.fragment.fototfan.PhotoHomeStandardFragment;
import com.galvimex.andpsghand.utils.Utils;
import com.galvimex.photobooth.fragments.PhotoFilterFragment;
import com.galvimex.photobooth.fragments.PhotoShareFragment;

/**
 * The photo booth: take or pick a photo, crop it, add filters, overlays and a border, then share
 * it. Each step is a fragment. Steps ask for the next one by tag (the crop step) or with the file
 * they produced (the filters after the crop, the sharing after the filters).
 */
public class FotoFanActivity extends NetcoDataActivityWithDrawer implements FotofanActivityInterface,
        com.galvimex.photobooth.FotofanActivityInterface {

    public static final String FRAGMENT_TAG_FOTOFAN_CROP = "FRAGMENT_TAG_FOTOFAN_CROP";

    private String mImageName;
    private String mPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Utils.requestPermission(this, Utils.CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Utils.requestPermission(this, Utils.STORAGE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fotofan_content, new PhotoHomeStandardFragment()).commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_fotofan;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_photos_fotofan;
    }

    @Override
    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    @Override
    public String getImageName() {
        return mImageName;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    /**
     * A step tag shows that step; a file path is the current step's result, handed to the next:
     * the filters after the crop, the sharing after the filters.
     */
    @Override
    public void startNextActivity(String stepOrFilePath) {
        Fragment next;
        if (FRAGMENT_TAG_FOTOFAN_CROP.equals(stepOrFilePath)) {
            next = new PhotoCropFragment();
        } else {
            mPath = stepOrFilePath;
            next = current() instanceof PhotoFilterFragment ? new PhotoShareFragment() : new PhotoFilterFragment();
            // the filters step takes its default overlays from empty arguments
            next.setArguments(new Bundle());
            next.setHasOptionsMenu(next instanceof PhotoFilterFragment);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fotofan_content, next, stepOrFilePath)
                .addToBackStack(null).commit();
        getSupportFragmentManager().executePendingTransactions();
        supportInvalidateOptionsMenu();
    }

    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(R.id.fotofan_content);
    }

    /**
     * The filter step's validate button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (current() instanceof PhotoFilterFragment) {
            getMenuInflater().inflate(R.menu.fotofan_filters, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
    }
}
