package com.stickyadstv.arnage;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.stickyadstv.arnage.common.IAdView;

/**
 * Stand-in for the pre-roll ad service's view (an ad service is not rebuilt here): it shows no ad
 * and reports the ad complete as soon as it is set up, so the content plays.
 */
public class AdView extends FrameLayout implements IAdView {

    private OnCompleteListener mOnComplete;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnComplete = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void init(Context context, Bundle params) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnComplete != null) {
                    mOnComplete.onComplete();
                }
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * True: no ad holds the Back press.
     */
    public boolean onBackPressed() {
        return true;
    }
}
