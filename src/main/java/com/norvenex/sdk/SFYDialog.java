package com.norvenex.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

import com.norvenex.sdk.utils.Config;
import com.norvenex.sdk.utils.Log;

/**
 * SFYDialog
 * 
 */
final public class SFYDialog extends Dialog {

	public ImageButton closeButton;
	
	/**
	 * Create a new Dialog
	 * @param context The parent context
	 * @param theme The theme (e.g. no title bar)
	 */
	public SFYDialog(Context context, int theme) {
        super(context,theme);
    }

	/**
	 * Create a new Dialog
	 * @param context The parent context
	 * @param cancelable True if cancelable
	 * @param cancelListener The cancel listener
	 */
	public SFYDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

	/**
	 * Create a new Dialog
	 * @param context The parent context
	 */
	public SFYDialog(Context context) {
        super(context);
    }

	/**
	 * Set the close button visibility
	 * @param index The visibility (e.g. View.VISIBLE)
	 */
	public void setCloseButtonImageVisibility(int index){
		if(closeButton != null)
			if(index == View.VISIBLE)
			{
				Log.info("closebutton");
				closeButton.setImageBitmap(Config.getCloseButtonImage());
			}else
				closeButton.setImageResource(0);
	}
}
