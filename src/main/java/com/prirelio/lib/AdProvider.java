/*
 * Loads the house-ad list once and shares it with every caller. Banners get ads through a
 * per-banner step counter, while AdSdk reads the same list by index. The list is built on the
 * first getAds call from that context's resources and kept until release.
 */
package com.prirelio.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * House ads, read from the host's string-array "house_ads" ("package|title|description" items)
 * with the placeholder icon "ad_icon". Each banner walks the list from its instanceIndex, so two
 * banners show different ads.
 */
public class AdProvider {
	private static final AdProvider instance = new AdProvider();
	private static List<AdInfo> ads = null;
	/** How many ads each registered banner has moved on. */
	private static final Map<FeatureView, Integer> steps = new WeakHashMap<FeatureView, Integer>();

	public static AdProvider getInstance() {
		return instance;
	}

	/**
	 * Registering again resets the banner's step to 0, and pick expects the banner to be
	 * registered first.
	 */
	public void register(FeatureView view) {
		steps.put(view, 0);
	}

	public static AdInfo currentAd(FeatureView view) {
		return pick(view, 0);
	}

	public static AdInfo nextAd(FeatureView view) {
		return pick(view, 1);
	}

	private static AdInfo pick(FeatureView view, int advance) {
		List<AdInfo> list = getAds(view.getContext());
		int step = steps.get(view) + advance;
		steps.put(view, step);
		// The index is (instanceIndex + step) mod size. With 3 ads and instanceIndex 1, currentAd
		// gives ads[1], then nextAd gives ads[2], then ads[0].
		return list.get((view.instanceIndex + step) % list.size());
	}

	static List<AdInfo> getAds(Context context) {
		if (ads == null) {
			ads = new ArrayList<AdInfo>();
			Resources res = context.getResources();
			String packageName = context.getPackageName();
			// One icon bitmap is decoded once and serves every entry.
			Bitmap icon = BitmapFactory.decodeResource(res,
					res.getIdentifier("ad_icon", "drawable", packageName));
			for (String item : res.getStringArray(res.getIdentifier("house_ads", "array", packageName))) {
				// Each item needs three parts in package, title, description order; the pattern
				// escapes '|' because split would otherwise read it as alternation.
				String[] parts = item.split("\\|");
				ads.add(new AdInfo(icon, parts[1], parts[2], parts[0]));
			}
		}
		return ads;
	}

	/** Drops the loaded ads; they are read again when next needed. */
	public static void release() {
		ads = null;
	}
}
