/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: reads res/xml/config.xml
 * (content src, preferences and plugin features).
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXmlParser {
    private String mLaunchUrl;
    private final CordovaPreferences mPreferences = new CordovaPreferences();
    private final ArrayList<PluginEntry> mPluginEntries = new ArrayList<>();

    public void parse(Context context) {
        // With no config.xml, id is 0 and getXml throws here; Cordova's parser logs and returns
        // instead.
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        XmlResourceParser xml = context.getResources().getXml(id);
        String service = null;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = xml.getName();
                if ("content".equals(tag)) {
                    // src is kept as written; Cordova's parser puts the app's www asset folder
                    // before a relative src.
                    mLaunchUrl = xml.getAttributeValue(null, "src");
                } else if ("preference".equals(tag)) {
                    mPreferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                } else if ("feature".equals(tag)) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(tag) && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    mPluginEntries.add(new PluginEntry(service, xml.getAttributeValue(null, "value")));
                }
            }
        } catch (Exception e) {
            LOG.w("ConfigXmlParser", "config.xml can't be read: " + e);
        } finally {
            xml.close();
        }
    }

    public CordovaPreferences getPreferences() {
        return mPreferences;
    }

    public String getLaunchUrl() {
        return mLaunchUrl;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return mPluginEntries;
    }
}
