/*
 * Shows one match card, the previous or the next match, built only from the fragment arguments,
 * since both request callbacks do nothing. onViewCreated reads an ItemCalendar under "result" and
 * an int "type", then updateUI fills the date and matchday, both team logos through Picasso, the
 * scores and a title chosen by type. With no match it hides the match views and shows an
 * inter-season image instead. A tap on the card opens "inter_season_link" through an ACTION_VIEW
 * intent only when type is -1.
 */
package com.galvimex.andpsghand.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataFragment;
import com.galvimex.andpsghand.bo.ItemCalendar;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.utils.DateUtils;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;

public class MatchHomeFragment extends NetcoDataFragment implements View.OnClickListener {

    protected TextView mTitle;
    protected TextView mTvScoreHome;
    protected TextView mTvScoreAway;
    protected TextView mTvMatchDateDay;
    protected ImageView mPictureTeamLeft;
    protected ImageView mPictureTeamRight;
    /**
     * Separator placed between the formatted date and the matchday label.
     */
    private final String SPACED_DASH = " - ";

    public ItemCalendar mMatch;
    /**
     * Compared with TYPE ordinals; -1 marks the inter-season card in onClick. getInt yields 0 when
     * the key is absent, which reads as PREV.
     */
    private int mType;
    protected int mMatchIndex = 0;

    /**
     * PREV is 0 and NEXT is 1; the "type" argument must use these ordinals.
     */
    public enum TYPE {
        PREV,
        NEXT
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_match_cell_home, container, false);
        mTitle = (TextView) view.findViewById(R.id.match_title);
        mTvScoreHome = (TextView) view.findViewById(R.id.scorehome);
        mTvScoreAway = (TextView) view.findViewById(R.id.scoreaway);
        mTvMatchDateDay = (TextView) view.findViewById(R.id.match_date_day);
        mPictureTeamLeft = (ImageView) view.findViewById(R.id.homeLogo);
        mPictureTeamRight = (ImageView) view.findViewById(R.id.awayLogo);

        // The font is loaded from assets on each view creation and applied to all four text views.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "PSG-Regular.otf");

        mTvScoreHome.setTypeface(font);
        mTvScoreAway.setTypeface(font);
        mTitle.setTypeface(font);
        mTvMatchDateDay.setTypeface(font);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments nothing is filled in and the card gets no click listener.
        if (args != null) {
            mMatch = args.getParcelable("result");
            mType = args.getInt("type");
            updateUI(mMatch);

            findViewById(R.id.match_layout).setOnClickListener(this);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    protected void updateUI(ItemCalendar match) {
        Resources res = getResources();
        if (match != null) {
            // Date, separator and matchday label are joined; when getJournee returns an empty
            // string the text ends with " - ".
            String formattedDate = DateUtils.fromDateToStr(DateUtils.nextPrevFormat, match.date);
            String date_day = formattedDate + SPACED_DASH + getJournee(match.day);
            mTvMatchDateDay.setText(date_day);

            // Home logo goes left and away logo right; the launcher icon shows until each image
            // loads, and fit() scales it to the view's size.
            Picasso.with(getActivity()).load(match.logodom).placeholder(R.drawable.ic_launcher).fit().centerCrop().into(mPictureTeamLeft);
            Picasso.with(getActivity()).load(match.logoext).placeholder(R.drawable.ic_launcher).fit().centerCrop().into(mPictureTeamRight);

            mTvScoreHome.setText(Utils.toString(match.scoredom));
            mTvScoreAway.setText(Utils.toString(match.scoreext));

            String title = "";
            // Any other type, such as -1, leaves the title empty.
            if (mType == TYPE.PREV.ordinal()) {
                title = res.getString(R.string.prev_title);
            } else if (mType == TYPE.NEXT.ordinal()) {
                title = res.getString(R.string.next_title);
            }
            mTitle.setText(title);
        } else {
            // No match: show the inter-season image instead
            String img = getArguments().getString("inter_season_img");
            AsyncImageView imgv = (AsyncImageView) findViewById(R.id.img_interseason);
            imgv.setUrl(img);
            imgv.setVisibility(View.VISIBLE);
            mTvMatchDateDay.setVisibility(View.GONE);
            mPictureTeamLeft.setVisibility(View.GONE);
            mPictureTeamRight.setVisibility(View.GONE);
            mTvScoreHome.setVisibility(View.GONE);
            mTvScoreAway.setVisibility(View.GONE);
            findViewById(R.id.vs).setVisibility(View.GONE);
            findViewById(R.id.bar_left).setVisibility(View.GONE);
            findViewById(R.id.bar_right).setVisibility(View.GONE);
            findViewById(R.id.match_layout).setBackgroundColor(res.getColor(android.R.color.transparent));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_layout:
                // Only the inter-season card with a non-null link reacts; taps on previous or next
                // match cards do nothing.
                if (mType == -1) {
                    String link = getArguments().getString("inter_season_link");
                    if (link != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * If checkJournee yields 5, the result is the calendar_journee string, a space and 5; a null
     * from it gives an empty string.
     */
    public String getJournee(String day) {
        String journeeN = "";

        Integer dayInt = DateUtils.checkJournee(day);
        if (dayInt != null) {
            journeeN = String.valueOf(getActivity().getString(R.string.calendar_journee) + " " + dayInt);
        }
        return journeeN;
    }
}
