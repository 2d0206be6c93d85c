/*
 * Starts the game when the process starts. onCreate gives the shared TurnController a new
 * GameContext, creates the acts database and attaches an AppDataStore, then runs initGameState.
 * initGameState loads the saved GameData through the controller; on a first run it builds and
 * saves defaults instead. It then indexes purchasers, handles major version and locale changes,
 * and resolves drawables for each player. Static and instance helpers report network country,
 * locale, a local IP address and connectivity.
 */
package custom;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.foreplayapp.google.free.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.store.TurnController;
import models.GameContext;
import models.GameData;
import models.Player;
import models.Purchaser;

public class FpApp extends Application {
	
	/**
	 * Set in onCreate; null before that.
	 */
	public static String appPackageName;

	/**
	 * The getter returns this same map instance, so every caller shares and changes one cache.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private ActDatabaseHelper database;

	private TurnController storeManager;
	private GameContext gameContext;

	public GameContext getGameContext() {
		return gameContext;
	}

	public TurnController getStoreManager() {
		return storeManager;
	}

	public HashMap<String, Bitmap> getBitmapCache() {
		return bitmapCache;
	}

	public ActDatabaseHelper getDatabase() {
		return database;
	}

	public void initGameState() {

		String packageVersion = "";
		String storeName = "";		
		int storeVersion = 0;

		try {

			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			
			// For a versionName of "3.2.1", split on a literal dot gives "3", so storeVersion
			// becomes 3. A first part that is not numeric throws NumberFormatException, which is
			// not caught here.
			storeVersion = Integer.parseInt(packageInfo.versionName.split("\\.")[0]);
			packageVersion = packageInfo.versionName;
			// Takes the third dot-separated segment, so "a.b.c.d" gives "c". A package name with
			// fewer than three segments throws ArrayIndexOutOfBoundsException.
			storeName = packageInfo.packageName.split("\\.")[2];

		} catch (PackageManager.NameNotFoundException e) {
		}

		// intialize default values
		gameContext.setGameFinished(false);
		gameContext.setVersionName(packageVersion);
		boolean firstTimeUse = false;
		// A null result means no saved state was found, and the first-run defaults below are used.
		GameData gameData = storeManager.getGameData();

		if (gameData == null) {
			gameData = new GameData();
			gameContext.setGameData(gameData);
			gameData.setStoreName(storeName);
			gameData.setDeviceId(UUID.randomUUID().toString());
			// nextInt(1000) yields 0 to 999, so the slice id falls between 1 and 1000.
			gameData.setSliceId(storeManager.random.nextInt(1000) + 1);
			gameData.setPersistedVersion(storeVersion);
			gameData.setDeployedVersion(storeVersion);			
			gameData.setLocale(getString(R.string.locale));
			
			List<Player> players = new ArrayList<Player>();

			players.add(new Player('m', 3, 6));
			players.add(new Player('f', 9, 3));

			gameData.setPlayers(players);
			
			//set default purchaser set
			if (gameData.getPurchasers() == null) {
				
				List<Purchaser> purchasers = new ArrayList<Purchaser>();
				purchasers.add(new Purchaser());
				gameData.setPurchasers(purchasers);
			}
			
			Map<String, String> skuPrices = gameData.getSkuPrices();
			
			if (skuPrices == null) {
				skuPrices = new HashMap<String, String>();
			}
			
			gameData.setSkuPrices(skuPrices);
			
			// Saves the defaults at once, so the next launch finds saved data.
			storeManager.save();

			firstTimeUse = true;
		}

		
		Map<String, Purchaser> purchasersByUserId = new HashMap<String, Purchaser>();
		List<Purchaser> purchasers = gameData.getPurchasers();
		
		// The first purchaser becomes current. When user ids repeat, later purchasers overwrite
		// earlier ones in the map. With an empty list, a new Purchaser is used but never added to
		// gameData.
		if (purchasers.size() > 0) {

			for (Purchaser purchaser : purchasers) {
				purchasersByUserId.put(purchaser.getUserId(), purchaser);				
			}

			gameContext.setCurrentPurchaser(purchasers.get(0));

		} else {
			
			Purchaser purchaser = new Purchaser();
			purchasersByUserId.put(purchaser.getUserId(), purchaser);
			gameContext.setCurrentPurchaser(purchaser);
		}

		
		gameContext.setGameData(gameData);
		gameContext.setPurchasersByUser(purchasersByUserId);
		gameContext.setFirstTimeUse(firstTimeUse);
		gameContext.setVersionUpdated(false);

		// check for a new major version update; if so save the updated state
		int persistedVersion = gameData.getPersistedVersion();
		// Only a higher major version triggers this. For example, with persisted 2 and installed
		// 3, oldVersionMajor becomes 2, both stored versions become 3, the data is saved and the
		// flag is set. A lower installed version changes nothing.
		if (persistedVersion < storeVersion) {
			gameContext.setOldVersionMajor(persistedVersion);
			gameData.setPersistedVersion(storeVersion);
			gameData.setDeployedVersion(storeVersion);
			storeManager.save();
			gameContext.setVersionUpdated(true);
		}

		// if the locale changed since the last run, store the new one and refresh the database
		if (!gameData.getLocale().equalsIgnoreCase(getString(R.string.locale))) {
			gameData.setLocale(getString(R.string.locale));
			storeManager.save();
			// Runs after the new locale has been saved.
			this.database.ensureActsTable();
		}
		
		//set icon resources for players
		for (Player player : gameContext.getPlayers()) {
			
			// Builds drawable names such as "avatar_" plus the avatar value. A missing drawable
			// gives id 0, and getDrawable then throws.
			player.setAvatarDrawable(this.getResources().getDrawable(this.getResources().getIdentifier("avatar_" + player.getAvatar(), "drawable", this.getPackageName())));
			player.setGenderDrawable(this.getResources().getDrawable(this.getResources().getIdentifier("gender_" + player.getGender(), "drawable", this.getPackageName())));
			player.setGamePieceDrawable(this.getResources().getDrawable(this.getResources().getIdentifier("gp_" + player.getGamePiece(), "drawable", this.getPackageName())));			
		}
	}

	public String getNetworkCountry() {
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null when there is no telephony service; otherwise the ISO country code of the
		// current network.
		return manager != null ? manager.getNetworkCountryIso() : null;
	}

	public String getLocaleName() {
		Locale locale = this.getResources().getConfiguration().locale;

		return locale != null ? locale.toString() : null;
	}

	/**
	 * break leaves only the inner loop, so the scan continues over later interfaces. The result is
	 * the first non-loopback address of the last interface that has one. It is null if no
	 * interface has one or a SocketException occurs.
	 */
	public String getLocalIpAddress() {
		String address = null;

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						address = inetAddress.getHostAddress();
						break;
					}
				}
			}
		} catch (SocketException ex) {
		}

		return address;
	}

	/**
	 * With wifiOnly set, returns whether any network whose type name is "WIFI" is connected;
	 * otherwise whether any network is connected. It returns false when there is no
	 * ConnectivityManager.
	 */
	static public boolean isNetworkConnected(Context context, boolean wifiOnly) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] networkInfosArray;
		boolean onlyWifi = false;
		boolean anyNetwork = false;

		if (connectivityManager != null) {

			networkInfosArray = connectivityManager.getAllNetworkInfo();

			for (NetworkInfo netInfo : networkInfosArray) {

				if (networkInfosArray != null) {

					if (netInfo.getTypeName()
							.equalsIgnoreCase("WIFI") && netInfo.isConnected()) {
						onlyWifi = true;
					}

					if (netInfo.isConnected()) {
						anyNetwork = true;
					}
				}
			}
		}

		return wifiOnly ? onlyWifi : anyNetwork;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		
		appPackageName = this.getApplicationContext().getPackageName();
					
		storeManager = TurnController.getInstance();

		gameContext = new GameContext();
		storeManager.setContext(gameContext);

		this.database = new ActDatabaseHelper(this, "fp.db", null, 3, gameContext);
		storeManager.attach(new AppDataStore(this, database));

		// Runs last, once the controller has its context and an attached data store.
		initGameState();
	}
}
