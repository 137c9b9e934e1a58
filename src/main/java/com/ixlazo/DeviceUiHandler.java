/*
 * Carries out the "ui" device URLs. The method name from the URL picks one call on the running
 * HomeActivity.mApp, and the two methods that take parameters read them from the URL's JSON part
 * first. Missing or bad parameters end the request quietly, with no call made.
 */
package com.ixlazo;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixlazo.n57239.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUiHandler {

	/**
	 * Method names match without regard to case, so "HIDESPLASHSCREEN" works too; an unknown
	 * method does nothing.
	 */
	public void handle(DeviceUrl url) {
		String method = url.getMethod();

		if ("hideSplashScreen".equalsIgnoreCase(method)) {
			HomeActivity.mApp.hideSplashScreen();
		} else if ("showActivityIndicator".equalsIgnoreCase(method)) {
			HomeActivity.mApp.showActivityIndicator(true);
		} else if ("hideActivityIndicator".equalsIgnoreCase(method)) {
			HomeActivity.mApp.showActivityIndicator(false);
		} else if ("showAdvertisement".equalsIgnoreCase(method)) {
			handleShowAdvertisement(url.getParamsJson());
		} else if ("hideAdvertisement".equalsIgnoreCase(method)) {
			HomeActivity.mApp.hideAdvertisement();
		} else if ("setMenuItems".equalsIgnoreCase(method)) {
			handleSetMenuItems(url.getParamsJson());
		}
	}

	private void handleShowAdvertisement(JSONObject params) {
		if (params == null)
			return;

		// Without a "unitId" key getString throws, and showAdvertisement is never reached.
		try {
			HomeActivity.mApp.showAdvertisement(params.getString("unitId"));
		} catch (JSONException e) {
		}
	}

	private void handleSetMenuItems(JSONObject params) {
		if (params == null)
			return;

		try {
			// A missing "items" array, or any item without "label", throws out of the whole loop,
			// so setMenuItems is not called at all rather than given a partial list.
			JSONArray items = params.getJSONArray("items");
			Vector<ScriptMenuItem> menuItems = new Vector<ScriptMenuItem>();
			for (int i = 0; i < items.length(); ++i) {
				JSONObject item = items.getJSONObject(i);
				ScriptMenuItem menuItem = new ScriptMenuItem();
				menuItem.mLabel = item.getString("label");
				menuItem.mUrl = item.optString("url", null);
				String icon = item.optString("icon", null);
				if (icon != null) {
					try {
						// Icons come from the app's assets under www/, so
						// {"label":"Home","icon":"home.png"} opens www/home.png; if it is missing,
						// only a log line is written and the item is kept without a bitmap.
						InputStream in = HomeActivity.mApp.getAssets().open("www/" + icon);
						menuItem.mIconBmp = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						Log.d("model", "Menu icon not found: " + icon);
					}
				}
				menuItems.add(menuItem);
			}
			HomeActivity.mApp.setMenuItems(menuItems);
		} catch (JSONException e) {
		}
	}
}
