/*
 * Shows the players and then the staff in one list, filled by two requests started in onCreate.
 * Each successful result is appended to the player or staff list according to its worker type. The
 * adapter then rebuilds its rows as players followed by staff, so this order holds whichever
 * request finishes first. A failed request puts the no-connection text in the empty view, which
 * the list shows while it has no rows.
 */
package com.galvimex.andpsghand.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListAdapterGene;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.bo.PsgMember;
import com.galvimex.andpsghand.bo.PsgPlayer;
import com.galvimex.andpsghand.bo.PsgStaff;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

/**
 * The squad: the players (number, name, position, picture) then the staff (name, function).
 */
public class CompoActivity extends NetcoDataActivityWithDrawer {

    /**
     * Kept apart so that the staff always come after the players.
     */
    private final ArrayList<PsgMember> mPlayers = new ArrayList<PsgMember>();
    private final ArrayList<PsgMember> mStaff = new ArrayList<PsgMember>();
    private SquadAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new SquadAdapter();
        ListView list = (ListView) findViewById(R.id.listview);
        list.setEmptyView(findViewById(R.id.textNoResults));
        list.setAdapter(mAdapter);
        // Each result comes back through onRequestFinishedSuccess, tagged with its worker type.
        loadRequest(DataService.WORKER_TYPE.GET_PLAYERS, null);
        loadRequest(DataService.WORKER_TYPE.GET_STAFF, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_compo;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_team_compo;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // A payload without a "result" list is dropped, and the list stays unchanged.
        ArrayList<PsgMember> members = payload.getParcelableArrayList("result");
        if (members == null) {
            return;
        }
        (workerType == DataService.WORKER_TYPE.GET_PLAYERS ? mPlayers : mStaff).addAll(members);
        // Rebuilds the whole list from both sources after each result. Any worker type other than
        // GET_PLAYERS counts as staff.
        mAdapter.setMembers(mPlayers, mStaff);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        ((TextView) findViewById(R.id.textNoResults)).setText(R.string.no_connection_text);
    }

    private class SquadAdapter extends ListAdapterGene<PsgMember> {

        SquadAdapter() {
            super(new ArrayList<PsgMember>(), CompoActivity.this);
        }

        /**
         * Copies the players into a new list before appending the staff, so mPlayers itself is not
         * changed.
         */
        void setMembers(ArrayList<PsgMember> players, ArrayList<PsgMember> staff) {
            mItems = new ArrayList<PsgMember>(players);
            mItems.addAll(staff);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(mActivity).inflate(R.layout.item_compo, parent, false);
            PsgMember member = getItem(position);
            ((AsyncImageView) row.findViewById(R.id.compo_picture)).setUrl(member.img);
            ((TextView) row.findViewById(R.id.compo_name)).setText(member.name);
            String detail;
            // Any member that is not a PsgPlayer is cast to PsgStaff, so only these two kinds may
            // appear.
            if (member instanceof PsgPlayer) {
                PsgPlayer player = (PsgPlayer) member;
                // The compo_player format receives the number, then the position.
                detail = getString(R.string.compo_player, player.number, player.position);
            } else {
                detail = ((PsgStaff) member).function;
            }
            ((TextView) row.findViewById(R.id.compo_detail)).setText(detail);
            return row;
        }
    }
}
