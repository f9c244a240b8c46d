/*
 * Wraps the Tencent SDK to share a ShareContent to QQ chat or QZone. register creates the Tencent
 * instance that both share methods use, so it must be called first. Each share writes the
 * content's bitmap as a 200x200 PNG into the app cache and passes that local path as the image.
 */
package com.sohu.kuaizhan.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class QQShareUtil {

	Tencent mTencentApi;

	public QQShareUtil() {

	}

	/**
	 * Returns the same instance it stores, so the caller can hand it on.
	 */
	public Tencent register(Context context, ShareConfig config) {
		mTencentApi = Tencent.createInstance(config.qqId, context);
		return mTencentApi;
	}

	public void shareToQQ(Activity activity, ShareContent shareContent) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareContent.title);
		params.putString("summary", shareContent.description);
		params.putString("targetUrl", shareContent.url);
		params.putString("imageUrl", getImagePath(activity, shareContent.image));
		mTencentApi.shareToQQ(activity, params, null);
	}

	public void shareToQZone(Activity activity, ShareContent shareContent) {
		Bundle params = new Bundle();
		params.putString("title", shareContent.title);
		params.putString("summary", shareContent.description);
		params.putString("targetUrl", shareContent.url);
		// QZone takes the image as a list, here holding one path.
		ArrayList<String> imagePaths = new ArrayList<>();
		imagePaths.add(getImagePath(activity, shareContent.image));
		params.putStringArrayList("imageUrl", imagePaths);
		mTencentApi.shareToQzone(activity, params, null);
	}

	private static String SHARE_DIR = "share";
	
	private String getImagePath(Context context, Bitmap bitmap) {
		// Scaling ignores aspect ratio, so a 400x100 bitmap becomes 200x200.
		bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
		String shareDir = context.getCacheDir().getAbsolutePath() + File.separator + SHARE_DIR ;
		File f = new File(shareDir);
		// Earlier share images in the directory are deleted first, so only the newest file remains
		// and paths returned before no longer exist.
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				if (null != files && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
				}
			}
		} else {
			f.mkdir();
		}
		// A millisecond timestamp gives each file a fresh name.
		String fileName = System.currentTimeMillis() + "_logo.png";
		File file = new File(shareDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Shows a short toast on success or error; cancel is silent.
	 */
	public static class BaseUiListener implements IUiListener {

		Context mContext;

		public BaseUiListener(Context context) {
			mContext = context;
		}

		@Override
		public void onComplete(Object o) {
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError uiError) {
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}

	}
}
