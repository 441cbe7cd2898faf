package com.galvimex.facebooklib.abstracts;

import android.os.Bundle;

import com.galvimex.facebooklib.data.FacebookDataService;

/**
 * Called by IListView with a WORKER_TYPE and a page and limit bundle to fetch more rows.
 */
public interface ListViewLoader {
	
	static public final String SAVE_STATE_ITEMS = "SaveStateItems";

	/**
	 * Load items for the given worker type
	 * @param request The worker type to run
	 * @param params The request parameters
	 */
	void loadItems(FacebookDataService.WORKER_TYPE request, Bundle params);
}
