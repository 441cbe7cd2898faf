/*
 * Shows one statistics list, picked by a StatistiquesActivity.TYPE of attack, defense or
 * evolution. onViewCreated restores the type, sets the header labels for it, then requests
 * GET_STATISTIQUES through loadRequest. onRequestFinishedSuccess takes the list for that type out
 * of the result bundle and binds it to the ListView through StatListAdapter. Request errors and
 * clicks are not handled.
 */
package com.galvimex.andpsghand.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataFragment;
import com.galvimex.andpsghand.adapter.StatListAdapter;
import com.galvimex.andpsghand.bo.ItemStatistiques;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.phone.StatistiquesActivity;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.utils.EvenRelativeLayout;
import com.galvimex.utils.FullWidthAsyncImageView;

import java.util.ArrayList;

public class StatistiquesFragment extends NetcoDataFragment implements View.OnClickListener {
	private TextCustomFontView _classementPageJournee;
	private EvenRelativeLayout _itemClassement;
	private ListView _listview;

	private StatListAdapter _adapter;
	private ArrayList<ItemStatistiques> _items;
	private TextCustomFontView _points;
	private TextCustomFontView _mj;
	private TextCustomFontView _classementPageTitle;

	/**
	 * Stays null after the no-argument newInstance; the header then keeps its layout defaults and
	 * no list is bound.
	 */
	private StatistiquesActivity.TYPE _type;

	public static StatistiquesFragment newInstance() {
		return new StatistiquesFragment();
	}

	/**
	 * The type is held in a field and in the arguments, which a recreated fragment reads it back
	 * from. newInstance() without it leaves _type null.
	 */
	public static StatistiquesFragment newInstance(StatistiquesActivity.TYPE type) {
		StatistiquesFragment fragment = new StatistiquesFragment();
		fragment._type = type;
		Bundle args = new Bundle();
		args.putSerializable("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_classement_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The field wins; the arguments are read only when it is null.
		if (_type == null && getArguments() != null) {
			_type = (StatistiquesActivity.TYPE) getArguments().getSerializable("type");
		}

		_listview = (ListView) findViewById(R.id.listview);
		FullWidthAsyncImageView logo = (FullWidthAsyncImageView) findViewById(R.id.logo_left);
		// The left logo and the matchday header are hidden for every type.
		logo.setVisibility(View.GONE);

		_mj = (TextCustomFontView) findViewById(R.id.mj);
		_points = (TextCustomFontView) findViewById(R.id.points);
		_itemClassement = (EvenRelativeLayout) findViewById(R.id.item_albums);
		_classementPageTitle = (TextCustomFontView) findViewById(R.id.videos__page_title);
		_classementPageJournee = (TextCustomFontView) findViewById(R.id.videos_page_journee);
		_classementPageJournee.setVisibility(View.GONE);
		// Only one of these checks can match, and a null or other type leaves the header as laid
		// out.
		if (_type == StatistiquesActivity.TYPE.ATTAQUE) {
			setUIAttaque();
		}
		if (_type == StatistiquesActivity.TYPE.DEFENSE) {
			setUIDefense();
		}
		if (_type == StatistiquesActivity.TYPE.EVOLUTION) {
			setUIEvolution();
		}

		// The request carries no payload and is sent every time the view is created.
		loadRequest(DataService.WORKER_TYPE.GET_STATISTIQUES, null);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case GET_STATISTIQUES:
			ArrayList<ItemStatistiques> tab_rnk = new ArrayList<ItemStatistiques>();
			ArrayList<String> tag = new ArrayList<String>();
			// "index" lists the payload keys in TYPE ordinal order. Type with ordinal 1 reads the
			// list stored under index_rnk.get(1), so reordering TYPE constants changes which list
			// is shown. A missing index list, or no type, leaves the list empty.
			ArrayList<String> index_rnk = payload.getStringArrayList("index");
			if (index_rnk != null && _type != null) {
				// The index list must have more entries than the type's ordinal, or get throws. If
				// the key holds no list, the adapter receives null.
				String s = index_rnk.get(_type.ordinal());
				tab_rnk = payload.getParcelableArrayList(s);
				_adapter = new StatListAdapter(tab_rnk, getActivity(), _type);
				_listview.setAdapter(_adapter);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	/**
	 * Attack and defense set the same column labels and color and differ only in the page title.
	 */
	public void setUIAttaque() {
		_mj.setText(R.string.statistiques_but);
		_points.setText(R.string.classement_mj);
		_points.setTextColor(Color.RED);
		_classementPageTitle.setText(R.string.statistiques_attaque);
	}

	public void setUIDefense() {
		_mj.setText(R.string.statistiques_but);
		_points.setText(R.string.classement_mj);
		_points.setTextColor(Color.RED);
		_classementPageTitle.setText(R.string.statistiques_defense);
	}

	/**
	 * Evolution hides both stat columns and the item_albums header row, and keeps only the title.
	 */
	public void setUIEvolution() {
		_mj.setVisibility(View.GONE);
		_points.setVisibility(View.GONE);
		_classementPageTitle.setText(R.string.statistiques_evolution_classement);
		_itemClassement.setVisibility(View.GONE);
	}
}
