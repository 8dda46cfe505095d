/*
 * Holds one ad's display data and store package in public, mutable fields. AdProvider gives every
 * entry the same icon bitmap.
 */
package com.prirelio.lib;

import android.graphics.Bitmap;

/**
 * One house ad: the advertised app's icon, name, description and package.
 */
public class AdInfo {
	public Bitmap icon;
	public String title;
	public String description;
	public String packageName;

	public AdInfo(Bitmap icon, String title, String description, String packageName) {
		this.icon = icon;
		this.title = title;
		this.description = description;
		this.packageName = packageName;
	}
}
