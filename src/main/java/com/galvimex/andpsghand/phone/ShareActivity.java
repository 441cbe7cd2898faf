/*
 * Fills in the three rows of the share screen: rate the app, visit the website and report a bug.
 * The rows live inside the ShareFragment declared in the layout, and each gets an icon and a text.
 * No data request is made, so success is ignored and an error only shows a toast.
 */
package com.galvimex.andpsghand.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.fragment.ShareFragment;
import com.galvimex.utils.EvenRelativeLayout;

public class ShareActivity extends NetcoDataActivityWithDrawer {

    private ShareFragment mShareFragment;

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
    	Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * The view passed in must contain views with the image and text ids.
     */
    protected void setImageAndText(View v, int drawable, String textString) {
        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView text = (TextView) v.findViewById(R.id.text);
        image.setImageResource(drawable);

        // Both limits are in pixels, so the icon is capped at 18 by 18.
        image.setMaxHeight(18);
        image.setMaxWidth(18);
        text.setText(textString);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.layout_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShareFragment = (ShareFragment) getSupportFragmentManager().findFragmentById(R.id.share);

        // getView must not be null here, so the layout's fragment needs its view by the time
        // super.onCreate returns.
        View v = mShareFragment.getView();
        View note = v.findViewById(R.id.note);
        setImageAndText(note, R.drawable.ico_share_note, this.getString(R.string.share_noter_app));

        View visit = v.findViewById(R.id.visitWebSite);
        // Only the visit row is marked even, and only when it is an EvenRelativeLayout.
        if (visit instanceof EvenRelativeLayout) {
            ((EvenRelativeLayout)visit).setEven(true);
        }

        setImageAndText(visit, R.drawable.ico_share_site, this.getString(R.string.share_visite));

        View report = v.findViewById(R.id.reportBug);
        setImageAndText(report, R.drawable.ico_share_bug, this.getString(R.string.share_bug));


    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_share;
    }

}
