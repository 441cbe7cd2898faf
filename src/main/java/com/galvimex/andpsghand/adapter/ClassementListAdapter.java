/*
 * Renders ranking rows with position, team name, matches played, points and team logo, alternating
 * the row style by position. Every row is disabled, so the list treats the rows as display only.
 * Rows are recycled through a ViewHolder stored in the view's tag. The team named "paris" is drawn
 * in a highlight colour and all others in white.
 */
package com.galvimex.andpsghand.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListAdapterGene;
import com.galvimex.andpsghand.bo.RankingItem;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.utils.EvenRelativeLayout;
import com.galvimex.utils.FullWidthAsyncImageView;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for the classement.
 */
public class ClassementListAdapter extends ListAdapterGene<RankingItem> {
    /**
     * This is matched against the raw team name ignoring case, so "Paris" and "PARIS" both select
     * the highlight colour.
     */
    public static final String PARIS = "paris";

    public ClassementListAdapter(List<RankingItem> items, Activity activity) {
        super(items, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the rows neither clickable nor selectable in
        // the ListView.
        return false;
    }

    private View getItemView(int position, View convertView) {
        final RankingItem item = mItems.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_classement, null);
            holder = new ViewHolder();
            holder.number = (TextCustomFontView) convertView.findViewById(R.id.number);
            holder.town = (TextCustomFontView) convertView.findViewById(R.id.town);
            holder.mj = (TextCustomFontView) convertView.findViewById(R.id.mj);
            holder.points = (TextCustomFontView) convertView.findViewById(R.id.points);
            holder.logo = (FullWidthAsyncImageView) convertView.findViewById(R.id.logo_left);
            holder.item_classement = (EvenRelativeLayout) convertView.findViewById(R.id.item_albums);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions (0, 2, 4, and so on) get the even style and odd positions the other one.
        // Both branches set it because a recycled row keeps the style of the row it last showed.
        if (position % 2 == 0) {
            holder.item_classement.setEven(true);
        } else {
            holder.item_classement.setEven(false);
        }
        holder.number.setText((String.valueOf(item.position)));
        // The name is upper-cased with the default locale. equipeNom must be non-null, since both
        // this line and the PARIS check call methods on it.
        holder.town.setText(String.valueOf(item.equipeNom.toUpperCase(Locale.getDefault())));
        // Both colours are set explicitly, so a recycled row that once showed Paris goes back to
        // white.
        if (item.equipeNom.equalsIgnoreCase(PARIS)) {
            holder.town.setTextColor(mActivity.getResources().getColor(R.color.rouge_light));
        } else {
            holder.town.setTextColor(mActivity.getResources().getColor(R.color.white));
        }
        holder.mj.setText(String.valueOf(item.totalMatch));
        holder.points.setText(String.valueOf(item.totalPoint));
        // String.valueOf turns a null logo into the text "null", and that text is what setUrl
        // receives.
        holder.logo.setUrl(String.valueOf(item.equipeLogo));
        return convertView;
    }

    protected static class ViewHolder {
        public TextCustomFontView number;
        public TextCustomFontView town;
        public TextCustomFontView mj;
        public TextCustomFontView points;
        public FullWidthAsyncImageView logo;
        public EvenRelativeLayout item_classement;
    }
}
