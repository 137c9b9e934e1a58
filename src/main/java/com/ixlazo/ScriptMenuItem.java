/*
 * Holds one page menu entry: a title, an optional icon bitmap and an optional URL.
 */
package com.ixlazo;

import android.graphics.Bitmap;

public class ScriptMenuItem {
	public String mLabel;
	public Bitmap mIconBmp;
	public String mUrl;
}
