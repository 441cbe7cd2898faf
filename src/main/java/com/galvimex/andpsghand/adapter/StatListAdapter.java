/*
 * Renders ItemStatistiques rows whose figures depend on the StatistiquesActivity.TYPE given at
 * construction. getView delegates to getItemView, which reuses recycled rows through a ViewHolder
 * tag, shades rows by position parity and fills rank, team name, two numbers and logo. Rows can't
 * be selected or clicked because isEnabled returns false for every position.
 */
package com.galvimex.andpsghand.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListAdapterGene;
import com.galvimex.andpsghand.bo.ItemStatistiques;
import com.galvimex.andpsghand.phone.StatistiquesActivity;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.utils.EvenRelativeLayout;
import com.galvimex.utils.FullWidthAsyncImageView;

import java.util.List;
import java.util.Locale;

public class StatListAdapter extends ListAdapterGene<ItemStatistiques> {

    /**
     * Selects which fields fill the mj and points columns; read on every bind.
     */
    public StatistiquesActivity.TYPE _type;

    public StatListAdapter(List<ItemStatistiques> items, Activity activity, StatistiquesActivity.TYPE type) {
        super(items, activity);
        _type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables selection and clicks for all rows.
        return false;
    }

    private View getItemView(int position, View convertView) {
        final ItemStatistiques tempItem = mItems.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_classement, null);

            viewHolder = new ViewHolder();
            viewHolder.number = (TextCustomFontView) convertView.findViewById(R.id.number);
            viewHolder.town = (TextCustomFontView) convertView.findViewById(R.id.town);
            viewHolder.mj = (TextCustomFontView) convertView.findViewById(R.id.mj);
            viewHolder.points = (TextCustomFontView) convertView.findViewById(R.id.points);
            viewHolder.logo = (FullWidthAsyncImageView) convertView.findViewById(R.id.logo_left);
            viewHolder.item_classement = (EvenRelativeLayout) convertView.findViewById(R.id.item_albums);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String temp_town = null;
        int temp_mj = 0;
        int temp_points = 0;
        String temp_logo = null;

        // Parity sets the shading, so positions 0 and 2 look alike and position 1 differs.
        if (position % 2 == 0) {
            viewHolder.item_classement.setEven(true);
        } else {
            viewHolder.item_classement.setEven(false);
        }


        // A team whose name equals "paris" ignoring case gets rouge_light text and any other team
        // white; with a null name the color stays as the recycled row had it.
        if (tempItem.equipenom != null)
            if (tempItem.equipenom.equalsIgnoreCase("paris"))
                viewHolder.town.setTextColor(mActivity.getResources().getColor(R.color.rouge_light));
            else
                viewHolder.town.setTextColor(mActivity.getResources().getColor(R.color.white));

        // ATTAQUE puts totalbutpour in the mj column and DEFENSE puts totalbutcontre there; both
        // show totalmatch as points and equipelogo as the logo, with the team name uppercased in
        // the default locale.
        if (_type == StatistiquesActivity.TYPE.ATTAQUE) {
            temp_town = tempItem.equipenom != null ? tempItem.equipenom.toUpperCase(
                    Locale.getDefault()) : "";
            temp_mj = tempItem.totalbutpour;
            temp_points = tempItem.totalmatch;
            temp_logo = tempItem.equipelogo;
        } else if (_type == StatistiquesActivity.TYPE.DEFENSE) {
            temp_town = tempItem.equipenom != null ? tempItem.equipenom.toUpperCase(
                    Locale.getDefault()) : "";
            temp_mj = tempItem.totalbutcontre;
            temp_points = tempItem.totalmatch;
            temp_logo = tempItem.equipelogo;
        } else if (_type == StatistiquesActivity.TYPE.EVOLUTION) {
            // EVOLUTION labels the row with the statistiques_journee string followed by
            // totalmatch, shows the parsed position field as points and hides mj, logo and rank;
            // Integer.parseInt throws NumberFormatException when position is not a whole number.
            temp_town = mActivity.getResources().getString(R.string.statistiques_journee) + " " +
                    tempItem.totalmatch;
            viewHolder.mj.setVisibility(View.INVISIBLE);
            temp_points = Integer.parseInt(tempItem.position);
            viewHolder.logo.setVisibility(View.INVISIBLE);
            viewHolder.number.setVisibility(View.GONE);
        }

        // Rank is one-based: position 0 shows 1.
        viewHolder.number.setText("" + (position + 1));
        viewHolder.town.setText(temp_town);
        viewHolder.mj.setText("" + temp_mj);
        viewHolder.points.setText("" + temp_points);
        // temp_logo stays null in EVOLUTION mode, where the logo is already hidden.
        viewHolder.logo.setUrl(temp_logo);
        return convertView;
    }

    protected static class ViewHolder {
        public TextCustomFontView number;
        public FullWidthAsyncImageView logo;
        public TextCustomFontView town;
        public TextCustomFontView mj;
        public TextCustomFontView points;
        public EvenRelativeLayout item_classement;

    }
}
