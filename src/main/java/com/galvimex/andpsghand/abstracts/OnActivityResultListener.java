package com.galvimex.andpsghand.abstracts;

import android.content.Intent;

/**
 * Simple interface used to communicate between activity and a fragment.
 * Used to add handling of onActivityResult() event for particular fragment.
 */
public interface OnActivityResultListener {

    /**
     * NetcoDataActivity calls this after its own super.onActivityResult(), with the same
     * arguments.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
