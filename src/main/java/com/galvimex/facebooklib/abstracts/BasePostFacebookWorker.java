/*
 * Base for workers whose Graph requests use POST; subclasses still supply the path, parameters and
 * response parsing.
 */
package com.galvimex.facebooklib.abstracts;

import android.content.Context;

import com.facebook.HttpMethod;

public abstract class BasePostFacebookWorker extends BaseFacebookWorker {

	public BasePostFacebookWorker(Context context) {
		super(context);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

}
