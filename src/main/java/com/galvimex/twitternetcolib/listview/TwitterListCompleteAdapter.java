/*
 * Adapter that turns each tweet into a list row, reusing inflated rows through a cached holder.
 * For a retweet, the row shows the original status's author, time, avatar, photo flag and text,
 * plus a "retweeted by" line naming the retweeting user; otherwise it shows the status's own
 * fields. doGetView fills the header and tags the optional action buttons with the row position.
 * It then asks getUpdateText for the body, in which short links are swapped for their display
 * forms and made clickable. getUpdateText also shows the first photo in the shared image.
 */
package com.galvimex.twitternetcolib.listview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.abstracts.TwitterAdapterInterface;
import com.galvimex.twitternetcolib.bo.MediaEntity;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.bo.UrlEntity;

public class TwitterListCompleteAdapter extends TwitterListAdapter{

    /**
     * Body text used when the status has no text, so getUpdateText starts from an empty builder
     * and only clears the shared image.
     */
    public static final String EMPTY_STRING = "";
    /**
     * Prefix that URL entities must carry to be linked; "https" addresses also match because they
     * start with it.
     */
    public static final String HTTP = "http";

    /** Set to true to change the name to UPPERCASE **/
    private boolean mToUppercase = true;

    // ===========================================================
    // Constructors
    // ===========================================================
    
    public TwitterListCompleteAdapter(Context context, int loadingResId) {
        super(context, loadingResId);
    }

    public TwitterListCompleteAdapter(Context context, int loadingResId, int errorResId) {
        super(context, loadingResId, errorResId);
    }

    public TwitterListCompleteAdapter(Context context, int loadingResId, boolean singleTweet) {
        super(context, loadingResId, singleTweet);
    }

    public TwitterListCompleteAdapter(Context context, int loadingResId, TwitterAdapterInterface adapterInterface) {
        super(context, loadingResId, adapterInterface);
    }

    public TwitterListCompleteAdapter(Context context, int loadingResId, boolean singleTweet, TwitterAdapterInterface adapterInterface) {
        super(context, loadingResId, singleTweet, adapterInterface);
    }

    /**
     * Delegates to the adapter-interface constructor, then replaces the default of upper-casing
     * names; passing false shows names exactly as received. Every other constructor keeps the
     * default of true.
     */
    public TwitterListCompleteAdapter(final Context context, int loadingResId,  TwitterAdapterInterface adapterInterface, boolean styledName) {
        this(context, loadingResId, adapterInterface);
        mToUppercase = styledName;
    }

    // ===========================================================
    // Class Methods
    // ===========================================================

    @Override
    protected View doGetView(int type, int position, View convertView, final ViewGroup parent) {
        final TwitterUpdate twitterUpdate = getItem(position);
        final ViewHolder holder;
        // A null convertView means a fresh row: inflate it and look up each child once, so
        // recycled rows skip these findViewById calls.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_twitter, parent, false);
            holder = new ViewHolder();
            holder.image = (AsyncImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.account = (TextView) convertView.findViewById(R.id.account);
            holder.retweetedBy = (TextView) convertView.findViewById(R.id.retweeted_by);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.retweeted = (ImageView) convertView.findViewById(R.id.retweeted);
            holder.favorited = (ImageView) convertView.findViewById(R.id.favorited);
            holder.replyButton = convertView.findViewById(R.id.replyBtn);
            holder.retweetButton = convertView.findViewById(R.id.retweetBtn);
            holder.favoriteButton = convertView.findViewById(R.id.favoriteBtn);
            holder.moreButton = convertView.findViewById(R.id.moreBtn);
            holder.sharedImage = (AsyncImageView) convertView.findViewById(R.id.sharedImage);
            // Listeners are attached only at inflation because one listener object serves every
            // row; the row it acts on is told apart by the tag set on each bind below.
            if(holder.replyButton != null){
                holder.replyButton.setOnClickListener(mOnReplyListener);
            }
            if(holder.retweetButton != null){
                holder.retweetButton.setOnClickListener(mOnRetweetListener);
            }
            if(holder.favoriteButton != null){
                holder.favoriteButton.setOnClickListener(mOnFavoriteListener);
            }
            if(holder.moreButton != null){
                holder.moreButton.setOnClickListener(mOnMoreListener);
            }
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

        // For a retweet, the header shows the original tweet's author and time, while the
        // retweeting user goes in retweetedBy.
        if(twitterUpdate.retweeted_status != null){
            holder.account.setText("@"+ twitterUpdate.retweeted_status.user.screen_name);
            String time = getTimeString(parent.getContext(), twitterUpdate.retweeted_status.created_at);
            holder.time.setText(time);
            holder.image.setUrl(twitterUpdate.retweeted_status.user.profile_image_url);
            if (!TextUtils.isEmpty(twitterUpdate.retweeted_status.user.name)) {
                if (mToUppercase) {
                    holder.title.setText(twitterUpdate.retweeted_status.user.name.toUpperCase());
                } else {
                    holder.title.setText(twitterUpdate.retweeted_status.user.name);
                }
            }
            // Fills the retweeted-by format string with the name of the user who retweeted, which
            // is the outer status's user, not the original author.
            holder.retweetedBy.setText(String.format(mRetweetedByString, twitterUpdate.user.name));
            holder.retweetedBy.setVisibility(View.VISIBLE);
            if(holder.photo != null){
                // The photo indicator shows whenever the original status has a media_entities list
                // at all.
                holder.photo.setVisibility(twitterUpdate.retweeted_status.media_entities != null ? View.VISIBLE : View.GONE);
            }
        }else{
            holder.account.setText("@"+twitterUpdate.user.screen_name);
            String time = getTimeString(parent.getContext(), twitterUpdate.created_at);
            holder.time.setText(time);
            holder.image.setUrl(twitterUpdate.user.profile_image_url);
            // Hidden explicitly because a recycled row may still show the retweeted-by line from
            // an earlier retweet.
            holder.retweetedBy.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(twitterUpdate.user.name)) {
                if (mToUppercase) {
                    holder.title.setText(twitterUpdate.user.name.toUpperCase());
                } else {
                    holder.title.setText(twitterUpdate.user.name);
                }
            }
            if(holder.photo != null) {
                holder.photo.setVisibility(twitterUpdate.media_entities != null ? View.VISIBLE : View.GONE);
            }
        }
        if(holder.retweeted != null) {
            // The retweeted and favorited markers read the outer status, not retweeted_status.
            holder.retweeted.setVisibility(twitterUpdate.isRetweetedByUser() ? View.VISIBLE : View.GONE);
        }
        if(holder.favorited != null) {
            holder.favorited.setVisibility(twitterUpdate.favorited ? View.VISIBLE : View.GONE);
        }
        if(holder.replyButton != null){
            // Re-tagged on every bind because a recycled view may have held another position; the
            // listeners set once at inflation receive this view.
            holder.replyButton.setTag(Integer.valueOf(position));
        }
        if(holder.retweetButton != null){
            holder.retweetButton.setTag(Integer.valueOf(position));
        }
        if(holder.favoriteButton != null){
            holder.favoriteButton.setTag(Integer.valueOf(position));
        }
        if(holder.moreButton != null){
            holder.moreButton.setTag(Integer.valueOf(position));
        }
        // The body and its entities come from the original status for a retweet, so entity URLs
        // are searched in the same text that is displayed.
        TwitterUpdate item = (twitterUpdate.retweeted_status != null) ? twitterUpdate.retweeted_status : twitterUpdate;
        String text = EMPTY_STRING;
        if(!TextUtils.isEmpty(item.text)) {
            // Html.fromHtml decodes entities such as &amp; in the tweet text; toString keeps only
            // the plain characters.
            Spanned spannedText = Html.fromHtml(item.text);
            text = spannedText.toString();
        }
        SpannableStringBuilder builder = getUpdateText(parent, item, holder, text);
        holder.text.setText(builder);
        // LinkMovementMethod is what delivers taps to the ClickableSpans added by getUpdateText;
        // without it the links would not respond.
        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    /**
     * Builds the body by copying text into a builder, then editing text and builder in step. Each
     * replacement is made at the same offset in both, so an index found in text is valid in the
     * builder. Photos are handled before plain URLs.
     */
    private SpannableStringBuilder getUpdateText(final ViewGroup parent, TwitterUpdate item, ViewHolder holder, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        ClickableSpan span;
        // Records whether sharedImage received a URL on this bind; if none did, the image is
        // cleared at the end so a recycled row stops showing an earlier tweet's photo.
        boolean imageSet = false;
        if (item.media_entities != null && item.media_entities.size() != 0) {
            for (MediaEntity mediaEntity : item.media_entities) {
                if (mediaEntity.isPhoto()){
                    final String url = mediaEntity.expanded_url;
                    // Only the first photo entity sets the shared image, even if its short URL is
                    // not found in the text.
                    if(!imageSet && holder.sharedImage != null) {
                        holder.sharedImage.setUrl(mediaEntity.media_url);
                        holder.sharedImage.setVisibility(View.VISIBLE);
                        imageSet = true;
                    }
                    // Searches the edited text rather than the builder; a photo whose short URL is
                    // absent gets no link, and the loop moves on to the next entity.
                    final int urlPosition = text.indexOf(mediaEntity.url);
                    if (urlPosition != -1) {
                        // set the click event
                        span = new ClickableSpan() {
                                // Opens the expanded URL in whatever activity handles ACTION_VIEW,
                                // started from the list's context.
                                @Override public void onClick(View widget) {
                                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    parent.getContext().startActivity(intent);
                                }
                            };
                        // replace the short url with its display form and link it; text follows
                        // the builder, so later offsets stay right
                        text = text.replaceFirst(mediaEntity.url, mediaEntity.display_url);
                        builder.replace(urlPosition, urlPosition + mediaEntity.url.length(), mediaEntity.display_url);
                        builder.setSpan(span, urlPosition, urlPosition + mediaEntity.display_url.length(), 0);
                        // Stops after the first photo whose short URL is found, so any further
                        // photo entities are neither linked nor rewritten.
                        break;
                    }
                }
            }
        }
        if (item.url_entities != null && item.url_entities.size() != 0) {
            for (UrlEntity urlEntity : item.url_entities) {
                // Entities whose expanded URL does not start with "http" are left as plain text.
                if (urlEntity.expanded_url.startsWith(HTTP)) {
                    final String url = urlEntity.expanded_url;
                    // Example: if a 14-character photo URL was replaced by a 7-character display
                    // form, a link originally at 30 is now found at 23 in both text and builder.
                    final int urlPosition = text.indexOf(urlEntity.url);
                    if (urlPosition != -1) {
                        // set the click event
                        span = new ClickableSpan() {
                                @Override public void onClick(View widget) {
                                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    parent.getContext().startActivity(intent);
                                }
                            };
                        // replace the short url with its display form and link it
                        text = text.replaceFirst(urlEntity.url, urlEntity.display_url);
                        // Only the first occurrence of each short URL is replaced and linked.
                        builder.replace(urlPosition, urlPosition + urlEntity.url.length(), urlEntity.display_url);
                        builder.setSpan(span, urlPosition, urlPosition + urlEntity.display_url.length(), 0);
                    }
                }
            }
        }
        // Clears the URL as well as hiding the view, so a recycled row's earlier image request
        // does not carry over.
        if(!imageSet && holder.sharedImage != null){
            holder.sharedImage.setUrl(null);
            holder.sharedImage.setVisibility(View.GONE);
        }
        return builder;
    }

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	private class ViewHolder{
        /**
         * The photo, retweeted and favorited views, the four buttons and sharedImage are
         * null-checked before use, so a layout may leave them out. image, title, time, text,
         * account and retweetedBy are used without checks and must exist in R.layout.item_twitter.
         */
        AsyncImageView image;
        TextView title;
        TextView time;
        TextView text;
        TextView account;
        TextView retweetedBy;
        View replyButton;
        View retweetButton;
        View favoriteButton;
        View moreButton;
        ImageView photo;
        ImageView retweeted;
        ImageView favorited;
        AsyncImageView sharedImage;
	}

}
