/*
 * Data holder for one pop-up menu entry: an id, a display name and an icon resource id.
 */
package org.apache.cordova.plugins.app.module;

public class KZPopMenuItem {
    public String id;
    public String name;
    public int iconRes;

}
