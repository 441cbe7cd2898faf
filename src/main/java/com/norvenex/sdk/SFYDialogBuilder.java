/*
 * Wraps an existing ad container in a transparent dialog with no title bar so the ad can be shown
 * expanded or fullscreen. buildDialog detaches the container from any current parent and stretches
 * it across a transparent RelativeLayout. It then places a 50dp close button in the container's
 * top-right corner. The back key and that button both call the same close() on the container,
 * which is the one piece of state every helper here reads.
 */
package com.norvenex.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.norvenex.sdk.utils.Config;
import com.norvenex.sdk.utils.Log;

public class SFYDialogBuilder {

	private Context context;
	private SFYAdContainer adContainer;

	public SFYDialogBuilder(Context context, SFYAdContainer adContainer) {
		this.context = context;
		this.adContainer = adContainer;
	}

	/**
	 * Each call builds a new dialog. The fullscreen theme also hides the status bar, while the
	 * other theme removes only the title bar. A null title leaves the dialog untitled.
	 */
	public final SFYDialog buildDialog(boolean fullscreen, CharSequence title) {
		SFYDialog dialog;
		if (fullscreen) {
			dialog = new SFYDialog(context,
					android.R.style.Theme_NoTitleBar_Fullscreen);
		} else {
			dialog = new SFYDialog(context, android.R.style.Theme_NoTitleBar);
		}
		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				// Back does not dismiss the dialog directly; it goes through the container's own
				// close().
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					adContainer.close();
				}
				// Returning true for every key code means the dialog consumes all key events, not
				// only back.
				return true;
			}
		});

		// A view can have only one parent, so adding the container to the new layout below would
		// throw if it were still attached elsewhere. Any failure while detaching is only printed.
		if (adContainer.getParent() != null) {
			try {
				((ViewGroup) adContainer.getParent()).removeView(adContainer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RelativeLayout dialogLayout = new RelativeLayout(context);
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialogLayout.setBackgroundColor(Color.TRANSPARENT);

		// The container fills the dialog layout and is centred in it both ways.
		adContainer.setLayoutParams(createAdContainerLayoutParameters());
		adContainer.setBackgroundColor(Color.TRANSPARENT);

		boolean useCustomClose = adContainer.isUseCustomClose();
		
		Log.info("useCustomClose "+useCustomClose);
		
		ImageButton closeButton = createCloseButton(adContainer, dialog);
		closeButton.setLayoutParams(createCloseLayoutParameters());
		// The button is handed to the dialog before its visibility is set below.
		dialog.closeButton = closeButton;

		dialog.setContentView(dialogLayout);
		// A touch outside the dialog's window cancels the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The built-in close image is hidden when the ad reports it draws its own close control,
		// and shown otherwise.
		dialog.setCloseButtonImageVisibility(useCustomClose ? View.INVISIBLE
				: View.VISIBLE);

		adContainer.addView(closeButton);
		// The button goes into the container itself and is brought to the front so it draws above
		// the container's other children.
		adContainer.bringChildToFront(closeButton);
		dialogLayout.addView(adContainer);
		return dialog;
	}

	/**
	 * Both sides are 50dp converted by screen density and truncated by the int cast. For example,
	 * density 2.0 gives 100 px and density 1.5 gives 75 px.
	 */
	protected RelativeLayout.LayoutParams createCloseLayoutParameters() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int butWidth = (int) (50 * metrics.density);
		int butHeight = (int) (50 * metrics.density);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				butWidth, butHeight);
		layoutParams.setMargins(0, 0, 0, 0);
		// For these parent-alignment rules RelativeLayout treats any non-zero value as true, so
		// the ad view's id acts only as that flag. The button sits at its parent's top-right
		// corner.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, adContainer
				.getSfyAdView().getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, adContainer
				.getSfyAdView().getId());
		return layoutParams;
	}

	private ViewGroup.LayoutParams createAdContainerLayoutParameters() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		return layoutParams;
	}

	private ImageButton createCloseButton(final SFYAdContainer adContainer,
			SFYDialog dialog) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ImageButton imgButton = new ImageButton(context);
		// adjustViewBounds keeps the bitmap's aspect ratio, while the max width and height cap it
		// at the same 50dp as the layout parameters.
		Bitmap bmp = Config.getCloseButtonImage();

		imgButton.setImageBitmap(bmp);
		imgButton.setPadding(0, 0, 0, 0);
		imgButton.setBackgroundColor(Color.TRANSPARENT);
		imgButton.setAdjustViewBounds(true);
		imgButton.setMaxHeight((int) (50 * metrics.density));
		imgButton.setMaxWidth((int) (50 * metrics.density));
		imgButton.setOnClickListener(createCloseClickListener(adContainer));
		return imgButton;
	}

	private View.OnClickListener createCloseClickListener(
			final SFYAdContainer adContainer) {
		// Clicks reach the same container close() as the back key in buildDialog.
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.info("close click");
				adContainer.close();
			}
		};
	}
}
