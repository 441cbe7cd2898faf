/*
 * Shows one photo full-screen with pinch zoom and shares or downloads it when a local broadcast
 * asks. The arguments supply the photo item and its pager position. onViewCreated loads the image
 * URL through Picasso with the fragment itself as the target, and a loaded bitmap is kept in
 * mSelectedBitmap. While the fragment is resumed, two receivers act only when a broadcast's
 * position equals mPosition. Sharing writes the bitmap to the cache directory, builds a chooser
 * intent on a worker thread and starts it on the UI thread. Saving hands the image URL to
 * DownloadManager.
 */
package com.galvimex.andpsghand.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.ItemPhotos;
import com.galvimex.andpsghand.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own Picasso Target, so one load both fills the zoom view and keeps the
 * bitmap for sharing and saving; Picasso calls back into onBitmapLoaded, onBitmapFailed and
 * onPrepareLoad.
 */
public class PhotoDetailFragment extends Fragment implements Target {

	public static final String TAG = PhotoDetailFragment.class.getSimpleName();
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Senders must use these two action strings and put the pager position under
	 * EXTRA_MESSAGE_POSITION.
	 */
	public static final String SHARE_RECEIVER = "share_reciever";
	public static final String SAVE_RECEIVER = "save_reciever";
	public static final String EXTRA_MESSAGE_POSITION = "share_message_position";
	public static final int REQUEST_CODE = 2;
	public static final int QUALITY = 100;
	public static final String EXTRA_POSITION = "share_position";
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so such a broadcast is handled by the fragment at
			// position 0.
			int position = intent.getIntExtra(EXTRA_MESSAGE_POSITION, 0);
			if(position == mPosition){
				sharePhoto();
			}
		}
	};
	
	private BroadcastReceiver mSavePhotoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra(EXTRA_MESSAGE_POSITION, 0);
			// Saving needs a loaded bitmap first, but the download fetches mFeed.img from the
			// network again instead of writing that bitmap.
			if(position == mPosition && mSelectedBitmap != null){
				saveImage(mFeed.img);
			}
		}
	};

	/**
	 * Both values go only into the arguments bundle, which onViewCreated reads, so a recreated
	 * fragment gets the same item and position back.
	 */
	public static PhotoDetailFragment newInstance(ItemPhotos feed, int currentItem) {
		final PhotoDetailFragment fragment = new PhotoDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_FEED, feed);
		args.putInt(EXTRA_POSITION, currentItem);
		fragment.setArguments(args);
		return fragment;
	}

	private static final String EXTRA_FEED = "feed";
	private static final String IMAGE = "image/*";
	public static final String TEXT_PLAIN = "text/plain";
	private static final String JPEG = ".jpeg";
	private ImageViewTouch mImage;
	private ItemPhotos mFeed;
	private int mPosition;
	private Bitmap mSelectedBitmap;
	/**
	 * Set before the second load so onBitmapFailed reloads at most once per fragment instance.
	 */
	private boolean mRetried;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photo_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFeed = getArguments().getParcelable(EXTRA_FEED);
		mPosition = getArguments().getInt(EXTRA_POSITION);
		mImage = (ImageViewTouch) view.findViewById(R.id.image);
		mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		Picasso.with(getActivity()).load(mFeed.img).into(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receivers are registered here and unregistered in onPause, so requests sent while
		// the fragment is paused are not handled.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				new IntentFilter(SHARE_RECEIVER));
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(mSavePhotoReceiver, new IntentFilter(SAVE_RECEIVER));
	}

	public void saveImage(String url){
		DownloadManager dowloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Before Honeycomb the completion-notification setting is not available, so the older
		// running-notification flag is used instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}else{
			request.setShowRunningNotification(true);
		}
		// The file name is taken from mFeed.img, not from the url parameter; the save receiver
		// passes the same value, and ".jpeg" is appended in the public Downloads directory.
		String filename = Utils.getNameFromUrl(mFeed.img);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
				.setTitle(getString(R.string.photo_notification_title))
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + JPEG);
		dowloadManager.enqueue(request);
	}
	
	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSavePhotoReceiver);
		super.onPause();
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// If the view was never set up, the bitmap is not kept either, so save stays off and share
		// sends no image.
		if (mImage != null) {
			mImage.setImageBitmap(bitmap);
			mSelectedBitmap = bitmap;
		}
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		// One more try, and only while the fragment is attached.
		if (!mRetried && getActivity() != null) {
			mRetried = true;
			Picasso.with(getActivity()).load(mFeed.img).into(this);
		}
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {

	}

	/**
	 * Writes the bitmap as full-quality JPEG to news_photos/<title hash>.jpeg in the app cache.
	 * getRegularShareIntent uses the same title hash as the content URI path, so the two must
	 * change together. Photos whose titles have the same hash share one file, and the last write
	 * wins.
	 */
	private void putBitmapInDiskCache(Bitmap bitmap) {
		FileOutputStream stream = null;
		try {
			final File dir = new File(getActivity().getApplicationContext().getCacheDir(), "news_photos");
			// A plain file with the directory's name is deleted so that mkdirs can create the
			// directory.
			if (!dir.exists() || dir.isFile()) {
				dir.delete();
				dir.mkdirs();
			}
			final File mCacheFile = new File(dir, mFeed.title.hashCode() + JPEG);
			mCacheFile.createNewFile();
			stream = new FileOutputStream(mCacheFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
		} catch (final Exception e) {
			// A write failure is only logged; the chooser still opens afterwards.
			Log.e(TAG, e.getMessage());
		} finally {
			try {
				stream.flush();
				stream.close();
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * Without a loaded bitmap no file is written and the chooser offers text only.
	 */
	public void sharePhoto(){
		if(mSelectedBitmap != null){
			putBitmapInDiskCache(mSelectedBitmap);
		}
		showNewsShareChooser();
	}

	/**
	 * Builds one intent for each activity that accepts the regular share intent: a text-only
	 * intent for one fixed package, the regular intent for every other. With no matching activity
	 * the list is empty, and remove(0) throws.
	 */
	private Intent getShareIntent() {
		// Create intent to show chooser
		Intent shareIntent = getRegularShareIntent();
		// Find applications wishing to receive intent
		PackageManager pm = getActivity().getApplicationContext().getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
		List<Intent> targetedShareIntents = new ArrayList<Intent>();

		for (ResolveInfo app : activityList) {
			String packageName = app.activityInfo.packageName;
			Intent targetedShareIntent;
			if (TextUtils.equals(packageName, "com.facebook.katana")) {
				targetedShareIntent = getFacebookShareIntent();
			} else {
				targetedShareIntent = getRegularShareIntent();
			}
			targetedShareIntent.setPackage(packageName);
			targetedShareIntents.add(targetedShareIntent);
		}
		// With three matching apps, the first app's intent becomes the chooser's base and the
		// other two are passed as initial intents.
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.share_via));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents.toArray(new Parcelable[] {}));
		return chooserIntent;
	}

	private void showNewsShareChooser() {
		// The activity is captured before the thread starts; the package query runs off the UI
		// thread and the chooser is posted back to it.
		final Activity thisActivity = getActivity();
		new Thread() {
			@Override
			public void run() {
				final Intent intent = getShareIntent();
				// Show share chooser
				thisActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Grants the chosen app read access to the content URI in EXTRA_STREAM.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						PhotoDetailFragment.this.startActivity(intent);
					}
				});
				super.run();
			}
		}.start();
	}

	protected String getPlayStoreLink() {
		return String.format("https://play.google.com/store/apps/details?id=%s", getActivity().getPackageName());
	}

	/**
	 * The text is this app's store link and the title is the app name. When a bitmap is loaded,
	 * EXTRA_STREAM points at the provider URI whose last path segment is the title hash, matching
	 * the file from putBitmapInDiskCache.
	 */
	private Intent getRegularShareIntent() {
		final String text = getPlayStoreLink();
		final String title = getString(R.string.app_name);
		Intent shareImageIntent = com.galvimex.utils.Utils.getShareIntent(text, title);
		try {
			if (mSelectedBitmap != null) {
				shareImageIntent.putExtra(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content")
						.authority("com.galvimex.andpsghand.provider").appendPath(mFeed.title.hashCode() + "").build());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return shareImageIntent;
	}

	/**
	 * Sends only the image URL as plain text and attaches no stream.
	 */
	private Intent getFacebookShareIntent() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType(TEXT_PLAIN);
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(Intent.EXTRA_TEXT, mFeed.img);
		return share;
	}

}
