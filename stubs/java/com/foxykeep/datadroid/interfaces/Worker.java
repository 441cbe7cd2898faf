package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

/**
 * Stand-in for the datadroid fork's worker contract: start runs the request built from the
 * parameters and returns them with the parsed "result", or null when it failed.
 */
public interface Worker {

    Bundle start(Bundle params);

    String getUrl(Bundle params);

    Bundle parseJson(String json, Bundle params);
}
