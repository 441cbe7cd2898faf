/*
 * Edits an image file whose path comes from the host activity. It shows the file in a
 * StackImageView with a strip of filter thumbnails and a second strip that switches between
 * overlay images and borders. A filter click re-decodes the file on a background task and applies
 * one filter. Overlay and border clicks add or remove layers on the view. The validate menu item
 * captures what the view draws, writes it over the original file as JPEG and asks the activity to
 * move on. The host must implement FotofanActivityInterface, since onViewCreated casts to it
 * unconditionally.
 */
package com.galvimex.photobooth.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvimex.photobooth.FotofanActivityInterface;
import com.galvimex.photobooth.PhotoBoothFilteredImage;
import com.galvimex.photobooth.R;
import com.galvimex.photobooth.adapters.PhotoBoothBorderAdapter;
import com.galvimex.photobooth.adapters.PhotoBoothFiltersImageAdapter;
import com.galvimex.photobooth.adapters.PhotoBoothImagesAdapter;
import com.galvimex.photobooth.helpers.PrefsHelper;
import com.galvimex.photobooth.instacam.InstaCamRS;
import com.galvimex.photobooth.views.StackImageView;
import com.galvimex.utils.CheckableImageButton;
import com.galvimex.utils.HorizontalListView;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class PhotoFilterFragment extends Fragment implements View.OnClickListener {

	public static final String FILE_PATH = "filePath";
	/**
	 * Argument key for an integer list of overlay drawable ids, read in onViewCreated.
	 */
	public static final String FOTOFAN_PICTURES_IDS = "pictures_ids";

	private PhotoBoothFiltersImageAdapter mFiltersAdapter;
	private PhotoBoothImagesAdapter mCalquesAdapter;
	private PhotoBoothBorderAdapter mBordersAdapter;
	private InstaCamRS mInstaCamRS;
	private StackImageView mImage;
	private HorizontalListView mList;
	/**
	 * The file that is both decoded for every filter and overwritten on save.
	 */
	private String mPath;

	private CheckableImageButton mCalquesButton;
	private CheckableImageButton mCadresButton;

	/**
	 * Created on the first filter click and reused afterwards.
	 */
	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Needs mList, so this is valid only after onViewCreated; the overlay click listener reads
	 * mCalquesAdapter, so it follows the new adapter.
	 */
	public void setCalques(ArrayList<Integer> resIds) {
		mCalquesAdapter = new PhotoBoothImagesAdapter(getActivity(), resIds);
		mList.setAdapter(mCalquesAdapter);
	}

	public void setBorders(ArrayList<Integer> resIds) {
		mBordersAdapter = new PhotoBoothBorderAdapter(resIds);
	}
	
	public boolean isFilterSupported(int filter){
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mInstaCamRS = new InstaCamRS(getActivity());
		mImage = (StackImageView) view.findViewById(R.id.image);
		mPath = ((FotofanActivityInterface) getActivity()).getPath();
		Bitmap b = BitmapFactory.decodeFile(mPath);
		mImage.setImageBitmap(b);

		ArrayList<Integer> mResIds = new ArrayList<Integer>();
		// With arguments but a missing or empty list, six default overlays are used; with no
		// arguments at all, the overlay list stays empty.
		if (getArguments() != null) {
			ArrayList<Integer> argResIds = getArguments().getIntegerArrayList(FOTOFAN_PICTURES_IDS);
			if (argResIds != null && !argResIds.isEmpty()) {
				mResIds.addAll(argResIds);
			} else {
				mResIds.add(R.drawable.layer_camera_1);
				mResIds.add(R.drawable.layer_camera_2);
				mResIds.add(R.drawable.layer_camera_3);
				mResIds.add(R.drawable.layer_camera_4);
				mResIds.add(R.drawable.layer_camera_5);
				mResIds.add(R.drawable.layer_camera_10);
			}

		}
		mCalquesAdapter = new PhotoBoothImagesAdapter(getActivity(), mResIds);

		ArrayList<PhotoBoothFilteredImage> images = new ArrayList<PhotoBoothFilteredImage>();
		String[] filters = getResources().getStringArray(R.array.filters);
		int size = getResources().getDimensionPixelSize(R.dimen.filter_image_size);

		// One thumbnail per filter name: each gets its own size-by-size copy of the image, scaled
		// without keeping aspect ratio, and is filtered with index i. The index is stored on the
		// item, so a click maps back to the right filter even if some entries are skipped.
		for (int i = 0; i < filters.length; i++) {
			if (isFilterSupported(i)) {
				PhotoBoothFilteredImage image = new PhotoBoothFilteredImage();
				image.filter = filters[i];

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, size, size, true);
				mInstaCamRS.applyFilter(scaledBitmap, i);
				image.bitmap = scaledBitmap;
				images.add(image);
				image.filterPosition = i;
			}
		}

		mFiltersAdapter = new PhotoBoothFiltersImageAdapter(images);
		ArrayList<Integer> mBorderIds = new ArrayList<Integer>();

		// The border choices are fixed here; the arguments do not affect them.
		mBorderIds.add(R.drawable.border_1);
		mBorderIds.add(R.drawable.border_2);
		mBorderIds.add(R.drawable.border_3);
		mBorderIds.add(R.drawable.border_4);
		mBorderIds.add(R.drawable.border_5);
		mBorderIds.add(R.drawable.border_6);
		mBorderIds.add(R.drawable.border_7);

		mBordersAdapter = new PhotoBoothBorderAdapter(mBorderIds);

		HorizontalListView list = (HorizontalListView) view.findViewById(R.id.list_filtres);
		list.setAdapter(mFiltersAdapter);
		list.setOnItemClickListener(mFilterClickListener);

		// This strip is shared by overlays and borders; onClick swaps its adapter and listener.
		mList = (HorizontalListView) view.findViewById(R.id.list_calques);
		mList.setAdapter(mCalquesAdapter);
		mList.setOnItemClickListener(mCalquesClickListener);
		view.findViewById(R.id.button_rotate).setOnClickListener(this);
		
		mCalquesButton = (CheckableImageButton) view.findViewById(R.id.button_calques);
		mCadresButton = (CheckableImageButton) view.findViewById(R.id.button_cadres);
		mCalquesButton.setOnClickListener(this);
		mCadresButton.setOnClickListener(this);
		// The overlay tab starts checked, matching the adapter installed just above.
		mCalquesButton.setChecked(true);
	}
	
	private AdapterView.OnItemClickListener mFilterClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PhotoBoothFilteredImage image = mFiltersAdapter.getItem(position);
			if (image != null) {
				final int filterPosition = image.filterPosition;
				try {
					if (mDialog == null) {
						mDialog = getProgressDialog(R.string.progress_chargement);
						mDialog.show();
					} else {
						mDialog.show();
					}
				} catch (Exception e) {
					
				}
				// The adapter toggles the item and reports the new state. When it returns false,
				// the file is shown without any filter.
				final boolean filter = mFiltersAdapter.setChecked(position);
				// We replace previous image
				AsyncTask<Boolean, Boolean, Bitmap> task = new AsyncTask<Boolean, Boolean, Bitmap>() {

					@Override
					protected Bitmap doInBackground(Boolean... params) {
						// Decode fresh from disk each time so filters never stack on a previous
						// result.
						// Mutable, since the filter works on its pixels in place.
						BitmapFactory.Options mutable = new BitmapFactory.Options();
						mutable.inMutable = true;
						Bitmap b = BitmapFactory.decodeFile(mPath, mutable);
						if (b != null && filter) {
							mInstaCamRS.applyFilter(b, filterPosition);
						}
						return b;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						mImage.setImageBitmap(result);
						try {
							mDialog.dismiss();
						} catch (Exception e) {
						}
					}

				};
				task.execute();
			}
		}
	};

	private AdapterView.OnItemClickListener mCalquesClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Adds the overlay when it becomes checked and removes that same resource when it
			// becomes unchecked.
			boolean checked = mCalquesAdapter.setChecked(position);

			if (checked) {
				mImage.addImage(mCalquesAdapter.getItem(position));
			} else {
				mImage.removeImage(mCalquesAdapter.getItem(position));
			}

		}
	};

	private AdapterView.OnItemClickListener mBorderClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			boolean checked = mBordersAdapter.setChecked(position);

			if (checked) {
				mImage.addBorder(mBordersAdapter.getItem(position));
			} else {
				// removeBorder takes no argument, so unchecking clears whatever border the view
				// currently holds.
				mImage.removeBorder();
			}

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		if (item.getItemId() == R.id.validate_item) {
			// The drawing cache captures the view as drawn, including overlays, border and
			// rotation, not just the base bitmap.
			mImage.setDrawingCacheEnabled(true);
			Bitmap b = mImage.getDrawingCache();
			saveImage(b);
			handled = true;
		}

		// Returns false for other items, so they pass on to other handlers.
		return handled;
	}

	private void saveImage(Bitmap b) {
		try {
			// Overwrites the source file at full JPEG quality.
			FileOutputStream fos = new FileOutputStream(mPath);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			PrefsHelper.setLastImagePath(getActivity(), mPath);
			// Any exception, including the one from startNextActivity, skips the recycle and cache
			// reset that follow and only prints a stack trace.
			startNextActivity(mPath);
			b.recycle();
			mImage.setDrawingCacheEnabled(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startNextActivity(String filePath) throws Exception {
		if (getActivity() instanceof FotofanActivityInterface) {
			((FotofanActivityInterface) getActivity()).startNextActivity(filePath);
		} else {
			throw new Exception("You must implement FotofanActivityInterface");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photo_filters, container, false);
	}

	@Override
	public void onClick(View v) {
		// The overlay and border buttons act as two exclusive tabs; each one checks itself,
		// unchecks the other and installs its adapter and listener on the shared strip.
		if (v.getId() == R.id.button_rotate) {
			mImage.rotate();
		} else if (v.getId() == R.id.button_calques) {
			mCalquesButton.setChecked(true);
			mCadresButton.setChecked(false);
			mList.setAdapter(mCalquesAdapter);
			mList.setOnItemClickListener(mCalquesClickListener);
		}  else if (v.getId() == R.id.button_cadres) {
			mCalquesButton.setChecked(false);
			mCadresButton.setChecked(true);
			mList.setAdapter(mBordersAdapter);
			mList.setOnItemClickListener(mBorderClickListener);
		} 
	}
	
	/**
	 * Builds an untitled dialog from the progress layout with the given string; the caller shows
	 * it.
	 */
	protected Dialog getProgressDialog(int resId) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_dialog_layout);
		TextView textView = ((TextView) dialog.findViewById(R.id.loader_text));
		textView.setText(resId);

		return dialog;
	}
}
