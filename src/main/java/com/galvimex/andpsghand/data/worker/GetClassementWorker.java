/*
 * Reads the league ranking XML feed and builds one ranking item per team element. getUrl returns a
 * fixed feed address, and parseXml walks the pull parser token by token. A start tag for a team
 * element opens a new item, and text tokens are remembered as they arrive. Each closing field tag
 * copies the last remembered text into the matching item field. The closing team tag appends the
 * item to the list, which ends up under "result" in the data bundle.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andpsghand.bo.RankingItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetClassementWorker extends XmlBaseNoCacheWorker {

    private final String URL = "http://www.lnh.fr/remote/equipes/paris/xml_saisonClassement.xml";

    public GetClassementWorker(Context c) {
        super(c);
    }

    /**
     * Tag name that opens a new item on its start tag and appends that item to the result on its
     * end tag.
     */
    private final String EQUIPE = "equipe";

    @Override
    public Bundle parseXml(XmlPullParser parser, Bundle data) throws XmlPullParserException, IOException {
        ArrayList<RankingItem> result = new ArrayList<>();
        // Stays null until the first team element opens, so field tags before it are ignored. It
        // is not reset when a team closes; the next team start tag replaces it.
        RankingItem rankingItem = null;
        // Not cleared at start tags, so a field receives whatever TEXT token came last before its
        // end tag. For an element with no text, that is the text seen before it.
        String value = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and end-of-document events. TextUtils.equals tolerates that
            // on start tags, and end tags always carry a name, so the string switch never receives
            // null.
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (TextUtils.equals(name, EQUIPE)) {
                        rankingItem = new RankingItem();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (rankingItem != null) {
                        // Each known field tag stores the remembered text as a string; any other
                        // tag name falls to default and changes nothing.
                        switch (name) {
                            case EQUIPE:
                                result.add(rankingItem);
                                break;
                            case "position":
                                rankingItem.position = value;
                                break;
                            case "equipeNom":
                                rankingItem.equipeNom = value;
                                break;
                            case "equipeLogo":
                                rankingItem.equipeLogo = value;
                                break;
                            case "totalMatch":
                                rankingItem.totalMatch = value;
                                break;
                            case "totalMatchDomicile":
                                rankingItem.totalMatchDomicile = value;
                                break;
                            case "totalMatchExterieur":
                                rankingItem.totalMatchExterieur = value;
                                break;
                            case "totalVictoire":
                                rankingItem.totalVictoire = value;
                                break;
                            case "totalNul":
                                rankingItem.totalNul = value;
                                break;
                            case "totalDefaite":
                                rankingItem.totalDefaite = value;
                                break;
                            case "totalPoint":
                                rankingItem.totalPoint = value;
                                break;
                            case "totalPointDomicile":
                                rankingItem.totalPointDomicile = value;
                                break;
                            case "totalPointExterieur":
                                rankingItem.totalPointExterieur = value;
                                break;
                            case "totalButPour":
                                rankingItem.totalButPour = value;
                                break;
                            case "totalButPourDomicile":
                                rankingItem.totalButPourDomicile = value;
                                break;
                            case "totalButPourExterieur":
                                rankingItem.totalButPourExterieur = value;
                                break;
                            case "totalButContre":
                                rankingItem.totalButContre = value;
                                break;
                            case "totalButContreDomicile":
                                rankingItem.totalButContreDomicile = value;
                                break;
                            case "totalButContreExterieur":
                                rankingItem.totalButContreExterieur = value;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    value = parser.getText();
                    break;
                default:
                    break;
            }
            // With nextToken, entity references and CDATA arrive as separate tokens, so only the
            // last TEXT token before an end tag is kept. For example, A &amp; B would store only "
            // B".
            eventType = parser.nextToken();
        }
        // The list goes into the caller's bundle, and that same bundle is returned.
        data.putParcelableArrayList("result", result);
        return data;
    }

    @Override
    public String getUrl(Bundle params) {
        // Ignores the request parameters; every call fetches the same feed.
        return URL;
    }
}
