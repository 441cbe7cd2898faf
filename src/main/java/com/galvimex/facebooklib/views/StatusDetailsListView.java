/*
 * A list view for status details that loads items through the base class's loader with worker type
 * GET_STATUS_DETAILS, building each request from an offset and a fixed page size.
 */
package com.galvimex.facebooklib.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.facebooklib.abstracts.IListView;
import com.galvimex.facebooklib.data.FacebookDataService;

public class StatusDetailsListView extends IListView {

    public StatusDetailsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StatusDetailsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusDetailsListView(Context context) {
        super(context);
    }

    @Override
    protected FacebookDataService.WORKER_TYPE getWorkerType() {
        return FacebookDataService.WORKER_TYPE.GET_STATUS_DETAILS;
    }
    
    @Override
    protected void populateList(final int offset) {
        // The page size is fixed at 20 for every call, whatever offset is asked for.
        final int limit = 20;
        final Bundle bundle = new Bundle();
        bundle.putInt("offset", offset);
        bundle.putInt("limit", limit);

        // getRequestBundle returns the bundle unchanged here, so only offset and limit are sent; a
        // subclass override could add keys before the load.
        mListViewLoader.loadItems(getWorkerType(), getRequestBundle(bundle));
    }

    @Override
    public Bundle getRequestBundle(Bundle bundle) {
        return bundle;
    }
}
