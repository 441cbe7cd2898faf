/*
 * Downloads the shop listing for the app's language and turns the "flux" JSON array into a list of
 * ItemShop objects. The framework calls getUrl to build the request and parseJson on the decoded
 * response, and the list goes back to the caller under the "result" key.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.ItemShop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopWorker extends BaseJsonObjectWorker {

    private final String    URL   = "http://club.example/flux/mobile/2.0/boutique.php?lng=%s";

    private final String    FLUX = "flux";
    
    private Context mContext;

    public GetShopWorker(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public String getUrl(Bundle bundle) {
        // The lng query value comes from the R.string.lang resource, so the feed language follows
        // whichever resource variant Android selects.
        String lng = mContext.getString(R.string.lang); 
        String finalUrl = String.format(URL, lng);

        return finalUrl;
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        ArrayList<ItemShop>   list = new ArrayList<ItemShop>();
        try {
            JSONArray news = json.getJSONArray(FLUX);

            for (int i = 0; i < news.length(); i++) {
                ItemShop n = new ItemShop(news.getJSONObject(i));
                list.add(n);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing "flux" key or a bad element still reaches this put, so the caller receives the
        // items parsed before the failure, possibly none.
        bundle.putParcelableArrayList("result", list);
        return bundle;
    }

}
