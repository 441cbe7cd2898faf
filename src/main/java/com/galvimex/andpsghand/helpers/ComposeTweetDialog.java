/*
 * Dialog for writing and sending a tweet, seeded with optional text from its arguments. The send
 * button shows a live count of characters left out of 140 and turns disabled once the count goes
 * negative. Send hands the text to the Twitter worker through loadRequest. The success or error
 * callback then shows a toast and closes the dialog, and a posted tweet is also broadcast with its
 * status.
 */
package com.galvimex.andpsghand.helpers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.abstracts.TwitterDialogFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService;

public class ComposeTweetDialog extends TwitterDialogFragment {

    public static final String ACTION_TWEET_COMPOSED = "com.galvimex.andpsghand.TWEET_COMPOSED";
    public static final String EXTRA_TEXT = "extra_text";
    public static final String TAG = ComposeTweetDialog.class.getName();
    /**
     * Limit for the counter, compared against String and Editable length(), which counts UTF-16
     * chars rather than code points.
     */
    private static final int MAX_TWEET_LENGTH = 140;
    private EditText mEditText;
    private TextView mPositive;

    public static ComposeTweetDialog newInstance(final String text) {
        Bundle bundle = new Bundle();
        // null becomes an empty string, so onCreateDialog can read the text without a null check.
        bundle.putString(EXTRA_TEXT, text == null ? "" : text);
        ComposeTweetDialog fragment = new ComposeTweetDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated with no parent, since the Dialog supplies the window.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.compose_twitt_alert, null);
        String tweet = getArguments().getString(EXTRA_TEXT);
        if (!TextUtils.isEmpty(tweet)) {
            // The trailing space lets the user type straight after the seeded text; e.g. "Allez"
            // becomes "Allez " and the counter starts at 140 - 6 = 134.
            tweet = tweet + " ";
        }
        int length = MAX_TWEET_LENGTH - tweet.length();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The window's params are copied and then widened, so the dialog spans the screen width
        // with a height that fits its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        final TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
        cancel.setText(getString(R.string.dialog_annuler).toUpperCase());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        mPositive = (TextView) view.findViewById(R.id.send_btn);
        mPositive.setText(getString(R.string.twitter_send, length));
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sends the current text. The outcome arrives later in onRequestFinishedSuccess or
                // onRequestFinishedError, which close the dialog.
                loadRequest(TwitterService.WORKER_TYPE.SEND_TWEET,
                        TwitterRequestManagerHelper.sendTweetBundle(mEditText.getText().toString()));
            }
        });

        mEditText = (EditText) view.findViewById(R.id.tweet_text);
        mEditText.setText(tweet);
        // Places the cursor at the end of the seeded text.
        mEditText.setSelection(mEditText.getText().length());
        // Added after setText, so the seeded text does not fire the watcher; the first label is
        // the one set above.
        mEditText.addTextChangedListener(mTextChangeListener);
        return dialog;
    }

    private TextWatcher mTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Recomputed on each edit; e.g. 150 chars gives -10, which is shown on the button and
            // disables sending until the text is cut.
            int length = MAX_TWEET_LENGTH - s.length();
            mPositive.setText(getString(R.string.twitter_send, length));
            mPositive.setEnabled(length >= 0);
        }
    };

    @Override
    public void onRequestFinishedSuccess(final TwitterService.WORKER_TYPE workerType, final Bundle payload) {
        switch (workerType) {
            case SEND_TWEET:
                // The worker's payload holds the outcome under "result"; false means the request
                // ran but the tweet was not posted.
                boolean ok = payload.getBoolean("result");
                if (ok) {
                    Toast.makeText(getActivity(), R.string.toast_tweet_poste, Toast.LENGTH_LONG).show();

                    TwitterUpdate status = payload.getParcelable("status");
                    // Notify listeners that a tweet was posted
                    Intent intent = new Intent("com.galvimex.andcanal.TweetAdded");
                    // The posted status travels as a parcelable extra to any receiver registered
                    // for this action.
                    intent.putExtra("status", status);
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(intent);
                    }

                    // DialogFragment.dismiss can throw IllegalStateException once the state has
                    // been saved; the error is logged instead of crashing.
                    try {
                        dismiss();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                    dismiss();

                } else {
                    Toast.makeText(getActivity(), R.string.toast_tweet_non_poste, Toast.LENGTH_LONG).show();

                    try {
                        dismiss();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(final TwitterService.WORKER_TYPE workerType, final Bundle payload) {
        switch (workerType) {
            case SEND_TWEET:
                // A failed request also closes the dialog, so the typed text is gone and must be
                // entered again.
                Toast.makeText(getActivity(), R.string.toast_tweet_non_poste, Toast.LENGTH_LONG).show();

                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                break;
            default:
                break;
        }
    }

}
