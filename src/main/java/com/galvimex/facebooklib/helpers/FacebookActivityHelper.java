/*
 * Turns an integer worker type back into its WORKER_TYPE constant by ordinal, then passes the
 * result bundle to the matching error or success callback of the given interface.
 */
package com.galvimex.facebooklib.helpers;

import android.os.Bundle;

import com.galvimex.facebooklib.data.FacebookDataInterface;
import com.galvimex.facebooklib.data.FacebookDataService;

public class FacebookActivityHelper {

    public static void onRequestFinishedError(FacebookDataInterface facebookDataInterface, int worker_type, Bundle resultData) {
        // The int must be the constant's ordinal, its position in WORKER_TYPE; a value outside 0
        // to values().length - 1 throws ArrayIndexOutOfBoundsException before any callback runs.
        FacebookDataService.WORKER_TYPE workerType = FacebookDataService.WORKER_TYPE.values()[worker_type];
        facebookDataInterface.onRequestFinishedError(workerType, resultData);
    }

    public static void onRequestFinishedSuccess(FacebookDataInterface facebookDataInterface, int worker_type, Bundle resultData) {
        FacebookDataService.WORKER_TYPE workerType = FacebookDataService.WORKER_TYPE.values()[worker_type];
        facebookDataInterface.onRequestFinishedSuccess(workerType, resultData);
    }
}
