/*
 * Sends each request intent to the worker that matches its WORKER_TYPE ordinal and reports the
 * outcome through sendSuccess, sendFailure or sendDataFailure. Only REGISTER does extra work: it
 * gets and stores a GCM registration id when none is kept, runs the registration worker, and
 * clears the id when that fails. Runtime errors, including an unknown ordinal, end as a data
 * failure, and GCM I/O errors end as a plain failure.
 */
package com.galvimex.andpush.data;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.andpush.workers.CheckVersionNSApiWorker;
import com.galvimex.andpush.workers.GetTagsAlertsNSApi;
import com.galvimex.andpush.workers.RegisterManualAlertsNSApi;
import com.galvimex.andpush.workers.RegisterTeamAlertGSM;
import com.galvimex.andpush.workers.UnRegisterManualAlertsNSApi;
import com.galvimex.andpush.workers.UpdateTagsAlertsNSApi;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Runs the push alerts' requests (registration, tags, version), each by the WORKER_TYPE ordinal in
 * the intent, for the requests flagged "com.foxykeep.datadroid.extras.Alerts".
 */
public class AlertService extends WorkerService {

    public static final String EXTRA_ALERTS = "com.foxykeep.datadroid.extras.Alerts";

    public enum WORKER_TYPE {
        REGISTER,
        UNREGISTER,
        GET_TAGS,
        UPDATE_TAGS,
        CHECK_VERSION,
        REGISTER_TEAM
    }

    @Override
    protected void handleIntent(Intent intent, boolean fromCache) {
        // A missing extra gives index -1, and any value outside the enum fails too; both throw
        // ArrayIndexOutOfBoundsException, which the RuntimeException handler below catches.
        WORKER_TYPE type = WORKER_TYPE.values()[intent.getIntExtra(EXTRA_WORKER_TYPE, -1)];
        try {
            switch (type) {
                case REGISTER:
                    // the device first gets its registration id from GCM, for the sender id given
                    // under REGISTRATION_ID (as RegisterTeamAlertGSM takes it)
                    if (GCMPrefsHelper.getRegistrationId(this).isEmpty()) {
                        GCMPrefsHelper.setRegistrationId(this, GoogleCloudMessaging.getInstance(this)
                                .register(intent.getStringExtra(RequestManagerHelper.REGISTRATION_ID)));
                        // The app version is stored alongside the id it was obtained under.
                        GCMPrefsHelper.setRegistrationIdVersion(this, GCMUtil.getAppVersion(this));
                    }
                    // the worker sends the stored id, which is kept only once the server accepted it
                    Bundle registered = new RegisterManualAlertsNSApi(this).start(intent.getExtras());
                    // A null result or a false RECEIVER_RESULT empties the stored id, so the next
                    // REGISTER asks GCM for a new one instead of reusing this one.
                    if (registered == null || !registered.getBoolean(RequestManagerHelper.RECEIVER_RESULT)) {
                        GCMPrefsHelper.setRegistrationId(this, "");
                    }
                    sendSuccess(intent, registered);
                    break;
                case UNREGISTER:
                    sendSuccess(intent, new UnRegisterManualAlertsNSApi(this));
                    break;
                case GET_TAGS:
                    sendSuccess(intent, new GetTagsAlertsNSApi(this));
                    break;
                case UPDATE_TAGS:
                    sendSuccess(intent, new UpdateTagsAlertsNSApi(this));
                    break;
                case CHECK_VERSION:
                    sendSuccess(intent, new CheckVersionNSApiWorker(this));
                    break;
                default:
                    // REGISTER_TEAM is the only value left, so it lands here.
                    sendSuccess(intent, new RegisterTeamAlertGSM(this));
                    break;
            }
        } catch (RuntimeException e) {
            Log.e(AlertService.class.getSimpleName(), "RuntimeException", e);
            sendDataFailure(intent, null);
        } catch (IOException e) {
            // An IOException here can come from GoogleCloudMessaging.register; in that case no id
            // was stored, so a retry registers again.
            Log.e(AlertService.class.getSimpleName(), "GCM registration failed", e);
            sendFailure(intent, null);
        }
    }
}
