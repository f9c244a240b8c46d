/*
 * Data holder for a pop-up menu: a title, color strings for the bars and title, and its item list.
 */
package org.apache.cordova.plugins.app.module;

import java.util.List;

public class KZPopMenu {
    public String title;
    public String actionBarColor;
    public String statusBarColor;
    public String titleColor;

    public List<KZPopMenuItem> menus;
}
