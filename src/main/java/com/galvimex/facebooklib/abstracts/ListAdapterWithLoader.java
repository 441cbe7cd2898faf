package com.galvimex.facebooklib.abstracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.facebooklib.R;

import java.util.ArrayList;

/**
 * A ListAdapter with a loading view at the end of the list
 * when it is possible to ask for more items
 */
public abstract class ListAdapterWithLoader<T> extends BaseAdapter {
	
	/** Type of item that are object */
	public static final int OBJECT_TYPE = 0;
	/** Type of item that are the loader */
	public static final int LOADER_TYPE = 1;
	/** Type of item that are the no results layout */
	public static final int NO_RESULTS_TYPE = 2;
	/** Number of different type of item (OBJECT_TYPE, LOADER_TYPE and NO_RESULTS_TYPE) */
	public static final int NUMBER_OF_TYPES = 3;
	/** Loader default layout */
	protected int mLoaderResource;
	/** No results layout */
	protected int noResultsResource;
	/** List of items in the list */
	protected ArrayList<T> mData;
	/** Inflater */
	protected LayoutInflater mInflater;
	protected int backgroundOffset;
	/** Used to display NoResultsView if there is no items in the list anymore */
	protected boolean mNoResults;
	
	/**
	 * Whether the trailing loader row is counted; kept apart from IListView's own extensible flag.
	 */
	private boolean mIsExtensible;

	/**
	 * Constructor using the default no results layout
	 * @param context Context
	 * @param loaderResource loader layout id
	 */
	public ListAdapterWithLoader(Context context, int loaderResource) {
		mData = new ArrayList<T>();
		mInflater = LayoutInflater.from(context);
		mLoaderResource = loaderResource;
		mIsExtensible = true;
		noResultsResource = R.layout.list_item_no_results;
		mNoResults = false;
	}

	public ListAdapterWithLoader(Context context, int loaderResource, int noResultsResource) {
		mData = new ArrayList<T>();
		mInflater = LayoutInflater.from(context);
		mLoaderResource = loaderResource;
		mIsExtensible = true;
		this.noResultsResource = noResultsResource;
		mNoResults = false;
	}

	/**
	 * Tell if in a given position there is an object that comes from 
	 * a web service, a loader or the no results view
	 * @param position position to get type from
	 * @return LOADER_TYPE if the view at that position is a loader, NO_RESULTS_TYPE
	 * for the no results view, or OBJECT_TYPE for an object that comes from the
	 * Web service to display
	 */
	@Override
	public int getItemViewType(int position) {
		// Only the position just past the data is special, e.g. position 5 with 5 items: the
		// no-results row if flagged, else the loader.
		return (position == mData.size()) ? (mNoResults ? NO_RESULTS_TYPE : LOADER_TYPE) : OBJECT_TYPE; 
	}

	/**
	 * Get the number of different type of item
	 * @return 3
	 */
	@Override
	public int getViewTypeCount() {
		return NUMBER_OF_TYPES;
	}

	/**
	 * E.g. 5 items while extensible gives 6; never more than one extra row.
	 */
	@Override
	public int getCount() {
		int result = 0;
		if (mData != null) {
			result += mData.size(); 
		}
		if (mIsExtensible || mNoResults) { // We add one more loading item at the end
			result++;
		}
	    return result;
	}

	@Override
	public boolean isEmpty() {
		// True only with no data, no loader and no no-results row; a shown no-results row counts
		// as content.
		return ((getCount() == 0) && (!mIsExtensible));
	}
	
	public int getItemCount() {
		return (mData != null) ? mData.size() : 0;
	}
	
	public boolean hasItems() {
		return getItemCount() != 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		// Positions past the data, including the trailing row, give null.
		return ((mData != null) && (mData.size() - 1 >= position)) ? mData.get(position) : null;
	}
	
	public T getLastItem() {
		return ((mData != null) && (mData.size() != 0)) ? mData.get(mData.size()-1) : null;
	}
	
	public T getFirstItem() {
		return ((mData != null) && (mData.size() != 0)) ? mData.get(0) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are prepended or removed.
		return position;
	}

	/**
	 * The loader and no-results rows cannot be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean result;

		switch(getItemViewType(position)) {
	      case LOADER_TYPE:
	      case NO_RESULTS_TYPE:
	        result = false;
	        break;
	 
	      default:
	        result = true;
	    }
		return result;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * The no-results row appears only when there is no data; the loader row goes in both cases.
	 */
	public void setNoMoreResults() {
		if ((mData == null) || (mData.size() == 0)) {
			mNoResults = true;
		}
    	mIsExtensible = false;
		notifyDataSetChanged();
	}
	
	public void setBackgroundOffset(int value) {
		backgroundOffset = value;
	}
	
	/**
	 * Brings back the loader and hides the no-results row; data is dropped only when clearData is
	 * true.
	 */
	public void reset(boolean clearData) {
		mNoResults = false;
    	mIsExtensible = true;
    	if (clearData) {
    		mData.clear();
    	}
    	notifyDataSetChanged();
	}
	
	public boolean isLoadingData() {
		return mIsExtensible;
	}

	/**
	 * Perform the display for the loader
	 * @param position Int Position of the item that we try to get
	 * @param convertView View to display
	 * @param parent Parent ViewGroup
	 * @return View loader
	 */
	protected View getLoaderView(int position, View convertView, ViewGroup parent) {
		// Always inflates a fresh loader; convertView is not reused.
		return mInflater.inflate(mLoaderResource, parent, false);
	}

	protected View getNoResultsView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(noResultsResource, parent, false);
		}
		return convertView;
	}

	/**
	 * Code to perform the display for a view of normal type (not a loader)
	 * @param objectViewType Type of the object to check what kind of view to use
	 * @param position Int Position of the item that we try to get
	 * @param convertView View to display
	 * @param parent Parent ViewGroup
	 * @return View for the item
	 */
	protected abstract View doGetView(int objectViewType, int position, View convertView, ViewGroup parent);

	/**
	 * Final so subclasses render only object rows, through doGetView.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final int objectViewType = getItemViewType(position);
		View itemView = null;
		switch (objectViewType) {
		case LOADER_TYPE:
			itemView = getLoaderView(position, convertView, parent);
			break;
		case NO_RESULTS_TYPE:
			itemView = getNoResultsView(position, convertView, parent);
			break;
		default:
			itemView = doGetView(objectViewType, position, convertView, parent);
		}
		return itemView;
	}

	public ArrayList<T> getData() {
		return mData;
	}
	
	/**
	 * Null entries are skipped; the list itself must not be null.
	 */
	public void addAll(ArrayList<T> data) {
		for (T item: data) {
			if (item != null) {
				mData.add(item);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given order ahead of existing items; nulls are not filtered here, unlike addAll.
	 */
	public void addAllFirst(ArrayList<T> data) {
		mData.addAll(0, data);
		notifyDataSetChanged();
	}

	/**
	 * A null item is ignored, but observers are still notified.
	 */
	public void addFirst(T item) {
		if (item != null) {
			mData.add(0, item);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * Throws for a position outside the data, such as the trailing row.
	 */
	public void remove(int position){
	    mData.remove(position);
	    notifyDataSetChanged();
	}

	public void removeAll(){
	    mData.clear();
	    notifyDataSetChanged();
	}
	
	
}
