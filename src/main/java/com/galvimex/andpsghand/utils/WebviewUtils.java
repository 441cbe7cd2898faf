/*
 * Rewrites every iframe in an HTML fragment to span the screen width, scales its height to match,
 * and returns the whole parsed Jsoup document as HTML, or an empty string for null input.
 */
package com.galvimex.andpsghand.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galvimex.andpsghand.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebviewUtils {
	public static final String BASE_URL = "http://base";
	public static final String MIME = "text/html";
	public static final String ENCODING = "/*UTF-8*/charset=utf-8";
	public static final String FONT_FILE = "PSG-Regular.otf";

	private static final String TAG = WebviewUtils.class.getSimpleName();

	public static String optimizeIframe(String data, Context context) {
		String html = "";
		if (data != null) {
			Document doc = Jsoup.parse(data);
			Elements iframes = doc.select("iframe");
			for (Element iframe : iframes) {

				DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
				int screenWidth = displayMetrics.widthPixels;

				float ratio = 1;
				int iframeHeight = 0;
				try {
					// ratio is the screen width over the iframe's declared width. If that width is
					// not a number, ratio stays 1 and the height is never parsed, so no height is
					// set.
					ratio = (float) screenWidth / Integer.valueOf(iframe.attr("width"));
					iframeHeight = Integer.valueOf(iframe.attr("height"));
				} catch (NumberFormatException e) {
					Log.e(TAG, e.getMessage());
				}

				iframe.attr("width", "100%").attr("max-width", "100%").attr("allowfullscreen", "true");

				if (iframeHeight > 0) {
					int gap = context.getResources().getDimensionPixelOffset(R.dimen.video_padding) * 2;
					// Scales the height by ratio, divides by density and removes twice the
					// padding: screen 1080, width 540, height 300, density 3 and padding 8 give
					// 300 × 2 / 3 − 16 = 184, written as "184px".
					int requiredHeightDp = (int) (iframeHeight * ratio / displayMetrics.density) - gap;

					iframe.attr("height", String.valueOf(requiredHeightDp) + "px");
				}

			}
			html = doc.html();
		} else {
			html = "";
		}
		return html;
	}
}
