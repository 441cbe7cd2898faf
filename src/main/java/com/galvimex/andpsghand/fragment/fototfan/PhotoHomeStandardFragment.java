/*
 * Captures a photo from either the camera preview or the system gallery picker, saves it and hands
 * its name to the hosting activity to open the crop step. Both sources meet in handleMessage: a
 * SAVE_BITMAP message carries the bitmap, a worker thread saves it through ImageUtil, and a
 * SAVE_BITMAP_END message brings the name back to re-enable the buttons and call
 * startNextActivity. The Handler is made in onCreate, so these messages run on the thread that
 * created the fragment. The CameraPreview is built when the view is created or on start, receives
 * resume and pause, and is finished and dropped on stop, view destruction and destroy. The gallery
 * button shows a shrunk copy of the last saved image.
 */
package com.galvimex.andpsghand.fragment.fototfan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.fotofan.CameraImageHandler;
import com.galvimex.andpsghand.fotofan.CameraPreview;
import com.galvimex.andpsghand.fotofan.FotofanActivityInterface;
import com.galvimex.andpsghand.fotofan.ImageUtil;
import com.galvimex.andpsghand.fotofan.PrefsHelper;

import java.io.File;

public class PhotoHomeStandardFragment extends Fragment implements CameraImageHandler, Callback,
        View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying it.
     */
    public static final int REQUEST_CODE_PICKER = 42;
    /**
     * Message codes for handleMessage: SAVE_BITMAP carries a Bitmap to save, SAVE_BITMAP_END
     * carries the saved image name.
     */
    public final static int SAVE_BITMAP = 4;
    public final static int SAVE_BITMAP_END = 5;
    private static final String TYPE = "image/*";
    private static final String TAG = PhotoHomeStandardFragment.class.getSimpleName();
    private Handler mHandler;
    private ImageButton mButtonTakePhoto, mButtonGallery;
    private View mViewContainerButtons;
    private FrameLayout mPreview;
    private CameraPreview mCameraPreview;
    /**
     * Set to this fragment in onCreate and passed to each CameraPreview, so the preview reports
     * back through the CameraImageHandler methods below.
     */
    private CameraImageHandler mCameraImageHandler;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with this fragment as callback, so every message sent to mHandler is handled by
        // handleMessage on the creating thread.
        mHandler = new Handler(this);
        mCameraImageHandler = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_fotofan_home_standard, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewContainerButtons = view.findViewById(R.id.buttons_shoot);
        mButtonTakePhoto = (ImageButton) view.findViewById(R.id.button_shoot);
        mButtonTakePhoto.setOnClickListener(this);
        mButtonGallery = (ImageButton) view.findViewById(R.id.button_gallery);
        mButtonGallery.setOnClickListener(this);
        view.findViewById(R.id.button_change_cam).setOnClickListener(this);
        // Must follow the lookup of the three button views, because doEnableButton touches all of
        // them. The shoot button stays disabled until doEnableButton(true) is called.
        doEnableButton(false);
        mPreview = (FrameLayout) view.findViewById(R.id.camera_preview);
        // The display rotation is read once, at creation, and given to the preview.
        mCameraPreview =
                new CameraPreview(getActivity(), mPreview, mCameraImageHandler, getActivity().getWindowManager().getDefaultDisplay()
                        .getRotation());

        // Decoding the last image runs off the UI thread; the result is set on the button through
        // post, since views must be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = PrefsHelper.getLastImage(getActivity());
                if (!TextUtils.isEmpty(path)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Sample size 4 keeps every fourth pixel in each direction, e.g. a 4000x3000
                    // file decodes to 1000x750, a sixteenth of the memory.
                    options.inSampleSize = 4;
                    final Bitmap b = BitmapFactory.decodeFile(path, options);
                    mButtonGallery.post(new Runnable() {
                        @Override
                        public void run() {
                            mButtonGallery.setImageBitmap(b);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case REQUEST_CODE_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    // Buttons stay hidden while the picked image is decoded and saved; the
                    // decode-failure branch and SAVE_BITMAP_END show them again.
                    mViewContainerButtons.setVisibility(View.GONE);
                    Uri selectedImage = imageReturnedIntent.getData();
                    // MediaStore.Images.Media.DATA is the column that holds the picked image's
                    // file path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor =
                            getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);

                    // A source without the path column, or without a row, gives no path.
                    boolean found = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    final String filePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

                    cursor.close();

                    try {
                        // The full-size decode runs on a worker thread; a decoded image joins the
                        // camera path through the same SAVE_BITMAP message.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // No path, a file that is not there, or one that does not
                                // decode, gives the buttons back.
                                Bitmap image = filePath != null && new File(filePath).exists()
                                        ? BitmapFactory.decodeFile(filePath) : null;
                                if (image != null) {
                                    Message msg = Message.obtain();
                                    msg.obj = image;
                                    msg.what = SAVE_BITMAP;
                                    mHandler.sendMessage(msg);
                                } else {
                                    // Posted to mHandler so the visibility change runs on the
                                    // handler's thread, not on this worker.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mViewContainerButtons.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.e(TAG, "Error reading the picked image", e);
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop drops the preview, so a restart rebuilds it here with the current rotation; on
        // the first start it already exists from onViewCreated.
        if (mCameraPreview == null) {
            mCameraPreview =
                    new CameraPreview(getActivity(), mPreview, mCameraImageHandler, getActivity().getWindowManager().getDefaultDisplay()
                            .getRotation());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraPreview != null) {
            mCameraPreview.onResume();
        }

    }

    @Override
    public void onPause() {
        // The preview is paused before the superclass call, the reverse of the order in onResume.
        if (mCameraPreview != null) mCameraPreview.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCameraPreview != null) {
            // Finishing and nulling here makes the later checks in onDestroyView and onDestroy
            // skip it, and tells onStart to rebuild it.
            mCameraPreview.onFinish();
            mCameraPreview = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCameraPreview != null) {
            mCameraPreview.onFinish();
            mCameraPreview = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraPreview != null) {
            mCameraPreview.onFinish();
            mCameraPreview = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(final View v) {
        // Camera clicks are ignored while there is no preview or while the camera reports itself
        // busy; the gallery does not need it.
        if (v != mButtonGallery && (mCameraPreview == null || mCameraPreview.isCameraBusy())) {
            return;
        }

        // button_change_cam is matched by id; the other two buttons are matched by reference in
        // the default branch.
        switch (v.getId()) {
            case R.id.button_change_cam:
                switchCamera();
                break;

            default:
                if (v == mButtonTakePhoto) {
                    takePicture();
                } else if (v == mButtonGallery) {
                    openGallery();
                }
                break;
        }

    }

    @Override
    public void enableSwitchCamera(final boolean hasTwoCamera) {
        View button = getView().findViewById(R.id.button_change_cam);
        if (hasTwoCamera) {
            button.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the other
            // buttons do not shift.
            button.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void requestImageReceived(Bitmap image) {
        // Entry point for a camera shot: hides the buttons and sends the bitmap the same way as a
        // gallery pick.
        mViewContainerButtons.setVisibility(View.GONE);
        Message msg = Message.obtain();
        msg.obj = image;
        msg.what = SAVE_BITMAP;
        mHandler.sendMessage(msg);
    }

    public void startNextActivity(String imageName) {
        // The save can finish after the fragment has left its activity; the name is then dropped.
        if (getActivity() == null || isDetached()) return;
        // Only a host implementing FotofanActivityInterface gets the name and the crop fragment
        // tag; any other host gets nothing.
        if (getActivity() instanceof FotofanActivityInterface) {
            ((FotofanActivityInterface) getActivity()).setImageName(imageName);
            ((FotofanActivityInterface) getActivity()).startNextActivity("FRAGMENT_TAG_FOTOFAN_CROP");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == SAVE_BITMAP) {
            final Bitmap cameraImage = (Bitmap) msg.obj;
            // Read here, on the UI thread, while the fragment is attached.
            final Activity activity = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Saving runs off the UI thread; the name ImageUtil returns goes back as the
                    // obj of SAVE_BITMAP_END.
                    String imageName = ImageUtil.saveImageCamera(cameraImage, activity);

                    Message msg = Message.obtain();
                    msg.what = SAVE_BITMAP_END;
                    msg.obj = imageName;
                    mHandler.sendMessage(msg);
                }
            }).start();
        } else if (msg.what == SAVE_BITMAP_END) {
            // Re-enables the shoot button disabled by takePicture, then shows the buttons that
            // were hidden when the image arrived.
            mButtonTakePhoto.setEnabled(true);
            String imageName = (String) msg.obj;
            mViewContainerButtons.setVisibility(View.VISIBLE);
            startNextActivity(imageName);

        }
        // Returning false lets Handler's own handleMessage run next, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public void doEnableButton(boolean value) {

        // Only the shoot button follows the camera: the gallery does not need it, so it stays
        // available while the camera is not (refused or busy).
        mViewContainerButtons.setVisibility(View.VISIBLE);
        mButtonTakePhoto.setEnabled(value);
        mButtonGallery.setEnabled(true);

        mButtonTakePhoto.setClickable(value);
        mButtonGallery.setClickable(true);
    }

    private void switchCamera() {
        if (mCameraPreview != null) {
            doEnableButton(false);
            // Asks for the opposite-facing camera; shooting stays disabled until
            // doEnableButton(true) is called again.
            mCameraPreview.switchCamera(!mCameraPreview.isCameraFront());
        }
    }

    public void takePicture() {
        if (mCameraPreview != null) {
            // Shooting is disabled before the capture starts; only doEnableButton(true) or
            // SAVE_BITMAP_END enables it again.
            doEnableButton(false);
            mCameraPreview.takePicture();
        }

    }

    public void openGallery() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType(TYPE);
        startActivityForResult(photoPickerIntent, REQUEST_CODE_PICKER);
    }

}
