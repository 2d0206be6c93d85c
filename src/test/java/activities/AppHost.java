/*
 * Prepares the Robolectric environment that the activity tests need before they build Home or
 * GameSetup. configure registers connected Wi-Fi and mobile networks on the shadow
 * ConnectivityManager. It also registers media info for the raw roll sound, so the shadow
 * MediaPlayer can prepare and play it.
 */
package activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.foreplayapp.google.free.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a device gives the app and Robolectric does not by itself: named networks and the
 * playable dice sound.
 */
public class AppHost {

	public static void configure() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		// ShadowMediaPlayer needs media info for a data source before it can prepare it. Here that
		// is a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.roll),
				new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	private static NetworkInfo network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		// Writes the type name, such as "WIFI", into NetworkInfo's private mTypeName field, which
		// getTypeName returns.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}
}
