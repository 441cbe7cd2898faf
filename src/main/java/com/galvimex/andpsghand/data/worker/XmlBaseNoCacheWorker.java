/*
 * Adapts the string-response worker to XML: the downloaded text is fed to a pull parser, and
 * subclasses only implement parseXml to fill the bundle.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andpsghand.R;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlBaseNoCacheWorker extends XmlWorker {

    public XmlBaseNoCacheWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace handling off, prefixed tags keep their full "prefix:name" as the
            // element name.
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(json));

            bundle = parseXml(parser, bundle);
        } catch (Exception e) {
            Log.e(TAG, mContext.getString(R.string.xml_error), e);
        }

        return bundle;
    }

    public abstract Bundle parseXml(XmlPullParser parser, Bundle bundle)
            throws XmlPullParserException, IOException;

}
