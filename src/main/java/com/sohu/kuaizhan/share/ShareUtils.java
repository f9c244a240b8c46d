/*
 * Entry point that builds the share dialog for the given config and content and shows it.
 */
package com.sohu.kuaizhan.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

public class ShareUtils
{
	public static void share(Activity activity, ShareConfig shareConfig,
								 ShareContent shareContent, ShareCallback shareCallback) {
		ShareWindow shareWindow = new ShareWindow(activity, shareConfig, shareContent, shareCallback);
		shareWindow.show();
	}

	/**
	 * ShareWindow passes it the Weibo or Tencent API it creates for a chosen target before the
	 * share call starts.
	 */
	public interface ShareCallback {

		void setWeiboApi(IWeiboShareAPI wbApi);

		void setSsoHandler(SsoHandler ssoHandler);

		void setTencentApi(Tencent tencentApi);
	}
}
