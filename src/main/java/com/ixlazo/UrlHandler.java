package com.ixlazo;

import android.util.Log;
import android.webkit.WebView;

import com.ixlazo.n57239.HomeActivity;

public class UrlHandler {

	private static final String PREFIX = "device://";

	private DeviceGeoHandler mGeoHandler = new DeviceGeoHandler();
	private DeviceLoadHandler mLoadHandler = new DeviceLoadHandler();
	private DeviceMediaHandler mMediaHandler = new DeviceMediaHandler();
	private DeviceSystemHandler mSystemHandler = new DeviceSystemHandler();
	private DeviceUiHandler mUiHandler = new DeviceUiHandler();

	public boolean handleUrl(WebView view, String url) {
		if (!url.startsWith(PREFIX))
			return false;

		String category = url.substring(PREFIX.length()).split("/")[0];
		// While this stays true, deviceUrlProcessed is not called here; load requests, ui requests
		// and system setAlias set it to false.
		boolean answersCallback = true;

		if ("geo".equals(category)) {
			mGeoHandler.handle(url);
		} else if ("load".equals(category)) {
			mLoadHandler.handle(url, view);
			answersCallback = false;
		} else if ("media".equals(category)) {
			mMediaHandler.handle(url, view);
		} else if ("system".equals(category)) {
			DeviceUrl deviceUrl = new DeviceUrl(url);
			mSystemHandler.handle(deviceUrl);
			answersCallback = !"setAlias".equalsIgnoreCase(deviceUrl.getMethod());
		} else if ("ui".equals(category)) {
			mUiHandler.handle(new DeviceUrl(url));
			answersCallback = false;
		} else {
			// An unknown category is still reported as handled, and no processed call follows.
			Log.d("model", "Dont know how to handle: " + url);
		}

		if (!answersCallback) {
			HomeActivity.mApp.deviceUrlProcessed();
		}
		return true;
	}
}
