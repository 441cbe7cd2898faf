/*
 * Builds the Bundle arguments that the request workers read back, one static factory per kind of
 * request, all sharing the key constants declared here. A caller builds a bundle with one of these
 * methods, and a worker pulls values out under the same keys, so renaming a key here changes what
 * every worker finds. The builders keep no state, and each call returns a new Bundle.
 */
package com.galvimex.andpush.data;

import android.os.Bundle;

import com.galvimex.andpush.PushAlert;

import java.util.ArrayList;

public class RequestManagerHelper {
    /**
     * Separator for the team id list built in getRegisterAllTeamsAlertBundle.
     */
    private static final String COMMA = ",";

    public static final String PERSON_ID = "personId";
    public static final String MATCH = "match";
    public static final String MATCH_ID = "matchId";
    /**
     * Key for the string that RegisterTeamAlertGSM hands to GoogleCloudMessaging.register when no
     * registration id is stored yet.
     */
    public static final String REGISTRATION_ID = "REGISTRATION_ID";
    public static final String COMPETITION_ID = "compId";
    public static final String ALERT = "ALERT";
    public static final String TEAM_IDS = "teamIds";
    public static final String TEAM_ALERTS = "team_alerts";
    public static final String TEAM_ID = "teamId";
    public static final String TEAM_ID_2 = "teamId2";
    public static final String SEASON_ID = "seasonId";
    public static final String RANKING = "RANKING";
    public static final String HISTORIC = "HISTORIC";
    public static final String DATE = "date";
    public static final String TEAM = "team";
    /**
     * Key for the secret that the signing workers return from getSecretKey; getRegisterNSAPIBundle
     * is the builder here that sets it.
     */
    public static final String KEY = "KEY";
    public static final String ROUND_ID = "roundId";
    public static final String GAMEWEEK = "gameweek";
    public static final String IS_GAMEWEEK = "isGameWeek";
    public static final String INDEX = "index";
    public static final String INDEXES = "indexes";
    public static final String CURRENT_IDX = "currentIdx";
    public static final String RECEIVER_TABLE_TITLE_1 = "t1";
    public static final String RECEIVER_TABLE_TITLE_2 = "t2";
    public static final String RECEIVER_ROWS = "rows";
    public static final String RECEIVER_RESULT = "result";
    public static final String POSITION_SELECTED = "positionSelected";

    /**
     * Alert flag keys; RegisterTeamAlertGSM writes each one into its URL as 1 or 0 and treats all
     * four being false as removal of the team alert.
     */
    public static final String ACBUT = "ACBUT";
    public static final String ACTEMP = "ACTEMP";
    public static final String ACCOM = "ACCOM";
    public static final String ACCARD = "ACCARD";
    /**
     * Keys for the tag lists that UpdateTagsAlertsNSApi turns into the to_add and to_remove arrays
     * of its JSON body.
     */
    public static final String TAGS_ADD = "TAGS_ADD";
    public static final String TAGS_REMOVE = "TAGS_REMOVE";

    /**
     * Arguments for registering alerts for one team; ACCARD is not put, so a worker that reads it
     * with getBoolean gets false.
     */
    public static Bundle getRegisterTeamAlertBundle(long team_id, long compId, boolean acBut, boolean acTemp, boolean acCom, String regId) {
        Bundle params = new Bundle();
        params.putLong(TEAM_ID, team_id);
        params.putLong(COMPETITION_ID, compId);
        params.putBoolean(ACBUT, acBut);
        params.putBoolean(ACTEMP, acTemp);
        params.putBoolean(ACCOM, acCom);
        params.putString(REGISTRATION_ID, regId);

        return params;
    }

    /**
     * Joins the team ids into one comma-separated string, e.g. [3, 7, 12] gives 3,7,12 and an
     * empty list gives an empty string. A null list throws NullPointerException in the loop.
     */
    public static Bundle getRegisterAllTeamsAlertBundle(ArrayList<Long> teamIds, long compId, boolean acBut, boolean acTemp, boolean acCom) {
        Bundle params = new Bundle();
        StringBuilder adapter = new StringBuilder();
        for (Long teamId : teamIds) {
            adapter.append(teamId).append(COMMA);
        }
        // Drop the trailing comma
        if (adapter.length() > 0) {
            adapter.setLength(adapter.length() - 1);
        }
        params.putString(TEAM_IDS, adapter.toString());
        params.putLong(COMPETITION_ID, compId);
        params.putBoolean(ACBUT, acBut);
        params.putBoolean(ACTEMP, acTemp);
        params.putBoolean(ACCOM, acCom);

        return params;
    }

    public static Bundle getNotificationDetailsBundle(PushAlert push) {
        Bundle params = new Bundle();
        params.putParcelable(ALERT, push);

        return params;
    }

    public static Bundle getRegisterMatchAlertBundle(long matchId, boolean acBut, boolean acTemp, boolean acCom) {
        Bundle params = new Bundle();
        params.putLong(MATCH_ID, matchId);
        params.putBoolean(ACBUT, acBut);
        params.putBoolean(ACTEMP, acTemp);
        params.putBoolean(ACCOM, acCom);

        return params;
    }

    public static Bundle getUnregisterMatchAlertBundle(long matchId) {
        Bundle params = new Bundle();
        params.putLong(MATCH_ID, matchId);

        return params;
    }

    /**
     * Same result as the two-argument overload called with competition 0.
     */
    public static Bundle getUnregisterTeamAlertBundle(long team_id) {
        Bundle params = new Bundle();
        params.putLong(TEAM_ID, team_id);
        params.putLong(COMPETITION_ID, 0);

        return params;
    }

    public static Bundle getUnregisterTeamAlertBundle(long team_id, long competition) {
        Bundle params = new Bundle();
        params.putLong(TEAM_ID, team_id);
        params.putLong(COMPETITION_ID, competition);

        return params;
    }

    /**
     * Stores the match ids as a long array under MATCH_ID, the key that the single-match builders
     * use for one long, so a reader must use getLongArray for this bundle.
     * getRegisterAllMatchParams below fills the same keys with the same values.
     */
    public static Bundle getRegisterAllMatchBundle(long[] matches, boolean goalAlert, boolean tempAlert, boolean compoAlert, boolean cardAlert) {
        Bundle params = new Bundle();
        params.putLongArray(MATCH_ID, matches);
        params.putBoolean(ACBUT, goalAlert);
        params.putBoolean(ACTEMP, tempAlert);
        params.putBoolean(ACCOM, compoAlert);
        params.putBoolean(ACCARD, cardAlert);

        return params;
    }

    public static Bundle getRegisterAllMatchParams(long[] matches, boolean goalAlert, boolean tempAlert, boolean compoAlert, boolean cardAlert) {
        Bundle params = new Bundle();
        params.putLongArray(MATCH_ID, matches);
        params.putBoolean(ACBUT, goalAlert);
        params.putBoolean(ACTEMP, tempAlert);
        params.putBoolean(ACCOM, compoAlert);
        params.putBoolean(ACCARD, cardAlert);

        return params;
    }

    /**
     * Holds only the signing secret, which the NSApi workers read back from KEY.
     */
    public static Bundle getRegisterNSAPIBundle(String apiKey) {
        Bundle params = new Bundle();
        params.putString(KEY, apiKey);

        return params;
    }

    /**
     * A null list leaves its key unset; UpdateTagsAlertsNSApi then reads null and, as it does for
     * an empty list, leaves that array out of its JSON body.
     */
    public static Bundle getRegisterNSAPIMatchBundle(ArrayList<String> tags_add, ArrayList<String> tags_removed) {
        Bundle params = new Bundle();
        if (tags_add != null) {
            params.putStringArrayList(TAGS_ADD, tags_add);
        }
        if (tags_removed != null) {
            params.putStringArrayList(TAGS_REMOVE, tags_removed);
        }

        return params;
    }
}
