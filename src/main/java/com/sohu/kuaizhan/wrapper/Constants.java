/*
 * String constants used as keys; SITE_ID and EXTRA_AD_URL are not final and can be reassigned.
 */
package com.sohu.kuaizhan.wrapper;

public class Constants {
	public static String SITE_ID = "site_id";

	public static String EXTRA_AD_URL = "extra_ad_url";

	public static final String KEY_PRE_VERSION = "pre_version";

	public static final String KEY_FIRST_IN = "first_in";

	public static final String KEY_COOKIE_PV = "cookie_pv";
}
