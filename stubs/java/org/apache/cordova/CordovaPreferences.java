/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: the <preference>s of config.xml,
 * which the launching intent's extras override.
 */
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

public class CordovaPreferences {
    private final HashMap<String, String> mPrefs = new HashMap<>();
    private Bundle mPreferencesBundle;

    public void set(String name, String value) {
        mPrefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public void setPreferencesBundle(Bundle extras) {
        mPreferencesBundle = extras;
    }

    public boolean contains(String name) {
        return getString(name, null) != null;
    }

    public String getString(String name, String defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        if (mPreferencesBundle != null && mPreferencesBundle.get(name) != null) {
            return mPreferencesBundle.get(name).toString();
        }
        String value = mPrefs.get(name);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public int getInteger(String name, int defaultValue) {
        String value = getString(name, null);
        // colours such as 0xffffffff overflow an int, so they are decoded as longs
        return value != null ? (int) (long) Long.decode(value) : defaultValue;
    }
}
