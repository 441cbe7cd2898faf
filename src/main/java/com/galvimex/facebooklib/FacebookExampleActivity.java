package com.galvimex.facebooklib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import com.galvimex.facebooklib.abstracts.AddPermissionsInterface;
import com.galvimex.facebooklib.abstracts.OnClickPostListener;
import com.galvimex.facebooklib.bo.Post;
import com.galvimex.facebooklib.fragments.FacebookPostDetailsFragment;

/**
 * The library's example: a page's posts (FacebookPageFragment, for the page_name of its layout);
 * a tap on a post shows its details and comments, which can be commented, liked and deleted.
 */
public class FacebookExampleActivity extends AppCompatActivity implements AddPermissionsInterface,
        OnClickPostListener {

    public static final String DETAILS = "details";

    /**
     * The Graph requests go with the app's token: the page is public, and no user signs in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session.openActiveSessionWithAccessToken(this, AccessToken.createFromExistingAccessToken(
                getString(R.string.facebook_app_token), null, null, AccessTokenSource.CLIENT_TOKEN, null), null);
        setContentView(R.layout.facebook_example);
    }

    @Override
    public void onClickPost(Post post) {
        FacebookPostDetailsFragment details = new FacebookPostDetailsFragment();
        // the page's list, declared in the layout, is hidden under the details until Back
        getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentById(R.id.facebook_page))
                .add(R.id.facebook_details, details, DETAILS).addToBackStack(null).commit();
        getSupportFragmentManager().executePendingTransactions();
        details.setPost(post);
    }

    @Override
    public boolean checkPublishPermissions() {
        return true;
    }
}
