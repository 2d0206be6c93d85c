package models;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The game's enumerations. Bit values are stored in the acts tables: TYPE and STATUS hold act type
 * bits, THEME a theme bit and SIZE a size bit, so sizes are ordered for "SIZE <=".
 */
public class GameObjects {

	/**
	 * Who acts on whom, from the acting player's gender and the partner's gender. Its lowercase
	 * name is also the name of its drawable and of its text resources.
	 */
	public enum ActType {
		M_F(1), F_M(2), M_M(4), F_F(8);

		private final int bitValue;

		ActType(int bitValue) {
			this.bitValue = bitValue;
		}

		public int getBitValue() {
			return bitValue;
		}

		/**
		 * The partner is the first other player in the list.
		 */
		public static ActType getActType(List<Player> players, Player player) {
			Player partner = player;
			for (Player p : players) {
				if (p != player) {
					partner = p;
					break;
				}
			}
			return valueOf(Character.toUpperCase(player.getGender()) + "_" + Character.toUpperCase(partner.getGender()));
		}

		/**
		 * The act types of these players, each once, in player order.
		 */
		public static List<ActType> getActTypes(List<Player> players) {
			List<ActType> types = new ArrayList<ActType>();
			for (Player player : players) {
				ActType type = getActType(players, player);
				if (!types.contains(type)) {
					types.add(type);
				}
			}
			return types;
		}

		@Override
		public String toString() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public enum CoupleType {
		F_F, M_F, M_M;

		public static CoupleType getCoupleType(List<Player> players) {
			int men = 0;
			for (Player player : players) {
				if (player.getGender() == 'm') {
					men++;
				}
			}
			return men == players.size() ? M_M : (men == 0 ? F_F : M_F);
		}
	}

	public enum Deck {
		ACT, TRUTH
	}

	public enum DeckSize {
		SMALL(1, 50), MEDIUM(2, 100), LARGE(4, 150);

		private final int bitValue;
		private final int count;

		DeckSize(int bitValue, int count) {
			this.bitValue = bitValue;
			this.count = count;
		}

		public int getBitValue() {
			return bitValue;
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * Row order of the theme selector: ORIGINAL first and CUSTOM last. Its lowercase name is also
	 * the name of its drawable and of its text resources.
	 */
	public enum DeckTheme {
		ORIGINAL(1), EROTIC(2), SENSUAL(4), ROMANTIC(8), KINKY(16), TANTRIC(32), CUSTOM(64);

		private final int bitValue;

		DeckTheme(int bitValue) {
			this.bitValue = bitValue;
		}

		public int getBitValue() {
			return bitValue;
		}

		@Override
		public String toString() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public enum GameEdition {
		ORIGINAL
	}

	public enum InfoDisplayEvent {
		GAME_START, SELECT_KINKY, LEVEL_ONE_START, LEVEL_TWO_START, LEVEL_ONE_WON, LEVEL_TWO_WON, GAME_DONE
	}

	public enum Level {
		ONE, TWO;

		public int getIndex() {
			return ordinal();
		}

		public boolean isLastLevel() {
			return ordinal() == values().length - 1;
		}
	}

	public enum SkuType {
		THEME_SMALL, THEME_MEDIUM, THEME_LARGE,
		THEME_SMALL_TO_MEDIUM_UPGRADE, THEME_SMALL_TO_LARGE_UPGRADE, THEME_MEDIUM_TO_LARGE_UPGRADE
	}

	/**
	 * The store items. The id is the lowercase name.
	 */
	public enum Sku {
		REMOVE_ADS(null, null),
		CUSTOM_SMALL(DeckTheme.CUSTOM, SkuType.THEME_SMALL),
		EROTIC_SMALL(DeckTheme.EROTIC, SkuType.THEME_SMALL),
		EROTIC_MEDIUM(DeckTheme.EROTIC, SkuType.THEME_MEDIUM),
		EROTIC_LARGE(DeckTheme.EROTIC, SkuType.THEME_LARGE),
		EROTIC_SMALL_TO_MEDIUM_UPGRADE(DeckTheme.EROTIC, SkuType.THEME_SMALL_TO_MEDIUM_UPGRADE),
		EROTIC_SMALL_TO_LARGE_UPGRADE(DeckTheme.EROTIC, SkuType.THEME_SMALL_TO_LARGE_UPGRADE),
		EROTIC_MEDIUM_TO_LARGE_UPGRADE(DeckTheme.EROTIC, SkuType.THEME_MEDIUM_TO_LARGE_UPGRADE),
		SENSUAL_SMALL(DeckTheme.SENSUAL, SkuType.THEME_SMALL),
		SENSUAL_MEDIUM(DeckTheme.SENSUAL, SkuType.THEME_MEDIUM),
		SENSUAL_LARGE(DeckTheme.SENSUAL, SkuType.THEME_LARGE),
		SENSUAL_SMALL_TO_MEDIUM_UPGRADE(DeckTheme.SENSUAL, SkuType.THEME_SMALL_TO_MEDIUM_UPGRADE),
		SENSUAL_SMALL_TO_LARGE_UPGRADE(DeckTheme.SENSUAL, SkuType.THEME_SMALL_TO_LARGE_UPGRADE),
		SENSUAL_MEDIUM_TO_LARGE_UPGRADE(DeckTheme.SENSUAL, SkuType.THEME_MEDIUM_TO_LARGE_UPGRADE),
		ROMANTIC_SMALL(DeckTheme.ROMANTIC, SkuType.THEME_SMALL),
		ROMANTIC_MEDIUM(DeckTheme.ROMANTIC, SkuType.THEME_MEDIUM),
		ROMANTIC_LARGE(DeckTheme.ROMANTIC, SkuType.THEME_LARGE),
		ROMANTIC_SMALL_TO_MEDIUM_UPGRADE(DeckTheme.ROMANTIC, SkuType.THEME_SMALL_TO_MEDIUM_UPGRADE),
		ROMANTIC_SMALL_TO_LARGE_UPGRADE(DeckTheme.ROMANTIC, SkuType.THEME_SMALL_TO_LARGE_UPGRADE),
		ROMANTIC_MEDIUM_TO_LARGE_UPGRADE(DeckTheme.ROMANTIC, SkuType.THEME_MEDIUM_TO_LARGE_UPGRADE),
		KINKY_SMALL(DeckTheme.KINKY, SkuType.THEME_SMALL),
		KINKY_MEDIUM(DeckTheme.KINKY, SkuType.THEME_MEDIUM),
		KINKY_LARGE(DeckTheme.KINKY, SkuType.THEME_LARGE),
		KINKY_SMALL_TO_MEDIUM_UPGRADE(DeckTheme.KINKY, SkuType.THEME_SMALL_TO_MEDIUM_UPGRADE),
		KINKY_SMALL_TO_LARGE_UPGRADE(DeckTheme.KINKY, SkuType.THEME_SMALL_TO_LARGE_UPGRADE),
		KINKY_MEDIUM_TO_LARGE_UPGRADE(DeckTheme.KINKY, SkuType.THEME_MEDIUM_TO_LARGE_UPGRADE),
		TANTRIC_SMALL(DeckTheme.TANTRIC, SkuType.THEME_SMALL),
		TANTRIC_MEDIUM(DeckTheme.TANTRIC, SkuType.THEME_MEDIUM),
		TANTRIC_LARGE(DeckTheme.TANTRIC, SkuType.THEME_LARGE),
		TANTRIC_SMALL_TO_MEDIUM_UPGRADE(DeckTheme.TANTRIC, SkuType.THEME_SMALL_TO_MEDIUM_UPGRADE),
		TANTRIC_SMALL_TO_LARGE_UPGRADE(DeckTheme.TANTRIC, SkuType.THEME_SMALL_TO_LARGE_UPGRADE),
		TANTRIC_MEDIUM_TO_LARGE_UPGRADE(DeckTheme.TANTRIC, SkuType.THEME_MEDIUM_TO_LARGE_UPGRADE);

		private final DeckTheme theme;
		private final SkuType skuType;

		Sku(DeckTheme theme, SkuType skuType) {
			this.theme = theme;
			this.skuType = skuType;
		}

		public String getId() {
			return name().toLowerCase(Locale.ROOT);
		}

		/**
		 * Null when the theme is not sold as that kind of item.
		 */
		public static Sku getSkuByThemeType(DeckTheme theme, SkuType skuType) {
			for (Sku sku : values()) {
				if (sku.theme == theme && sku.skuType == skuType) {
					return sku;
				}
			}
			return null;
		}
	}

	/**
	 * The card type is "deck" for a tile that draws from the deck of the same name, "standalone"
	 * for a tile that shows a fixed text, and "none" for the rest.
	 */
	public enum TileType {
		START("none"), DRINKS("standalone"), PENALTY("standalone"), SURPRISE("standalone"), ACT("deck"),
		TRUTH_DARE("standalone"), STRIP("standalone"), SKIP("standalone"), SKIP_INVALID("none"), GOTO("none"),
		EMPTY("standalone"), BLANK("none"), END("none");

		private final String cardType;

		TileType(String cardType) {
			this.cardType = cardType;
		}

		public String getCardType() {
			return cardType;
		}

		public static List<TileType> getTileTypesByCardType(String cardType) {
			List<TileType> types = new ArrayList<TileType>();
			for (TileType type : values()) {
				if (type.cardType.equals(cardType)) {
					types.add(type);
				}
			}
			return types;
		}
	}
}
