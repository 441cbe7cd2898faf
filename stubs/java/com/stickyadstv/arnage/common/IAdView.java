package com.stickyadstv.arnage.common;

/**
 * Stand-in for the ad service's view contract (an ad service is not rebuilt here): how the end or
 * the failure of an ad is reported.
 */
public interface IAdView {

    interface OnCompleteListener {
        void onComplete();
    }

    interface OnErrorListener {
        void onError(int errorCode, String reason);
    }
}
