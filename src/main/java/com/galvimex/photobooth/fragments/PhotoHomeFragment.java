/*
 * Runs a live camera preview on a renderer view, captures a photo, saves it as a JPEG in a public
 * Pictures subfolder, registers it with the media store and hands its path to the hosting
 * activity; a gallery pick hands over an existing image instead. The camera, the renderer and the
 * fragment share one InstaCamData that carries the picture bytes, capture time and progress dialog
 * between steps. A back-camera shot goes through takePicture, then CameraObserver.onPictureTaken,
 * then a renderer screenshot that calls back onPictureTaken here, which posts the save runnable. A
 * front-camera shot goes straight to the screenshot.
 */
package com.galvimex.photobooth.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.photobooth.FotofanActivityInterface;
import com.galvimex.photobooth.R;
import com.galvimex.photobooth.helpers.PrefsHelper;
import com.galvimex.photobooth.instacam.InstaCamCamera;
import com.galvimex.photobooth.instacam.InstaCamData;
import com.galvimex.photobooth.instacam.InstaCamRenderer;
import com.galvimex.photobooth.instacam.PictureObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * This {@link Fragment} is handling camera preview, shooting and picking from the gallery
 *
 */
public class PhotoHomeFragment extends Fragment implements PictureObserver
{
	/**
	 * Request code for the gallery pick; onActivityResult only acts on results that carry this
	 * code.
	 */
	public static final int REQUEST_CODE_PICKER = 42;

	/**
	 * These are created once in the constructor, so they last as long as the fragment instance;
	 * the renderer, by contrast, is looked up again in each onViewCreated.
	 */
	private final InstaCamCamera mCamera;
	private final ButtonObserver mObserverButton;
	private final CameraObserver mObserverCamera;
	private final RendererObserver mObserverRenderer;
	/**
	 * Carries the capture state between camera, renderer and fragment: picture bytes, capture time
	 * and the progress dialog, which the save runnable dismisses and clears.
	 */
	private final InstaCamData mSharedData;
	private InstaCamRenderer mRenderer;
	/**
	 * Created in onCreate, so it posts to the thread that runs the lifecycle calls; the save
	 * runnable and its retries run there.
	 */
	private Handler mHandler;

	public PhotoHomeFragment()
	{
		mCamera = new InstaCamCamera();
		mObserverButton = new ButtonObserver();
		mObserverCamera = new CameraObserver();
		mObserverRenderer = new RendererObserver();
		mSharedData = new InstaCamData();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mHandler = new Handler();

		// Starts on the back camera, so the first shot goes through takePicture rather than the
		// screenshot path.
		mCamera.setCameraFront(false);
		mCamera.setSharedData(mSharedData);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		mRenderer = (InstaCamRenderer) view.findViewById(R.id.instacam_renderer);
		// The renderer receives the same InstaCamData as the camera, so both see the captured
		// bytes and the progress dialog.
		mRenderer.setSharedData(mSharedData);
		mRenderer.setObserver(mObserverRenderer);
		// Draws the renderer's surface above its window rather than behind it.
		mRenderer.setZOrderOnTop(true);

		view.findViewById(R.id.button_shoot).setOnClickListener(mObserverButton);

		final View btChangeCamera = view.findViewById(R.id.button_change_cam);
		btChangeCamera.setOnClickListener(mObserverButton);
		// Visibility is decided once here, from the number of cameras on the device.
		changeCameraSwitchButtonState(btChangeCamera);

		// PREVIEW
		ImageButton galleryBtn = (ImageButton) getView().findViewById(R.id.button_gallery);
		galleryBtn.setOnClickListener(mObserverButton);
		// Shows the last saved image on the gallery button when a path was stored; an empty or
		// null path leaves the button's default look.
		final String path = PrefsHelper.getLastImage(getActivity());
		if(!TextUtils.isEmpty(path))
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes one pixel in every 4 along each side, so a 4000 by 3000 photo becomes a 1000
			// by 750 thumbnail using a sixteenth of the memory.
			options.inSampleSize = 4;

			final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			galleryBtn.setImageBitmap(bitmap);
			galleryBtn.setBackgroundResource(R.drawable.bg_filter);
		}
	}

	// Hides the switch camera button when only one camera is available
	private void changeCameraSwitchButtonState(View pView)
	{
		// INVISIBLE rather than GONE keeps the button's space in the layout, so the other buttons
		// do not shift.
		pView.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The camera is paused before the renderer, and in onResume it is also resumed before the
		// renderer.
		mCamera.onPause();
		mRenderer.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		mCamera.onResume();
		mRenderer.onResume();
	}

	private final void setCameraFront(final boolean pCameraFront)
	{
		mCamera.setCameraFront(pCameraFront);
	}

	@Override
	public void onPictureTaken()
	{
		// Called back through takeScreenshot(this); the save work is queued on mHandler's thread
		// instead of running in the caller.
		mHandler.post(mSaveImageRunnable);
	}

	/**
	 * Polls for the screenshot and, once it exists, saves it and resets the capture state; because
	 * it reposts itself, it may run several times for one shot.
	 */
	private Runnable mSaveImageRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			final Bitmap b;

			// Screenshot not ready yet: retry later
			b = mRenderer.getScreenshot();
			if (b == null)
			{
				// Removing queued copies first keeps at most one pending retry. If the screenshot
				// is ready on the third try, the save starts about 2 seconds after the first
				// attempt.
				mHandler.removeCallbacks(mSaveImageRunnable);
				mHandler.postDelayed(mSaveImageRunnable, 1000);
				return;
			}

			saveImage(b);
			// The bitmap is recycled right after saving because nothing here uses it afterwards;
			// the JPEG on disk is what goes on to the next screen.
			b.recycle();
			mSharedData.mImageProgress.dismiss();
			// Clearing the dialog and bytes resets the shared state, so the next shot starts
			// empty.
			mSharedData.mImageProgress = null;
			mSharedData.mImageData = null;
			// Showing the shoot buttons again also lets onSurfaceTextureCreated restart the
			// preview, since it checks this visibility.
			getView().findViewById(R.id.buttons_shoot).setVisibility(View.VISIBLE);

			mCamera.startPreview();
		}
	};

	private void saveImage(final Bitmap pBitmap)
	{
		try
		{
			final Calendar calendar = Calendar.getInstance();
			// The file name and media dates use the capture time stored in the shared data, not
			// the moment of saving.
			calendar.setTimeInMillis(mSharedData.mImageTime);

			// Month gets 1 added because Calendar months count from 0. Every field after the year
			// is zero-padded to two digits, so minute 5 is written as 05.
			final String pictureName = String.format("Fotofan_%d%02d%02d_%02d%02d%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			final File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			// Resolves to a subfolder named after the app inside the public Pictures directory;
			// mkdirs creates it when absent and does nothing when present.
			final File targetDirectory = new File(pictureDirectory, "/" + getString(R.string.app_name) + "/");
			targetDirectory.mkdirs();

			final File targetFile = new File(targetDirectory, pictureName + ".jpeg");

			// Names have one-second resolution, so two shots in the same second share a name;
			// createNewFile then returns false and the stream below overwrites that file.
			targetFile.createNewFile();

			final FileOutputStream fos = new FileOutputStream(targetFile);
			// Quality 100 is the highest JPEG setting. The stream is flushed and closed before
			// SIZE is read, so targetFile.length() counts every written byte.
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			fos.close();

			// Create content Values
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, pictureName);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, pictureName);
			values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Taken with " + getString(R.string.app_name));
			values.put(MediaStore.Images.Media.DATE_ADDED, calendar.getTimeInMillis());
			values.put(MediaStore.Images.Media.DATE_TAKEN, calendar.getTimeInMillis());
			values.put(MediaStore.Images.Media.DATE_MODIFIED, calendar.getTimeInMillis());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.DATA, targetFile.getAbsolutePath());
			
			// Get a ref. to the directory.
			final File imagesDir = targetFile.getParentFile();
			final String imagesDirPath = imagesDir.toString().toLowerCase();
			final String imagesDirName = imagesDir.getName().toLowerCase();
			// The bucket id is the hash of the lowercased directory path, so every photo saved
			// here groups under one album named by the lowercased folder name.
			values.put(MediaStore.Images.Media.BUCKET_ID, imagesDirPath.hashCode());
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, imagesDirName);
			
			values.put(MediaStore.Images.Media.SIZE, targetFile.length());
			
			final ContentResolver cr = getActivity().getContentResolver();

			// Registers the file in the external images table so gallery apps can list it; DATA
			// points at the file just written.
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			
			// Reached only when every step above succeeded; any exception skips the hand-off and
			// is only printed.
			startNextActivity(targetFile.getAbsolutePath());
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		
		switch(requestCode) 
		{
		case REQUEST_CODE_PICKER:
			if(resultCode == Activity.RESULT_OK)
			{
				// get image
				final Uri selectedImage = imageReturnedIntent.getData();
				final String[] filePathColumn = {MediaStore.Images.Media.DATA};
				// Asks the content resolver for the file path column of the picked image's URI.
				final Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);

				// We can get image path; a source without the path column, or without a row, gives
				// none, and nothing opens
				final boolean found = cursor.moveToFirst();

				final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				final String filePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				// The cursor is closed before the hand-off, whether or not a path was found.
				cursor.close();
				
				// Start next activity
				try 
				{
					if (filePath != null) {
						startNextActivity(filePath);
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	public void startNextActivity(final String filePath) throws Exception
	{
		// The hosting activity must implement FotofanActivityInterface; otherwise this throws, and
		// both callers here catch and print the exception, so nothing opens.
		if(!(getActivity() instanceof FotofanActivityInterface))
		{
			throw new Exception("You must implement FotofanActivityInterface");
		}
		
		((FotofanActivityInterface)getActivity()).startNextActivity(filePath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	private final class ButtonObserver implements View.OnClickListener
	{
		@Override
		public void onClick(final View pView)
		{
			final int id = pView.getId();
			if (id == R.id.button_shoot)
			{
				// Front camera: use the preview screenshot instead of a real picture
				if (!mCamera.isCameraFront())
					mCamera.takePicture(mObserverCamera);
				else
				{
					mRenderer.takeScreenshot(PhotoHomeFragment.this);
					
					// The dialog is kept in the shared data so the save runnable can dismiss it
					// after saving.
					mSharedData.mImageProgress = getProgressDialog(R.string.saving);
					mSharedData.mImageProgress.show();
				}
			}
			else if (id == R.id.button_change_cam)
				setCameraFront(!mCamera.isCameraFront());
			else if (id == R.id.button_gallery)
			{
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				// The picked image comes back to onActivityResult under REQUEST_CODE_PICKER.
				startActivityForResult(photoPickerIntent, REQUEST_CODE_PICKER);
			}
		}
	}

	private final class CameraObserver implements InstaCamCamera.Observer {

		@Override
		public void onAutoFocus(final boolean pResult) {
			// Only a failed focus is reported; success stays silent.
			if (!pResult)
				Toast.makeText(getActivity(), R.string.focus_failed, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPictureTaken(final byte[] pData)
		{
			// Stores the picture bytes and capture time before the screenshot is requested, so
			// saveImage names the file after the moment of capture.
			mSharedData.mImageData = pData;
			final Calendar calendar = Calendar.getInstance();
			mSharedData.mImageTime = calendar.getTimeInMillis();
			
			// The fragment is passed as the PictureObserver, so the renderer reports back through
			// this fragment's onPictureTaken.
			mRenderer.takeScreenshot(PhotoHomeFragment.this);
			
			mSharedData.mImageProgress = getProgressDialog(R.string.saving);
			mSharedData.mImageProgress.show();
		}

		@Override
		public void onShutter() {}
	}

	private class RendererObserver implements InstaCamRenderer.Observer
	{

		@Override
		public void onSurfaceTextureCreated(final SurfaceTexture pSurfaceTexture)
		{
			try
			{
				// The preview is stopped before the new texture is attached, then restarted only
				// while the shoot buttons are visible.
				mCamera.stopPreview();
				mCamera.setPreviewTexture(pSurfaceTexture);
				if (getView().findViewById(R.id.buttons_shoot).getVisibility() == View.VISIBLE)
					mCamera.startPreview();
			}
			catch(final Exception ex)
			{
				// The toast goes through runOnUiThread, so it shows no matter which thread
				// delivers this callback.
				getActivity().runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

    protected Dialog getProgressDialog(int messageId)
    {
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog_layout);
        final TextView textView = (TextView)dialog.findViewById(R.id.loader_text);
        textView.setText(messageId);

        return dialog;
    }
}
