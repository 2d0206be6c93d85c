/*
 * Stand-in for the ad network, which is not rebuilt here: it takes the banner and interstitial
 * requests and keeps them, in order, so the app's requests can be seen.
 */
package services;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Ads {

	/** "banner:<slot>" or "interstitial", with the asking screen's class name. */
	public static final List<String> requests = new ArrayList<String>();

	private Ads() {
	}

	public static void showBanner(Activity activity, String slot) {
		requests.add("banner:" + slot + "@" + activity.getClass().getSimpleName());
	}

	public static void showInterstitial(Activity activity) {
		requests.add("interstitial@" + activity.getClass().getSimpleName());
	}
}
