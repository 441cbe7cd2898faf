/*
 * Builds the navigation drawer's two-level menu: a list of parent entries, some holding child
 * entries, each with a resource id, an icon and a label read from the given context's string
 * resources. getItems fixes the order of the twelve parents and their children on every call.
 * getExpandPosition searches such a list for the parent that must be opened to reveal a given
 * child id. Every public MENU_ID constant is the id of an entry with no children, so a clicked
 * entry's id can be compared against these names.
 */
package com.galvimex.andpsghand.menu;

import android.content.Context;
import android.content.res.Resources;

import com.galvimex.andpsghand.R;

import java.util.ArrayList;
import java.util.List;

public class Items {

    /**
     * Each constant aliases an R.id value, and getItems uses the same values as entry ids, so the
     * two stay in step only while both refer to the same resource ids.
     */
    public static final int MENU_ID_RANKING = R.id.ribbon_menu_team_ranking;
    public static final int MENU_ID_SQUAD = R.id.ribbon_menu_team_compo;
    public static final int MENU_ID_STATS = R.id.ribbon_menu_team_stats;
    public static final int MENU_ID_TV = R.id.ribbon_menu_videos;
    public static final int MENU_ID_SHARE = R.id.ribbon_menu_share;
    public static final int MENU_ID_TWITTER = R.id.ribbon_menu_social_twitter;
    public static final int MENU_ID_FACEBOOK = R.id.ribbon_menu_social_facebook;
    public static final int MENU_ID_SHOP = R.id.ribbon_menu_shop;
    public static final int MENU_ID_INSTAGRAM = R.id.ribbon_menu_photos_instagram;
    public static final int MENU_ID_MATCH_NIGHT = R.id.ribbon_menu_info_sdm;
    public static final int MENU_ID_MAPS_INFO = R.id.ribbon_menu_plans_infos;
    public static final int MENU_ID_CLUB = R.id.ribbon_menu_club;
    public static final int MENU_ID_ACTU_NEWS = R.id.ribbon_menu_actu;
    public static final int MENU_ID_FOTOFAN = R.id.ribbon_menu_photos_fotofan;
    public static final int MENU_ID_HOME = R.id.ribbon_menu_home;
    public static final int MENU_ID_SCHEDULE = R.id.ribbon_menu_calendar;
    public static final int MENU_ID_PHOTOS = R.id.ribbon_menu_photos_photos;
    public static final int MENU_ID_NEWS_MATCH = R.id.ribbon_menu_news_match;
    public static final int MENU_ID_TICKETS = R.id.ribbon_menu_tickets;


    /**
     * Builds a fresh list on each call, so a caller may change it without affecting later calls.
     * Parents with children get their own group id from R.id instead of a MENU_ID constant. The
     * resulting indexes are: home 0, ribbon_menu_actu_group 1, ribbon_menu_team 2, calendar 3,
     * videos 4, ribbon_menu_social 5, ribbon_menu_photos 6, tickets 7, shop 8, ribbon_menu_info 9,
     * club 10, share 11.
     */
    public static ArrayList <MenuParentItem> getItems(Context context) {
        Resources resources = context.getResources();
        ArrayList <MenuParentItem> groups = new ArrayList<>();

        // Added first, so it sits at index 0; since it has no children, getExpandPosition stops on
        // it with -1 for MENU_ID_HOME.
        groups.add(new MenuParentItem(MENU_ID_HOME,
                R.drawable.ico_home,
                resources.getString(R.string.menu_home)));

        // The group has its own id, so getExpandPosition finds MENU_ID_ACTU_NEWS, its first child,
        // in it and returns 1.
        MenuParentItem tempGroup = new MenuParentItem(R.id.ribbon_menu_actu_group,
                R.drawable.ico_actu,
                resources.getString(R.string.menu_actu));
        tempGroup.addItem(new MenuChildItem(MENU_ID_ACTU_NEWS,
                R.drawable.ico_actu_news,
                resources.getString(R.string.menu_actu_news)));
        tempGroup.addItem(new MenuChildItem(MENU_ID_NEWS_MATCH,
                R.drawable.ico_actu_match,
                resources.getString(R.string.menu_actu_match)));
        groups.add(tempGroup);

        // Children keep the order of their addItem calls, so squad, ranking and stats appear in
        // that order under this group at index 2; MENU_ID_STATS therefore expands position 2.
        tempGroup = new MenuParentItem(R.id.ribbon_menu_team,
                R.drawable.ico_team,
                resources.getString(R.string.menu_team));

        tempGroup.addItem(new MenuChildItem(MENU_ID_SQUAD,
                R.drawable.ico_compo,
                resources.getString(R.string.menu_team_compo)));
        tempGroup.addItem(new MenuChildItem(MENU_ID_RANKING,
                R.drawable.ico_ranking,
                resources.getString(R.string.menu_team_ranking)));
        tempGroup.addItem(new MenuChildItem(MENU_ID_STATS,
                R.drawable.ico_stats,
                resources.getString(R.string.menu_team_stats)));
        groups.add(tempGroup);

        groups.add(new MenuParentItem(MENU_ID_SCHEDULE,
                R.drawable.ico_calendar,
                resources.getString(R.string.menu_calendar)));

        groups.add(new MenuParentItem(MENU_ID_TV,
                R.drawable.ico_video,
                resources.getString(R.string.menu_videos)));


        // Index 5, with Facebook above Twitter because of the addItem order.
        tempGroup = new MenuParentItem(R.id.ribbon_menu_social,
                R.drawable.ico_socia,
                resources.getString(R.string.menu_social));

        tempGroup.addItem(new MenuChildItem(MENU_ID_FACEBOOK,
                R.drawable.ico_facebook,
                resources.getString(R.string.menu_social_facebook)));

        tempGroup.addItem(new MenuChildItem(MENU_ID_TWITTER,
                R.drawable.ico_twitter,
                resources.getString(R.string.menu_social_twitter)));


        groups.add(tempGroup);
        // Index 6: MENU_ID_PHOTOS, which AlbumsActivity returns from getRibbonMenuId, is a child
        // here, so getExpandPosition gives 6 for it.
        tempGroup = new MenuParentItem(R.id.ribbon_menu_photos,
                R.drawable.ico_photos,
                resources.getString(R.string.menu_photos));

        tempGroup.addItem(new MenuChildItem(MENU_ID_FOTOFAN,
                R.drawable.ico_fotofan,
                resources.getString(R.string.menu_photos_fotofan)));
        tempGroup.addItem(new MenuChildItem(MENU_ID_INSTAGRAM,
                R.drawable.ico_instagram,
                resources.getString(R.string.menu_photos_instagram)));
        tempGroup.addItem(new MenuChildItem(MENU_ID_PHOTOS,
                R.drawable.ico_photos_photos,
                resources.getString(R.string.menu_photos_photos)));
        groups.add(tempGroup);

        groups.add(new MenuParentItem(MENU_ID_TICKETS,
                R.drawable.ico_tickets,
                resources.getString(R.string.menu_tickets)));

        groups.add(new MenuParentItem(MENU_ID_SHOP,
                R.drawable.ico_shop,
                resources.getString(R.string.menu_shop)));

        // Index 9, so MENU_ID_MATCH_NIGHT and MENU_ID_MAPS_INFO both expand position 9.
        tempGroup = new MenuParentItem(R.id.ribbon_menu_info,
                R.drawable.ico_infos,
                resources.getString(R.string.menu_info));

        tempGroup.addItem(new MenuChildItem(MENU_ID_MATCH_NIGHT,
                R.drawable.ico_sdm,
                resources.getString(R.string.menu_info_sdm)));
        tempGroup.addItem(new MenuChildItem(MENU_ID_MAPS_INFO,
                R.drawable.ico_plans_infos,
                resources.getString(R.string.menu_plans_infos)));
        groups.add(tempGroup);

        groups.add(new MenuParentItem(MENU_ID_CLUB,
                R.drawable.ico_club,
                resources.getString(R.string.menu_club)));

        groups.add(new MenuParentItem(MENU_ID_SHARE,
                R.drawable.ico_share,
                resources.getString(R.string.menu_share)));

        return groups;
    }

    /* Returns the index of the group whose child has the given id, or -1 if none (or if a group itself has it). */
    public static int getExpandPosition(List<MenuParentItem> groups, int id) {

        // Groups are scanned in list order and the first match wins, so a duplicate id later in
        // the list is never reached. A parent whose own id matches ends the search at once with
        // -1, since a top-level entry needs no group opened; e.g. MENU_ID_SCHEDULE stops at index
        // 3. An empty list, or an id found nowhere, falls through to the final -1.
        for (int i = 0; i < groups.size(); i++) {
            MenuParentItem group = groups.get(i);
            if (group.id == id) {
                return -1;
            }
            for (MenuChildItem child : group.children) {
                if (child.id == id) {
                    return i;
                }
            }
        }
        return -1;
    }
}
