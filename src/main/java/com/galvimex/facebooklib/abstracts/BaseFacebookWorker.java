/*
 * Runs one Graph API request synchronously. start builds a Request from the subclass's graph path,
 * parameters and HTTP method, blocks until it completes, and passes the Response and the original
 * Bundle to parseResponse. The Session is chosen once in the constructor, reusing the active one
 * unless it is missing or closed, so subclasses only describe the call. Any exception along the
 * way makes start return null, so callers cannot tell a failed request from a parser that returned
 * null.
 */
package com.galvimex.facebooklib.abstracts;

import android.content.Context;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.galvimex.facebooklib.R;

public abstract class BaseFacebookWorker {
	protected Context mContext;
	private Session mSession;

	private Session createSession() {
		Session session = Session.getActiveSession();
		// A closed session cannot serve requests, so a new one is built from the facebook_id
		// string and made active for later workers.
		if (session == null || session.getState().isClosed()) {
			session = new Session.Builder(mContext).setApplicationId(
					mContext.getString(R.string.facebook_id)).build();
			Session.setActiveSession(session);
		}
		return session;
	}

	public BaseFacebookWorker(Context context) {
		mContext = context;
		mSession = createSession();
	}
	
	public Bundle start(Bundle bundle) {
		Bundle resultBundle = null;
		try {
			Request req = new Request(mSession, getGraphPath(bundle), getGraphParams(bundle), getMethod());
            final Response response = req.executeAndWait();
            resultBundle = parseResponse(response, bundle);
		} catch (Exception e) {
			// any failure leaves the result null
		}
		return resultBundle;
	}

	public abstract Bundle parseResponse(Response response, Bundle bundle);

	public abstract String getGraphPath(Bundle bundle);

	public abstract Bundle getGraphParams(Bundle bundle);
	
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

}
