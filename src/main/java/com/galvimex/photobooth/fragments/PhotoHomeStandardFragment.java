/*
 * Shows a camera preview through the CameraSingleShotFragment base class, and on each shot saves
 * the returned bitmap as a JPEG in a public Pictures subfolder, registers it in the media store
 * and hands its path to the hosting activity; a gallery pick starts a picker instead. A shutter
 * click records the capture time and asks the base class for a picture. requestImageReceived hides
 * the buttons, shows a progress dialog and sends SAVE_BITMAP to mHandler. handleMessage saves on a
 * new thread, which then sends SAVE_BITMAP_END so the buttons, dialog and preview are restored.
 */
package com.galvimex.photobooth.fragments;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.photobooth.FotofanActivityInterface;
import com.galvimex.photobooth.R;
import com.galvimex.photobooth.camera.CameraImageHandler;
import com.galvimex.photobooth.camera.CameraSingleShotFragment;
import com.galvimex.photobooth.helpers.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class PhotoHomeStandardFragment extends CameraSingleShotFragment implements CameraImageHandler, Handler.Callback, View.OnClickListener
{
	/**
	 * Request code passed with the gallery pick intent.
	 */
	public static final int REQUEST_CODE_PICKER = 42;
	/**
	 * Message codes for mHandler: SAVE_BITMAP carries the bitmap to save in obj, and
	 * SAVE_BITMAP_END carries nothing and marks the save as done.
	 */
	public static final int SAVE_BITMAP = 4;
	public static final int SAVE_BITMAP_END = 5;
	
	// References to widgets
	FrameLayout mPreview;
	ImageButton mSnapPhotoButton;
	ImageButton galleryBtn;
	
	CameraImageHandler mCameraImageHandler;
	private Handler mHandler;
	/**
	 * Capture time in milliseconds, set on each shutter click and read by saveImage for the file
	 * name and media dates.
	 */
	private long mImageTime = 0L;
	
	/**
	 * Shown while a save runs; it is created in requestImageReceived and dismissed and cleared on
	 * SAVE_BITMAP_END, which follows every SAVE_BITMAP.
	 */
	public Dialog mImageProgress;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		// Passing this as the Callback routes messages to handleMessage below, on the thread that
		// runs onCreate.
		mHandler = new Handler(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_home_standard, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
        super.onViewCreated(view, savedInstanceState);
		
		mPreview = (FrameLayout) view.findViewById(R.id.camera_preview);
		mCameraImageHandler = this;
		
		// Set camera view and parent activity so we can retrieve Surface
			setCameraParams(getActivity(), mPreview);
		// UI image handler = this (we have to implement it to handle func as "requestImageReceived" with returned Bitmap
			setImageHandler(mCameraImageHandler);

		mSnapPhotoButton = (ImageButton) view.findViewById(R.id.button_shoot);
		mSnapPhotoButton.setOnClickListener(this);
		galleryBtn = (ImageButton) getView().findViewById(R.id.button_gallery);
		galleryBtn.setOnClickListener(this);
		view.findViewById(R.id.button_change_cam).setOnClickListener(this);

		// PREVIEW
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Shows the last saved image on the gallery button, and an empty or null path
				// skips decoding; the button is changed through post, which queues the update on
				// the view's UI thread.
				final String path = PrefsHelper.getLastImage(getActivity());
				if(!TextUtils.isEmpty(path))
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes one pixel in 4 along each side, so a 4000 by 3000 photo becomes 1000
					// by 750.
					options.inSampleSize = 4;

					final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					galleryBtn.post(new Runnable()
					{
						@Override
						public void run()
						{
							galleryBtn.setImageBitmap(bitmap);
							galleryBtn.setBackgroundResource(R.drawable.bg_filter);
						}
					});
				}
			}
		}).run();
	}

	@Override
	public void onClick(View clickedView) 
	{
		if(clickedView.getId() == R.id.button_shoot)
		{
			final Calendar calendar = Calendar.getInstance();
			// Stamped at the click, before the picture exists, so the file name reflects when the
			// shutter was pressed.
			mImageTime = calendar.getTimeInMillis();
			takePicture();
		}
		else if(clickedView.getId() == R.id.button_change_cam)
		{
			switchCamera();
		}
		else if(clickedView.getId() == R.id.button_gallery)
		{
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, REQUEST_CODE_PICKER);
		}
	}

	@Override
	public void requestImageError(String msg) {
		
		// In case of any error, we display a message
		Toast.makeText(getActivity(), "Error message received:" + msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestImageReceived(final Bitmap cameraImage) 
	{
		// Hiding the shoot buttons keeps another shot from starting until SAVE_BITMAP_END shows
		// them again.
		getView().findViewById(R.id.buttons_shoot).setVisibility(View.GONE);
		mImageProgress = getProgressDialog(R.string.saving);
		mImageProgress.show();
		
		final Message msg = Message.obtain();
		msg.obj = cameraImage;
		msg.what = SAVE_BITMAP;
		// Hands the bitmap to handleMessage through the handler queue instead of saving it here.
		mHandler.sendMessage(msg);
	}

	private void saveImage(final Bitmap pBitmap)
	{
		try
		{
			final Calendar calendar = Calendar.getInstance();
			// Uses the click time stored in mImageTime. Month gets 1 added because Calendar months
			// count from 0, and each field after the year is two digits, so minute 5 becomes 05.
			calendar.setTimeInMillis(mImageTime);

			final String pictureName = String.format("Fotofan_%d%02d%02d_%02d%02d%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			final File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			final File targetDirectory = new File(pictureDirectory, "/" + getString(R.string.app_name) + "/");
			targetDirectory.mkdirs();

			final File targetFile = new File(targetDirectory, pictureName + ".jpeg");

			// Names have one-second resolution; a repeated name makes createNewFile return false,
			// and the stream below overwrites the existing file.
			targetFile.createNewFile();

			final FileOutputStream fos = new FileOutputStream(targetFile);
			// Quality 100 is the highest JPEG setting; the stream is closed before SIZE is read,
			// so length() counts every written byte.
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			fos.close();

			// Create content Values
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, pictureName);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, pictureName);
			values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Taken with " + getString(R.string.app_name));
			// Added and modified are in seconds, taken in milliseconds.
			values.put(MediaStore.Images.Media.DATE_ADDED, calendar.getTimeInMillis() / 1000);
			values.put(MediaStore.Images.Media.DATE_TAKEN, calendar.getTimeInMillis());
			values.put(MediaStore.Images.Media.DATE_MODIFIED, calendar.getTimeInMillis() / 1000);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.DATA, targetFile.getAbsolutePath());

			// Get a ref. to the directory.
			final File imagesDir = targetFile.getParentFile();
			final String imagesDirPath = imagesDir.toString().toLowerCase();
			final String imagesDirName = imagesDir.getName().toLowerCase();
			// The bucket id hashes the lowercased directory path, so all photos saved here group
			// into one album named by the lowercased folder name.
			values.put(MediaStore.Images.Media.BUCKET_ID, imagesDirPath.hashCode());
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, imagesDirName);

			values.put(MediaStore.Images.Media.SIZE, targetFile.length());

			final ContentResolver cr = getActivity().getContentResolver();

			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			// The next step starts on the UI thread, before SAVE_BITMAP_END, which is sent after this.
			final String filePath = targetFile.getAbsolutePath();
			mHandler.post(new Runnable()
			{
				public void run()
				{
					try
					{
						// Runs on mHandler's thread; if the host activity does not implement
						// FotofanActivityInterface, this throws and the error is only logged.
						startNextActivity(filePath);
					}
					catch (final Exception e)
					{
						Log.e("PhotoHomeStandardFragment", "Cannot show the photo", e);
					}
				}
			});
		}
		catch (final Exception e)
		{
			Log.e("PhotoHomeStandardFragment", "Cannot create photo file", e);
			e.printStackTrace();
		}
	}
	
	public void startNextActivity(final String filePath) throws Exception
	{
		if(!(getActivity() instanceof FotofanActivityInterface))
		{
			throw new Exception("You must implement FotofanActivityInterface");
		}
		
		((FotofanActivityInterface)getActivity()).startNextActivity(filePath);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.what == SAVE_BITMAP)
		{
			final Bitmap cameraImage = (Bitmap)msg.obj;
			(new Thread(new Runnable() 
			{
				public void run() 
				{
					// Saving runs off the handler's thread; SAVE_BITMAP_END is sent once saveImage
					// returns, whether it succeeded or logged a failure.
					saveImage(cameraImage);
					mHandler.sendEmptyMessage(SAVE_BITMAP_END);
				};
			})).start();
		}
		else if (msg.what == SAVE_BITMAP_END)
		{
			getView().findViewById(R.id.buttons_shoot).setVisibility(View.VISIBLE);
			// mImageProgress was set in requestImageReceived before SAVE_BITMAP was sent, so it is
			// present when this end message arrives.
			mImageProgress.dismiss();
			mImageProgress = null;
			restartPreview();
		}
		// Returning false lets Handler's own handleMessage run as well after this callback.
		return false;
	}

    protected Dialog getProgressDialog(int messageId)
    {
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog_layout);
        final TextView textView = (TextView)dialog.findViewById(R.id.loader_text);
        textView.setText(messageId);

        return dialog;
    }
}
