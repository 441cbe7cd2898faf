package com.galvimex.andpsghand.phone;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.helpers.InstagramFragmentHelper;

/**
 * One Instagram post, its page at the "url" extra.
 */
public class InstagramDetailsActivity extends NetcoDataActivityWithUp {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView post = (WebView) findViewById(R.id.webview);
        post.setWebViewClient(new WebViewClient());
        post.getSettings().setJavaScriptEnabled(true);
        post.loadUrl(getIntent().getStringExtra(InstagramFragmentHelper.URL));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_instagram_connexion;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
    }
}
