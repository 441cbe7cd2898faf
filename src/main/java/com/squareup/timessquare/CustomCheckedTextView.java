/*
 * A calendar day cell that adds three custom drawable states (enabled, has data, even) and can
 * replace its text drawing with a bitmap fetched from a url. setUrl clears the current bitmap and
 * starts a background download. The download keeps its result only if the cell still holds the
 * same url, and then sets the source and padded target rectangles that onDraw uses. The state
 * setters refresh the drawable state only when a value actually changes, and onCreateDrawableState
 * merges in whichever custom states are on.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomCheckedTextView extends CheckedTextView {

  private boolean hasData = false;
  private boolean isEnabled = true;
  private boolean isEven = false;

  private Bitmap mBitmap;
  /**
   * Volatile because the download thread reads it to see whether the cell was rebound meanwhile.
   */
  private volatile String mUrl;
  private Rect mRectSrc;
  private Rect mRectDest;
  private Paint mPaint;

  public static final int[] STATE_HAS_DATA = {
      R.attr.cal_state_has_data
  };

  public static final int[] STATE_ENABLED = {
      R.attr.cal_state_enabled
  };

  public static final int[] STATE_EVEN = {
      R.attr.cal_state_even
  };

  public CustomCheckedTextView(Context context) {
    super(context);
    init();
  }

  public CustomCheckedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CustomCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  @Override
  public void setChecked(boolean checked) {
    super.setChecked(checked);
    refreshDrawableState();
  }

  public void setHasData(boolean b) {
    if (b != hasData) {
      hasData = b;
      refreshDrawableState();
    }
  }
  
  /**
   * Blocking network read, so it must not run on the UI thread. Returns null when the connection
   * or read throws IOException, or when the stream does not decode as an image.
   */
  public static Bitmap getBitmapFromURL(String src) {
    Bitmap myBitmap = null;
    try {
        URL url = new URL(src);
        HttpURLConnection connection=(HttpURLConnection)url.openConnection();
        connection.setDoInput(true);
        connection.connect();
        InputStream input = connection.getInputStream();
        myBitmap = BitmapFactory.decodeStream(input);
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return myBitmap;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
     super.onLayout(changed, left, top, right, bottom);
     
     // Target covers the whole view; a finished download replaces it with a rectangle inset by
     // logo_padding.
     mRectDest = new Rect(0, 0, getWidth(), getHeight());
  }
  
  /**
   * Passing null clears the logo and starts no download, so the cell falls back to its normal
   * drawing.
   */
  public void setUrl(String url) {
    
    mUrl = url;
    mBitmap = null;
    invalidate();

    if (url == null) {
      return;
    }
    
    new AsyncTask<String, Boolean, Bitmap>() {
      @Override
      protected Bitmap doInBackground(String... params) {
        String url = params[0];
        Bitmap bm = getBitmapFromURL(url);
        // A cell bound to another url since then keeps that one's picture, or none.
        if (!url.equals(mUrl)) {
          return null;
        }
        // Written from the background thread; onPostExecute then invalidates on the UI thread so
        // onDraw picks it up.
        mBitmap = bm;

        if (mBitmap != null) {
         mRectSrc = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
         int padding = (int) getResources().getDimension(R.dimen.logo_padding);
         mRectDest = new Rect(padding, padding, getWidth() - padding, getHeight() - padding);
        }

        return bm;
      }

      @Override
      protected void onPostExecute(Bitmap bm) {
        super.onPostExecute(bm);
        invalidate();
      }
    }.execute(url);
  }

  @Override
  protected void onDraw(Canvas canvas) {    
    // Draws only the logo, without the text, while a bitmap is set.
    if (mBitmap != null) {
      canvas.drawBitmap(mBitmap, mRectSrc, mRectDest, mPaint);
    } else {
      super.onDraw(canvas);
    }
  }

  public void setIsEnabled(boolean b) {
    if (b != isEnabled) {
      isEnabled = b;
      refreshDrawableState();
    }
  }

  public void setIsEven(boolean b) {
    if (b != isEven) {
      isEven = b;
      refreshDrawableState();
    }
  }

  public boolean getEnabled() {
    return isEnabled;
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // Reserves three extra slots, one for each custom state that may be merged below.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
    if (isEnabled) {
      mergeDrawableStates(drawableState, STATE_ENABLED);
    }
    if (hasData) {
      mergeDrawableStates(drawableState, STATE_HAS_DATA);
    }
    if (isEven) {
      mergeDrawableStates(drawableState, STATE_EVEN);
    }
    return drawableState;
  }

  private void init() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }
}
