/*
 * A list view that asks the base list view for page info: every constructor switches on forced
 * results, the worker type is GET_PAGE_INFO, and the request bundle passes through unchanged.
 */
package com.galvimex.facebooklib.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.facebooklib.abstracts.IListView;
import com.galvimex.facebooklib.data.FacebookDataService;

public class PageListView extends IListView {

    public PageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The same setting is made in all three constructors, so every way of creating the view
        // ends up with it.
        setForceAlwaysResults(true);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setForceAlwaysResults(true);
    }

    public PageListView(Context context) {
        super(context);
        setForceAlwaysResults(true);
    }

    @Override
    protected FacebookDataService.WORKER_TYPE getWorkerType() {
        return FacebookDataService.WORKER_TYPE.GET_PAGE_INFO;
    }

    @Override
    public Bundle getRequestBundle(Bundle bundle) {
        // No page-specific keys are added, so any request keys must already be in the bundle given
        // here.
        return bundle;
    }
}
