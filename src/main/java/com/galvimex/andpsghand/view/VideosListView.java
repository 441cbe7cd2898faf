package com.galvimex.andpsghand.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.andpsghand.abstracts.IListView;
import com.galvimex.andpsghand.data.DataService;

/**
 * The paged list of the club's videos.
 */
public class VideosListView extends IListView {

    public VideosListView(Context context) {
        super(context);
    }

    public VideosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideosListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerType() {
        return DataService.WORKER_TYPE.GET_VIDEOS_DAILY;
    }

    @Override
    public Bundle getRequestBundle(Bundle bundle) {
        return bundle;
    }
}
