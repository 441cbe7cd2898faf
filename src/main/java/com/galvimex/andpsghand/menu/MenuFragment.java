/*
 * Builds the drawer menu as an expandable list over the groups from Items.getItems, and an inner
 * adapter reads mGroups for both groups and children. onCreateView must run first to set mGroups
 * and mList. onActivityCreated then reads the activity's current menu id, expands the group that
 * getExpandPosition returns for it, and redraws so the matching row shows selected. Clicks become
 * onDrawerItemClicked calls with the entry's id, so the host activity must implement both
 * NetcoActivityInterface and DrawerMenuClickListener.
 */
package com.galvimex.andpsghand.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoActivityInterface;

import java.util.ArrayList;

/**
 * The drawer's menu: the groups of Items.getItems(), whose groups with children expand. An entry
 * without children and every child are handed to the activity's DrawerMenuClickListener. The
 * current screen's entry is shown selected, in its expanded group.
 */
public class MenuFragment extends Fragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    /**
     * Implemented by the host activity, whose return value becomes the click handler's result, so
     * true marks the click as handled.
     */
    public interface DrawerMenuClickListener {
        boolean onDrawerItemClicked(int itemId);
    }

    private ArrayList<MenuParentItem> mGroups;
    private ExpandableListView mList;
    /**
     * Id of the current screen's entry, and any row whose id equals it is shown selected.
     */
    private int mSelectedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = (ExpandableListView) inflater.inflate(R.layout.fgt_menu, container, false);
        mGroups = Items.getItems(getActivity());
        mList.setAdapter(new MenuAdapter());
        mList.setOnGroupClickListener(this);
        mList.setOnChildClickListener(this);
        return mList;
    }

    /**
     * The current screen's entry is known once the activity is created (the menu is inflated
     * with the activity's base layout, before the screen's own views).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the redraw that follows, because row() compares each entry's id with it.
        mSelectedId = ((NetcoActivityInterface) getActivity()).getRibbonMenuId();
        // A negative position means no group needs expanding.
        int expanded = Items.getExpandPosition(mGroups, mSelectedId);
        if (expanded >= 0) {
            mList.expandGroup(expanded);
        }
        ((BaseExpandableListAdapter) mList.getExpandableListAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        MenuParentItem group = mGroups.get(groupPosition);
        // Returning false lets the list expand or collapse a group that has children, so only a
        // childless group acts as a menu entry itself.
        if (!group.children.isEmpty()) {
            return false;
        }
        return ((DrawerMenuClickListener) getActivity()).onDrawerItemClicked(group.id);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return ((DrawerMenuClickListener) getActivity())
                .onDrawerItemClicked(mGroups.get(groupPosition).children.get(childPosition).id);
    }

    private class MenuAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroups.get(groupPosition).children.size();
        }

        @Override
        public MenuParentItem getGroup(int groupPosition) {
            return mGroups.get(groupPosition);
        }

        @Override
        public MenuChildItem getChild(int groupPosition, int childPosition) {
            return mGroups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getGroup(groupPosition).id;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getChild(groupPosition, childPosition).id;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the entries' own ids, not their positions.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            MenuParentItem group = getGroup(groupPosition);
            return row(R.layout.item_menu_group, convertView, parent, group.id, group.icon, group.text);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            MenuChildItem child = getChild(groupPosition, childPosition);
            return row(R.layout.item_menu_child, convertView, parent, child.id, child.icon, child.text);
        }

        /**
         * Shared by group and child rows: a recycled row keeps its inflated layout, and only its
         * icon, text and selection are set again.
         */
        private View row(int layout, View convertView, ViewGroup parent, int id, int icon, String text) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            ((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(icon);
            ((TextView) row.findViewById(R.id.menu_text)).setText(text);
            // Recomputed on every bind so that a recycled row does not keep the highlight of the
            // entry it showed before.
            row.setSelected(id == mSelectedId);
            return row;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps every child enabled, so it can be clicked.
            return true;
        }
    }
}
