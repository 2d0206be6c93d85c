package models;

import java.util.Arrays;

import models.GameObjects.GameEdition;
import models.GameObjects.Level;
import models.GameObjects.TileType;

/**
 * One of the nine game boards. A board is a grid of rows and columns crossed by a path of
 * adjacent cells from START (path index 0) to END (the last index), given as a start cell and a
 * string of moves (R, L, U, D). Each level lays its own tiles along the same path, one letter a
 * tile; cells off the path are BLANK. A GOTO tile sends the piece to the path index given by
 * getGotoTargets().
 */
public class GameBoard {

	/** Tile letters, in TileType order. */
	private static final String TILE_LETTERS = "SDPUATXKIGM.E";

	private static final GameBoard[] BOARDS = {
		new GameBoard("gb1", 9, 6, 0, 0, "RRRRRDDLLLLLDDRRRRRDDLLLLLDDRRRRR",
				"SDPKAUTAMPXGDTAXMAUAAAGAKDPKAUTAME",
				"SADTAKXMDAUGAATAAXAMAPGAUADTAKXMDE",
				new int[] {11, 16, 22, 17}),
		new GameBoard("gb2", 8, 7, 7, 0, "UUUUUUURRDDDDDDDRRUUUUUUURRDDDDDDD",
				"SKTAAAXMKADGXUDAAAPAPAUGMKTAAAXMKAE",
				"STUMMKAXAAPGADAPAAAAXTKGDTUMMKAXAAE",
				new int[] {11, 16, 23, 18}),
		new GameBoard("gb3", 9, 7, 0, 0, "RRRRRRDDDDDDDDLLLLLLUUUUUUURRRRRDDDDDLLL",
				"SPUAADADAUXKAGMAMKTAATPAXPUGADADAUXKAAMAE",
				"SATAKUMMDAAAKGTPUAXPAAAXDATGKUMMDAAAKATPE",
				new int[] {13, 18, 27, 22}),
		new GameBoard("gb4", 8, 6, 0, 5, "LLLLLDDRRRRRDDLLLLLDDRRRRRDLLLLL",
				"SPUATAAKTDPGAAAKAXDAAUGMMPUATAAKE",
				"SAAXDMATAAAGUAPPMAUTAXGKAAAXDMATE",
				new int[] {11, 16, 22, 17}),
		new GameBoard("gb5", 9, 6, 8, 0, "RRRRRUULLLLLUURRRRRUULLLLLUURRRRR",
				"SADAAKUTAAPGDKAXMMUAPAGAXADAAKUTAE",
				"SAPDXAAADATGKUUMKAAAXMGTAAPDXAAADE",
				new int[] {11, 16, 22, 17}),
		new GameBoard("gb6", 10, 5, 0, 0, "RRRRDDLLLLDDRRRRDDLLLLDDRRRRDLLLL",
				"SAAPAKAAMTPGAXAAKUXDMDGAAAAPAKAAME",
				"SXAAKAMADKDGUPAAAUATMXGTAXAAKAMADE",
				new int[] {11, 16, 22, 17}),
		new GameBoard("gb7", 8, 8, 0, 0, "DDDDDDDRRUUUUUUURRDDDDDDDRRUUUUUUU",
				"SAKAATXTMUUGADKXADAPAAMGAAKAATXTMUE",
				"SUPAADXAATAGUAKADMMAXAAGPUPAADXAATE",
				new int[] {11, 16, 23, 18}),
		new GameBoard("gb8", 9, 6, 0, 2, "LLDDDDDDDDRRRRRUUUUUUUULLDDDDDD",
				"SATAAAAKPAGXMDMAAAUTKGUDXATAAAAE",
				"SAADAUAPUXGAKPATAAMKAGXDTAADAUAE",
				new int[] {10, 15, 21, 16}),
		new GameBoard("gb9", 10, 6, 9, 5, "LLLLLUURRRRRUULLLLLUURRRRRUULLLLL",
				"SPAAKMPKUAMGAAXDXAAUTDGATPAAKMPKUE",
				"STAXDAUMXAAGKPAAKMAAAAGPUTAXDAUMXE",
				new int[] {11, 16, 22, 17}),
	};

	private final String code;
	private final int rows;
	private final int columns;
	private final Position[] tilePath;
	private final String[] levelTiles;
	private final int[] gotoTargets;

	private GameBoard(String code, int rows, int columns, int startRow, int startColumn, String moves,
			String levelOneTiles, String levelTwoTiles, int[] gotoPairs) {
		this.code = code;
		this.rows = rows;
		this.columns = columns;
		this.levelTiles = new String[] { levelOneTiles, levelTwoTiles };
		tilePath = new Position[moves.length() + 1];
		tilePath[0] = new Position(startRow, startColumn);
		for (int i = 0; i < moves.length(); i++) {
			int row = tilePath[i].x;
			int column = tilePath[i].y;
			switch (moves.charAt(i)) {
				case 'R': column++; break;
				case 'L': column--; break;
				case 'U': row--; break;
				case 'D': row++; break;
			}
			tilePath[i + 1] = new Position(row, column);
		}
		// Path indexes that are not a GOTO lead to themselves.
		gotoTargets = new int[tilePath.length];
		for (int i = 0; i < gotoTargets.length; i++) {
			gotoTargets[i] = i;
		}
		for (int i = 0; i < gotoPairs.length; i += 2) {
			gotoTargets[gotoPairs[i]] = gotoPairs[i + 1];
		}
	}

	/**
	 * Board 0 to 8.
	 */
	public static GameBoard getGameBoardAt(int index) {
		return BOARDS[index];
	}

	public String getCode() {
		return code;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public Position[] getTilePath() {
		return tilePath;
	}

	public int getNumberOfTiles() {
		return tilePath.length;
	}

	public int[] getGotoTargets() {
		return gotoTargets;
	}

	/**
	 * There is one edition, so every edition gets the same tiles.
	 */
	public TileType[][] getTileLayoutForEditionAndLevel(GameEdition edition, Level level) {
		TileType[][] layout = new TileType[rows][columns];
		for (TileType[] row : layout) {
			Arrays.fill(row, TileType.BLANK);
		}
		String tiles = levelTiles[level.getIndex()];
		for (int i = 0; i < tilePath.length; i++) {
			layout[tilePath[i].x][tilePath[i].y] = TileType.values()[TILE_LETTERS.indexOf(tiles.charAt(i))];
		}
		return layout;
	}
}
