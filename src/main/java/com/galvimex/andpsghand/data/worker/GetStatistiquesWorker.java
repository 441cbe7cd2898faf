/*
 * Fetches a statistics feed and splits it into named tables. parseJson first reads the "index"
 * array of table names, then uses each name as a key into the "flux" object, so the index must be
 * read first. Each table becomes a list of ItemStatistiques stored in the bundle under its own
 * name, next to the name list under "index".
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.bo.ItemStatistiques;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStatistiquesWorker extends BaseJsonObjectWorker {

    private final String URL   = "http://club.example/flux/mobile/stats.php";

    private final String FLUX = "flux";
    private final String INDEX = "index";
    
    public GetStatistiquesWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        ArrayList<String>   index_rnk = new ArrayList<String>();
        try {
	        JSONArray index = json.getJSONArray(INDEX);
	        
	        for (int i = 0; i < index.length(); i++) {
	            String nameI = new String(index.getString(i));
	            index_rnk.add(nameI);
	        }
	        bundle.putStringArrayList(INDEX, index_rnk);
            
            JSONObject flux = json.getJSONObject(FLUX);
            // For an index of ["a","b"] the bundle ends with keys "index", "a" and "b"; a name
            // missing from flux throws, which ends the loop with the earlier tables already
            // stored.
            for (String s : index_rnk) {
                ArrayList<ItemStatistiques>   tab_rnk = new ArrayList<ItemStatistiques>();
                JSONArray tab = flux.getJSONArray(s);
                for (int i = 0; i < tab.length(); i++) {
                    ItemStatistiques item = new ItemStatistiques(tab.getJSONObject(i));
                    tab_rnk.add(item);
                }
                
                bundle.putParcelableArrayList(s, tab_rnk);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

}
