/*
 * Holds what is saved between runs, as a Serializable Base with a fixed serialVersionUID of 1L.
 * Most fields have a getter and setter pair. The two timestamps can only be set to the current
 * time. Because the UID is fixed, a field added later reads back as 0, false or null when older
 * saved data is loaded.
 */
package models;

import java.util.List;
import java.util.Map;

/**
 * The state kept between runs (game.dat): passcode, store, device, versions, locale, players,
 * purchasers, SKU prices and the shared-cards times.
 */
public class GameData extends Base {

	private static final long serialVersionUID = 1L;
	private String passcode;
	private String storeName;
	private String deviceId;
	private int sliceId;
	private int persistedVersion;
	private int deployedVersion;
	private String locale;
	private List<Player> players;
	private List<Purchaser> purchasers;
	private Map<String, String> skuPrices;
	/**
	 * Both times hold System.currentTimeMillis() values, in milliseconds since the epoch. Their
	 * setters take no value, so 0 means the time was never set.
	 */
	private long sharedCardsFetchedAt;
	private long cardsSharedAt;

	public String getPasscode() {
		return passcode;
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setSliceId(int sliceId) {
		this.sliceId = sliceId;
	}

	public int getPersistedVersion() {
		return persistedVersion;
	}

	public void setPersistedVersion(int persistedVersion) {
		this.persistedVersion = persistedVersion;
	}

	public void setDeployedVersion(int deployedVersion) {
		this.deployedVersion = deployedVersion;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public List<Player> getPlayers() {
		return players;
	}

	public void setPlayers(List<Player> players) {
		this.players = players;
	}

	public List<Purchaser> getPurchasers() {
		return purchasers;
	}

	public void setPurchasers(List<Purchaser> purchasers) {
		this.purchasers = purchasers;
	}

	/**
	 * The tests key this map by SKU id, the lowercase Sku name such as "romantic_medium", and put
	 * display prices like "$2.99" into the returned map directly.
	 */
	public Map<String, String> getSkuPrices() {
		return skuPrices;
	}

	public void setSkuPrices(Map<String, String> skuPrices) {
		this.skuPrices = skuPrices;
	}

	public long getSharedCardsFetchedAt() {
		return sharedCardsFetchedAt;
	}

	public void setSharedCardsFetchedAtNow() {
		this.sharedCardsFetchedAt = System.currentTimeMillis();
	}

	public long getCardsSharedAt() {
		return cardsSharedAt;
	}

	public void setCardsSharedAtNow() {
		this.cardsSharedAt = System.currentTimeMillis();
	}
}
