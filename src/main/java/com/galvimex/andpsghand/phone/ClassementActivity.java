/*
 * Fetches the league table, shows it in a list and scrolls the list to the row whose team name is
 * "paris", ignoring case. The header cells for matches and points are relabelled, and the points
 * header is coloured red. The round number, when the response carries one, is written into the
 * page title. Errors only hide the progress layout and show a toast.
 */
package com.galvimex.andpsghand.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.adapter.ClassementListAdapter;
import com.galvimex.andpsghand.bo.RankingItem;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.utils.FullWidthAsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class ClassementActivity extends NetcoDataActivityWithDrawer implements AdapterView.OnItemClickListener {
	private static final String TAG = ClassementActivity.class.getSimpleName();
    private ListView mListview;
	private ArrayList<RankingItem> mItems;
	private ClassementListAdapter mAdapter;
	private TextCustomFontView mClassementPageJournee;
	private LinearLayout mProgressLayout;
    private TextCustomFontView mMj;
    private TextCustomFontView mPoints;
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultat) {
		switch(type){
	        case GET_CLASSEMENT:
	        	if(mProgressLayout != null)
	        		mProgressLayout.setVisibility(View.GONE);
	        	// May be null, and getPsgItem tolerates a null list.
	        	mItems = resultat.getParcelableArrayList("result");
	        	mAdapter = new ClassementListAdapter(mItems, this);
	        	mListview.setAdapter(mAdapter);
	        	RankingItem rankingItem = getPsgItem(mItems);
	        	if(rankingItem != null){
	        		// position must be a decimal integer string, because parseInt throws on
	        		// anything else.
	        		int pos = Integer.parseInt(rankingItem.position);
	        		// Ranks start at 1 and list rows at 0. For example, position "3" selects row
	        		// 2.
	        		mListview.setSelection(pos - 1); //Pour se caller sur une position minimum = 0
	        	}
	        	// Stored under the "match" key. When it is absent, the title keeps the text from
	        	// the layout.
	        	String journee = resultat.getString("match");//num_journee
	        	if(journee != null)
	        		mClassementPageJournee.setText(String.format(getResources().getString(R.string.phrase_journe), journee));
	        break;
		}		
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultat) {
		if(mProgressLayout != null)
			mProgressLayout.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public int getLayoutResId() {
		return R.layout.layout_classement_list;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListview = (ListView) findViewById(R.id.listview);
       	((FullWidthAsyncImageView)findViewById(R.id.logo_left)).setVisibility(View.GONE);
        mMj = (TextCustomFontView) findViewById(R.id.mj);
        mPoints = (TextCustomFontView) findViewById(R.id.points);
        mClassementPageJournee = (TextCustomFontView) findViewById(R.id.videos_page_journee);
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		mMj.setText(R.string.classement_mj);
		mPoints.setText(R.string.classement_pts);
		mPoints.setTextColor(Color.RED);
		loadRequest(DataService.WORKER_TYPE.GET_CLASSEMENT, null);
	}
	
	@Override
	public int getRibbonMenuId() {
		return R.id.ribbon_menu_team_ranking;
	}
	
	/**
	 * Returns the first item whose equipeNom is exactly "paris", ignoring case, so a longer name
	 * such as "Paris SG" does not match. Returns null for a null list or when no item matches.
	 */
	public RankingItem getPsgItem(List<RankingItem> items){
		if(items != null)
			for(RankingItem item : items){
				if(item.equipeNom.equalsIgnoreCase("paris"))
					return item;
			}
		return null;
	}
}
