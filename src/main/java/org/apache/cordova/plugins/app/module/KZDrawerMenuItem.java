/*
 * Plain data holder for a drawer menu entry: an id and a display name.
 */
package org.apache.cordova.plugins.app.module;

public class KZDrawerMenuItem {
    public String id;
    public String name;

}
