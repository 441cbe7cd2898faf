/*
 * Builds the address of one alert's detail from the alert in the request's parameters. After the
 * DataDroid worker fetches that JSON, it copies the description into the same bundle under
 * "result".
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpush.PushAlert;
import com.galvimex.andpush.data.RequestManagerHelper;

import org.json.JSONObject;

/**
 * Loads the detail of a push alert from the alerts host: its HTML description under "result".
 */
public class GetNotificationDetailGSM extends BaseJsonObjectWorker {

    private static final String URL = "http://www.alerts.example/gsmsocceralertes/alertdetail/%s/1.ijson";
    private static final String DESCRIPTION = "description";

    public GetNotificationDetailGSM(Context context) {
        super(context);
    }

    /**
     * The alert's id fills the %s. Without an alert the segment is left empty, giving
     * ".../alertdetail//1.ijson".
     */
    @Override
    public String getUrl(Bundle params) {
        PushAlert alert = params.getParcelable(RequestManagerHelper.ALERT);
        return String.format(URL, alert == null ? "" : alert.id);
    }

    /**
     * Returns the request's own bundle, now holding "result".
     */
    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        params.putString("result", DataUtil.manageString(json, DESCRIPTION));
        return params;
    }
}
