package com.ixlazo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.ixlazo.n57239.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceLoadHandler {

	/**
	 * Builds an intent aimed at one candidate activity for a video, or returns null when that
	 * activity does not fit; playYouTubeVideo tries these in list order.
	 */
	private interface IntentResolver {
		Intent handle(String videoId, ResolveInfo info);
	}

	public void handle(String url, WebView webView) {
		// Matching is by prefix only, so any URL that begins with one of these strings takes that
		// branch.
		if (url.startsWith("device://load/url")) {
			handleLoadUrl(url, webView);
		} else if (url.startsWith("device://load/video")) {
			handleLoadVideo(url, webView);
		} else if (url.startsWith("device://load/audio")) {
			handleLoadAudio(url, webView);
		} else if (url.startsWith("device://load/event/addToCalendar")) {
			handleLoadEvent(new DeviceUrl(url));
		} else {
			Log.d("model", "Dont know how to handle: " + url);
		}
	}

	private void handleLoadEvent(DeviceUrl deviceUrl) {
		JSONObject paramsJson = deviceUrl.getParamsJson();
		
		try {
			// ACTION_EDIT with the calendar event item type opens an event editor. Each extra is
			// copied only when its key is present, so missing keys leave the editor's defaults. A
			// value of the wrong type makes a getter throw; the catch below then skips starting
			// the editor.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			
	        intent.setType("vnd.android.cursor.item/event");

			if (paramsJson.has("startTimeMs")) {
				intent.putExtra("beginTime", paramsJson.getLong("startTimeMs"));
			}
			
			if (paramsJson.has("endTimeMs")) {
				intent.putExtra("endTime", paramsJson.getLong("endTimeMs"));
			}
			
			if (paramsJson.has("allDay")) {
				intent.putExtra("allDay", paramsJson.getBoolean("allDay"));
			}
			
			if (paramsJson.has("name")) {
				intent.putExtra("title", paramsJson.getString("name"));
			}
			
	        HomeActivity.mApp.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleLoadUrl(String url, WebView webView) {
		String value = null;
		String methodUrl = "device://load/url";
		try {
			value = URLDecoder.decode(url.substring(methodUrl.length() + 1), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		JSONTokener tokener = new JSONTokener(value);

		String urlToLoad = null;
		// Stays false when "external" is absent or unreadable, because that exception is
		// swallowed; the page is then loaded inside the WebView.
		Boolean isExternal = false;
		
		try {
			// The loop does not stop at the first object, so each later object with a "url"
			// overwrites the earlier one. It ends when the tokener throws, and any value read
			// before that is kept.
			for (;;) {
				Object obj = tokener.nextValue();
				if (obj == null)
					break;
				if (obj.getClass() == JSONObject.class) {
					JSONObject jobj = (JSONObject) obj;
					urlToLoad = jobj.getString("url");
					try {
						isExternal = jobj.getBoolean("external");
					} catch (Exception e) {
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (urlToLoad != null) {
			try {
				if (isExternal) {
					if (urlToLoad.startsWith("tel:")) {
		                urlToLoad = urlToLoad.replaceAll("/", "");
		                Intent callIntent = new Intent(Intent.ACTION_DIAL); 
		                callIntent.setData(Uri.parse(urlToLoad));
		                HomeActivity.mApp.startActivity(callIntent);
					} else {
						HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad)));
					}
				} else {
					webView.loadUrl(urlToLoad);
				}
			} catch (Exception e) {
				Log.d("model", e.getMessage());
			}
		}
	}
	
	public void handleLoadVideo(String url, WebView webView) {
		String value = null;
		String methodUrl = "device://load/video";
		try {
			value = URLDecoder.decode(url.substring(methodUrl.length() + 1), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		JSONTokener tokener = new JSONTokener(value);

		String urlToLoad = null;
		
		try {
			for (;;) {
				Object obj = tokener.nextValue();
				if (obj == null)
					break;
				if (obj.getClass() == JSONObject.class) {
					JSONObject jobj = (JSONObject) obj;
					urlToLoad = jobj.getString("url");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (urlToLoad != null) {
			try {
				if (urlToLoad.startsWith("ytv://")) {
					String videoId = urlToLoad.substring("ytv://".length());
					playYouTubeVideo(videoId);
				} else if (urlToLoad.indexOf("vimeo") != -1) {
					HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad)));
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(urlToLoad), "video/*");
	
					HomeActivity.mApp.startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				Log.d("model", "Video URL not handled - no video players found.");
			}
		}
	}

	private void playYouTubeVideo(String videoId) {
		final Uri videoUri = Uri.parse("http://www.youtube.com/v/" + videoId);
		final Uri mobilePageUri = Uri.parse("http://m.youtube.com/#/watch?v=" + videoId);

		Intent videoIntent = new Intent(Intent.ACTION_VIEW, videoUri);
		// MATCH_DEFAULT_ONLY limits the candidates to activities that can be started by an
		// implicit intent for the video URI.
		List<ResolveInfo> list = HomeActivity.mApp.getPackageManager().queryIntentActivities(videoIntent, PackageManager.MATCH_DEFAULT_ONLY);
		
		List<IntentResolver> resolvers = new ArrayList<IntentResolver>();
		// Picks an activity whose class name contains "youtube" (the regex is case-sensitive) and
		// sends it the video URI directly.
		resolvers.add(new IntentResolver() {
			@Override
			public Intent handle(String videoId, ResolveInfo resolveInfo) {
				return resolveInfo.activityInfo.name.matches(".*youtube.*") ?
					new Intent(Intent.ACTION_VIEW, videoUri).setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name) : null;
			}
		});
		// Picks an activity whose class name contains "browser" and sends it the mobile watch page
		// instead of the video URI.
		resolvers.add(new IntentResolver() {
			@Override
			public Intent handle(String videoId, ResolveInfo resolveInfo) {
				return resolveInfo.activityInfo.name.matches(".*browser.*") ?
					new Intent(Intent.ACTION_VIEW, mobilePageUri).setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name) : null;
			}
		});
			
		// If a YouTube app is installed we would like to play videos via that app. Otherwise we would like to use the browser.
		for (IntentResolver resolver : resolvers) {
			// Resolvers form the outer loop, so every candidate is checked for a YouTube match
			// before any browser is considered. The first match starts and ends the method.
			for (ResolveInfo resolveInfo : list) {
				Intent intent = resolver.handle(videoId, resolveInfo);
				if (intent != null) {	
					HomeActivity.mApp.startActivity(intent);	
					return;
				}
			}
		}
			
		// Reached when no candidate matched; the system then chooses a handler for the mobile
		// page.
		HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, mobilePageUri));
	}
	
	public void handleLoadAudio(String url, WebView webView) {
		String value = null;
		String methodUrl = "device://load/audio";
		try {
			value = URLDecoder.decode(url.substring(methodUrl.length() + 1), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		JSONTokener tokener = new JSONTokener(value);

		String urlToLoad = null;
		
		try {
			for (;;) {
				Object obj = tokener.nextValue();
				if (obj == null)
					break;
				if (obj.getClass() == JSONObject.class) {
					JSONObject jobj = (JSONObject) obj;
					urlToLoad = jobj.getString("url");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (urlToLoad != null) {
			try {
				Log.d("model", "Playing via default activity.");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(urlToLoad), "audio/*");

				HomeActivity.mApp.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.d("model", "Audio URL not handled - no audio players found.");
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
					HomeActivity.mApp.startActivity(intent);
				} catch (ActivityNotFoundException e2) {
				}
			}
		}
	}	
}
