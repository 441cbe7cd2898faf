/*
 * Turns tweet text into styled text with clickable links. The text is parsed as HTML and web URLs
 * are linkified. Then every URLSpan is swapped for a CustomTwitterURLSpan.
 */
package com.galvimex.andpsghand.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterHelper {
    public static final String AT_SIGN = "@";
    public static final String HASH_TAG = "#PSGHand ";
    public static final String PHOTO = "photo";

    private static Pattern sUrlPattern = Patterns.WEB_URL;
    /**
     * Returns the matched text itself, so each link's target is exactly the URL text found by
     * WEB_URL.
     */
    private static Linkify.TransformFilter filter = new Linkify.TransformFilter() {

        @Override
        public final String transformUrl(final Matcher match, final String url) {
            return match.group();
        }
    };

    public static Spannable addLinks(final String text, Context context) {
        // The text is parsed as HTML first, so entities are decoded before URL matching.
        Spannable spannedText = Spannable.Factory.getInstance().newSpannable(
                Html.fromHtml(text));
        Linkify.addLinks(spannedText, sUrlPattern, null, null, filter);
        return replaceURLSpans(spannedText, context);
    }

    /**
     * getSpans returns an array, so removing spans while looping over it is fine. Each replacement
     * keeps the original start and end, and it also catches URLSpans created by anchor tags in the
     * HTML.
     */
    private static Spannable replaceURLSpans(final Spannable spannable, Context context) {
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            CustomTwitterURLSpan span = new CustomTwitterURLSpan(urlSpan.getURL(), context);
            spannable.setSpan(span, start, end, 0);
        }
        return spannable;
    }
}
