/*
 * Base for workers whose Graph requests use DELETE; subclasses still supply the path, parameters
 * and response parsing.
 */
package com.galvimex.facebooklib.abstracts;

import android.content.Context;

import com.facebook.HttpMethod;

public abstract class BaseDeleteFacebookWorker extends BaseFacebookWorker {

	public BaseDeleteFacebookWorker(Context context) {
		super(context);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}

}
