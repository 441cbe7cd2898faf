/*
 * Registers or updates alerts for one team with a URL that carries the team, the competition, the
 * package name, the device UUID, the registration id, four alert flags and the language. getUrl
 * first obtains a GCM registration id if none is stored and saves it with the app version.
 * parseJson then mirrors the flags into the local cache whatever the response holds.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.io.IOException;
import java.util.Locale;

public class RegisterTeamAlertGSM extends BaseWorker {
    /**
     * Ten placeholders, filled in getUrl in this order: team, competition, package name, UUID,
     * registration id, then the goal, card, temp and compo flags as 1 or 0, then the language.
     */
    private final static String REGISTER_TEAM_ALERT = "http://www.alerts.example/gsmsocceralertes/addteam/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/1.ijson";

    public RegisterTeamAlertGSM(Context context) {
        super(context);
    }

    /**
     * The response body is never read, and the result is always true.
     */
    @Override
    public Bundle parseJson(String json, Bundle parameters) {
        Bundle resultBundle = new Bundle();

        boolean acBut = parameters.getBoolean(RequestManagerHelper.ACBUT);
        boolean acTemp = parameters.getBoolean(RequestManagerHelper.ACTEMP);
        boolean acCom = parameters.getBoolean(RequestManagerHelper.ACCOM);
        boolean acCard = parameters.getBoolean(RequestManagerHelper.ACCARD);

        boolean result = true;
        resultBundle.putBoolean(RequestManagerHelper.RECEIVER_RESULT, result);

        long teamId = parameters.getLong(RequestManagerHelper.TEAM_ID);

        // With all four flags off the team is removed from the cache rather than saved with every
        // flag false.
        if (!(acBut || acCom || acTemp || acCard)) {
            CacheHelper.removeTeamAlert(mContext, teamId);
        } else {
            // The flags go in as card, com, temp, but, which is not the order they are read
            // above.
            CacheHelper.saveTeamAlert(mContext, teamId, acCard, acCom, acTemp, acBut);
        }

        return resultBundle;
    }

    @Override
    public String getUrl(Bundle parameters) {
        long team_id = parameters.getLong(RequestManagerHelper.TEAM_ID);
        long compId = parameters.getLong(RequestManagerHelper.COMPETITION_ID);
        // Get GCM registration id
        String registrationId = GCMPrefsHelper.getRegistrationId(mContext);
        if (TextUtils.isEmpty(registrationId)) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
            try {
                // If registration throws IOException, the id keeps its empty or null value and the
                // URL is built with it; String.format writes null as the text null.
                registrationId = gcm.register(parameters.getString(RequestManagerHelper.REGISTRATION_ID));
                GCMPrefsHelper.setRegistrationId(mContext, registrationId);
                GCMPrefsHelper.setRegistrationIdVersion(mContext, GCMUtil.getAppVersion(mContext));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Negative competition ids are sent as 0, e.g. -1 becomes 0, which is the same value that
        // the one-argument unregister bundle uses.
        if (compId < 0) {
            compId = 0;
        }

        boolean acBut = parameters.getBoolean(RequestManagerHelper.ACBUT);
        boolean acTempBut = parameters.getBoolean(RequestManagerHelper.ACTEMP);
        boolean acCompo = parameters.getBoolean(RequestManagerHelper.ACCOM);
        // ACCARD is absent from bundles made by getRegisterTeamAlertBundle, so for those bundles
        // card alerts are sent as 0.
        boolean acCard = parameters.getBoolean(RequestManagerHelper.ACCARD);

        String url = String.format(REGISTER_TEAM_ALERT, team_id, compId
                , mContext.getPackageName()
                , AlertHelper.getUUID(mContext), registrationId
                , (acBut ? 1 : 0)
                , (acCard ? 1 : 0)
                , (acTempBut ? 1 : 0)
                , (acCompo ? 1 : 0)
                , Locale.getDefault().getLanguage()
        );
        return url;
    }


}
