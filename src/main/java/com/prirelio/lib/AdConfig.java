/*
 * Plain public statics with no checks: AdHelper.showMoreApps builds its store search from
 * developerName, and InterstitialHelper.create builds its unit ids from adUnitPrefix, each reading
 * whatever was last assigned.
 */
package com.prirelio.lib;

/**
 * Static settings of the ad library. The host's first screen sets them in a static block.
 */
public class AdConfig {
	public static String libName = "";
	public static String appTag = "";
	public static String appId = "";
	public static String slotId = "";
	public static String appKey = "";
	public static String primaryAdId = "";
	public static String secondaryAdId = "";
	/** Publisher name that "more apps" searches the store for. */
	public static String developerName = "";
	public static boolean debug = false;
	/** Publisher prefix of the AdMob unit ids (a placeholder). */
	public static String adUnitPrefix = "ca-app-pub-0000000000000000";
}
