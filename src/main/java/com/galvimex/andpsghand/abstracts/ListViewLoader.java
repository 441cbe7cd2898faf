package com.galvimex.andpsghand.abstracts;

import android.os.Bundle;

import com.galvimex.andpsghand.data.DataService;

/**
 * List loader interface
 * 
 */
public interface ListViewLoader {

	/**
	 * Key string shared by implementations; the interface itself never reads it.
	 */
	public static final String SAVE_STATE_ITEMS = "SaveStateItems";

	/**
	 * Loads a page of items.
	 * @param workerType : worker that performs the request
	 * @param requestBundle : request parameters
	 */
	public void loadItems(DataService.WORKER_TYPE workerType,
			Bundle requestBundle);

}
