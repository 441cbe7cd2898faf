package com.galvimex.andpush;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.foxykeep.datadroid.activity.DataFragment;
import com.galvimex.andpush.bo.Tag;
import com.galvimex.andpush.bo.Version;
import com.galvimex.andpush.data.AlertService;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.andpush.workers.GetTagsAlertsNSApi;

import java.util.ArrayList;

/**
 * The push alerts' part of a screen, without a view: at its start it registers the device for
 * alerts (once) and checks the app's version, offering the update when there is one; it also
 * reads and updates the device's tags, and unregisters it. Its requests run in AlertService.
 */
public class AlertFragment extends DataFragment {

    public static final String TAG = AlertFragment.class.getSimpleName();

    private static final String SENDER_ID = "sender_id";

    private ArrayList<Tag> mTags;

    /**
     * For the app's GCM sender id.
     */
    public static AlertFragment newInstance(String senderId) {
        AlertFragment fragment = new AlertFragment();
        Bundle args = new Bundle();
        args.putString(SENDER_ID, senderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GCMPrefsHelper.getRegistrationId(getActivity()).isEmpty()) {
            Bundle sender = new Bundle();
            sender.putString(RequestManagerHelper.REGISTRATION_ID, getArguments().getString(SENDER_ID));
            load(AlertService.WORKER_TYPE.REGISTER, sender);
        }
        load(AlertService.WORKER_TYPE.CHECK_VERSION, null);
    }

    /**
     * Every request is signed with the client's secret.
     */
    private void load(AlertService.WORKER_TYPE type, Bundle params) {
        Bundle request = RequestManagerHelper.getRegisterNSAPIBundle(getString(com.galvimex.signing.R.string.nsapi_secret));
        if (params != null) {
            request.putAll(params);
        }
        request.putBoolean(AlertService.EXTRA_ALERTS, true);
        loadRequest(type.ordinal(), request, false);
    }

    public void loadTags() {
        load(AlertService.WORKER_TYPE.GET_TAGS, null);
    }

    public void updateTags(ArrayList<String> added, ArrayList<String> removed) {
        load(AlertService.WORKER_TYPE.UPDATE_TAGS, RequestManagerHelper.getRegisterNSAPIMatchBundle(added, removed));
    }

    public void unregister() {
        load(AlertService.WORKER_TYPE.UNREGISTER, null);
    }

    /**
     * The device's tags, once read (null before).
     */
    public ArrayList<Tag> getTags() {
        return mTags;
    }

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle payload) {
        switch (AlertService.WORKER_TYPE.values()[workerType]) {
            case GET_TAGS:
                mTags = payload.getParcelableArrayList(GetTagsAlertsNSApi.TAGS);
                break;
            case UPDATE_TAGS:
                loadTags();
                break;
            case UNREGISTER:
                if (payload.getBoolean(RequestManagerHelper.RECEIVER_RESULT)) {
                    GCMPrefsHelper.setRegistrationId(getActivity(), "");
                    mTags = null;
                }
                break;
            case CHECK_VERSION:
                offerUpdate((Version) payload.getParcelable(RequestManagerHelper.RECEIVER_RESULT));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle payload) {
    }

    /**
     * Below the minimum version the update is required; below the current one it is offered.
     */
    private void offerUpdate(final Version version) {
        int installed = GCMUtil.getAppVersion(getActivity());
        if (version == null || installed >= version.current_version) {
            return;
        }
        boolean required = installed < version.min_version;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.version_update_dialog_title)
                .setMessage(required ? R.string.version_must_update_dialog_message : R.string.version_can_update_dialog_message)
                .setCancelable(!required)
                .setPositiveButton(R.string.version_update_dialog_telecharger, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.update_url)));
                    }
                });
        if (!required) {
            dialog.setNegativeButton(R.string.version_dialog_cancel, null);
        }
        dialog.show();
    }
}
