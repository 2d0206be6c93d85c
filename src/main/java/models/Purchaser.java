/*
 * Holds what a user has bought: ad removal, the owned size of each deck theme, editions, a user id
 * and an Amazon purchase offset. The owned SKU ids are the source for the ad flag and the theme
 * map. setOwnedSkus stores the set, then calls updateInventory, which rebuilds removedAds and
 * themes from it. A later setRemovedAds or setThemes overrides those derived values until the next
 * setOwnedSkus. Editions, user id and offset are stored as given and never derived.
 */
package models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import models.GameObjects.DeckSize;
import models.GameObjects.DeckTheme;
import models.GameObjects.GameEdition;
import models.GameObjects.Sku;

public class Purchaser extends Base {

	private static final long serialVersionUID = 2859749625096621664L;

	/**
	 * Each owned theme maps to one size; a theme with no matching SKU is absent rather than mapped
	 * to a default size.
	 */
	private Map<DeckTheme, DeckSize> themes = new HashMap<DeckTheme, DeckSize>();
	private List<GameEdition> editions = new ArrayList<GameEdition>();
	private boolean removedAds = false;
	private String userId;
	private String amazonPurchaseOffset = null;
	private Set<String> ownedSkus = new HashSet<String>();

	/**
	 * The placeholder id "UNKNOWN" is used when no user id is supplied.
	 */
	public Purchaser() {
		this.userId = "UNKNOWN";
	}
	
	public Purchaser(String userId) {
		this.userId = userId;
	}

	public String getAmazonPurchaseOffset() {
		return amazonPurchaseOffset;
	}
	
	public List<GameEdition> getEditions() {
		return editions;
	}

	/**
	 * Returns the live set, so adding to it does not rerun updateInventory; pass a set through
	 * setOwnedSkus to refresh the derived fields.
	 */
	public Set<String> getOwnedSkus() {
		return ownedSkus;
	}
	
	public Map<DeckTheme, DeckSize> getThemes() {
		return themes;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isRemovedAds() {
		return removedAds;
	}

	public void setAmazonPurchaseOffset(String amazonPurchaseOffset) {
		this.amazonPurchaseOffset = amazonPurchaseOffset;
	}

	public void setEditions(List<GameEdition> editions) {
		this.editions = editions;
	}

	/**
	 * The set must not be null, because updateInventory calls contains on it at once.
	 */
	public void setOwnedSkus(Set<String> ownedSkus) {
		this.ownedSkus = ownedSkus;
		updateInventory();
	}

	public void setRemovedAds(boolean removedAds) {
		this.removedAds = removedAds;
	}

	public void setThemes(Map<DeckTheme, DeckSize> themes) {
		this.themes = themes;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	//derives ad removal and the largest owned size of each deck theme from the owned SKUs
	private void updateInventory() {
		// The ad flag is set in both directions, so a SKU set without REMOVE_ADS clears an earlier
		// true value.
		if (ownedSkus.contains(Sku.REMOVE_ADS.getId())) {
			setRemovedAds(true);
		} else {
			setRemovedAds(false);
		}
		// A fresh map replaces the old one, so a theme whose SKUs are gone from the new set loses
		// its entry.
		Map<DeckTheme, DeckSize> themes = new HashMap<DeckTheme, DeckSize>();
		// CUSTOM has only a small size here, with no upgrade SKUs checked.
		if (ownedSkus.contains(Sku.CUSTOM_SMALL.getId())) {
			themes.put(DeckTheme.CUSTOM, DeckSize.SMALL);
		}
		// For each theme the branches go from largest to smallest, so the first match wins. For
		// example, owning EROTIC_SMALL and EROTIC_SMALL_TO_MEDIUM_UPGRADE skips the large test,
		// matches the medium test and gives MEDIUM. Any upgrade to large counts as owning LARGE.
		if (ownedSkus.contains(Sku.EROTIC_LARGE.getId()) 
				|| ownedSkus.contains(Sku.EROTIC_SMALL_TO_LARGE_UPGRADE.getId())
				|| ownedSkus.contains(Sku.EROTIC_MEDIUM_TO_LARGE_UPGRADE.getId())) {
			themes.put(DeckTheme.EROTIC, DeckSize.LARGE);
		} else if (ownedSkus.contains(Sku.EROTIC_MEDIUM.getId())
				|| ownedSkus.contains(Sku.EROTIC_SMALL_TO_MEDIUM_UPGRADE.getId())) {
			themes.put(DeckTheme.EROTIC, DeckSize.MEDIUM);
		} else if (ownedSkus.contains(Sku.EROTIC_SMALL.getId())) {
			themes.put(DeckTheme.EROTIC, DeckSize.SMALL);
		}
		if (ownedSkus.contains(Sku.SENSUAL_LARGE.getId()) 
				|| ownedSkus.contains(Sku.SENSUAL_SMALL_TO_LARGE_UPGRADE.getId())
				|| ownedSkus.contains(Sku.SENSUAL_MEDIUM_TO_LARGE_UPGRADE.getId())) {
			themes.put(DeckTheme.SENSUAL, DeckSize.LARGE);
		} else if (ownedSkus.contains(Sku.SENSUAL_MEDIUM.getId())
				|| ownedSkus.contains(Sku.SENSUAL_SMALL_TO_MEDIUM_UPGRADE.getId())) {
			themes.put(DeckTheme.SENSUAL, DeckSize.MEDIUM);
		} else if (ownedSkus.contains(Sku.SENSUAL_SMALL.getId())) {
			themes.put(DeckTheme.SENSUAL, DeckSize.SMALL);
		}
		if (ownedSkus.contains(Sku.ROMANTIC_LARGE.getId())
				|| ownedSkus.contains(Sku.ROMANTIC_SMALL_TO_LARGE_UPGRADE.getId())
				|| ownedSkus.contains(Sku.ROMANTIC_MEDIUM_TO_LARGE_UPGRADE.getId())) {
			themes.put(DeckTheme.ROMANTIC, DeckSize.LARGE);
		} else if (ownedSkus.contains(Sku.ROMANTIC_MEDIUM.getId())
				|| ownedSkus.contains(Sku.ROMANTIC_SMALL_TO_MEDIUM_UPGRADE.getId())) {
			themes.put(DeckTheme.ROMANTIC, DeckSize.MEDIUM);
		} else if (ownedSkus.contains(Sku.ROMANTIC_SMALL.getId())) {
			themes.put(DeckTheme.ROMANTIC, DeckSize.SMALL);
		}
		if (ownedSkus.contains(Sku.KINKY_LARGE.getId())
				|| ownedSkus.contains(Sku.KINKY_SMALL_TO_LARGE_UPGRADE.getId())
				|| ownedSkus.contains(Sku.KINKY_MEDIUM_TO_LARGE_UPGRADE.getId())) {
			themes.put(DeckTheme.KINKY, DeckSize.LARGE);
		} else if (ownedSkus.contains(Sku.KINKY_MEDIUM.getId())
				|| ownedSkus.contains(Sku.KINKY_SMALL_TO_MEDIUM_UPGRADE.getId())) {
			themes.put(DeckTheme.KINKY, DeckSize.MEDIUM);
		} else if (ownedSkus.contains(Sku.KINKY_SMALL.getId())) {
			themes.put(DeckTheme.KINKY, DeckSize.SMALL);
		}
		if (ownedSkus.contains(Sku.TANTRIC_LARGE.getId())
				|| ownedSkus.contains(Sku.TANTRIC_SMALL_TO_LARGE_UPGRADE.getId())
				|| ownedSkus.contains(Sku.TANTRIC_MEDIUM_TO_LARGE_UPGRADE.getId())) {
			themes.put(DeckTheme.TANTRIC, DeckSize.LARGE);
		} else if (ownedSkus.contains(Sku.TANTRIC_MEDIUM.getId())
				|| ownedSkus.contains(Sku.TANTRIC_SMALL_TO_MEDIUM_UPGRADE.getId())) {
			themes.put(DeckTheme.TANTRIC, DeckSize.MEDIUM);
		} else if (ownedSkus.contains(Sku.TANTRIC_SMALL.getId())) {
			themes.put(DeckTheme.TANTRIC, DeckSize.SMALL);
		}

		setThemes(themes);
	}
}
