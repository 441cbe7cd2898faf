package com.galvimex.signing.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;
import com.foxykeep.datadroid.interfaces.Worker;
import com.galvimex.signing.R;
import com.galvimex.signing.SignatureHelper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.util.List;

/**
 * A signed NSAPI request (a GET here; the Post, Put and Delete workers change the method and send
 * a body). Before parseJson, the answer's HTTP status goes into the parameters under
 * WORKER_RESPONSE_CODE; a request that could not be made gives null.
 */
public abstract class SigningBaseWorker implements Worker {

    public static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";

    protected Context mContext;

    public SigningBaseWorker(Context context) {
        mContext = context;
    }

    public abstract String getSecretKey(Bundle args);

    public String getClientId() {
        return mContext.getString(R.string.nsapi_client_id);
    }

    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.GET;
    }

    public List<Header> getHeaders(String url, Bundle args, List<NameValuePair> postParameters) {
        return SignatureHelper.getHeaders(url, postParameters, getClientId(), getSecretKey(args), null);
    }

    /**
     * No body for a GET.
     */
    public HttpEntity getEntity(Bundle args, List<NameValuePair> postParameters) {
        return postParameters == null ? null : CommunicationHelper.getEntity(postParameters);
    }

    @Override
    public Bundle start(Bundle args) {
        String url = getUrl(args);
        HttpEntity body = getRequestType() == CommunicationHelper.REQUEST_TYPE.GET ? null : getEntity(args, null);
        try {
            URLConnectionResponse response = CommunicationHelper.request(mContext, url, getRequestType(),
                    getHeaders(url, args, null), body, null, null, true, false);
            args.putInt(WORKER_RESPONSE_CODE, response.getStatusCode());
            return parseJson(response.getBody(), args);
        } catch (CommunicationHelper.ApiException e) {
            return null;
        }
    }
}
