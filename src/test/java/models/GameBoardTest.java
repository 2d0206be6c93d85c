/*
 * Checks the nine boards from GameBoard.getGameBoardAt and the gender rules of ActType and
 * CoupleType, without an Android runtime. For each board the tile path is checked first, and it
 * yields the set of cells that each level's ORIGINAL layout is then compared against.
 */
package models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import models.GameObjects.ActType;
import models.GameObjects.CoupleType;
import models.GameObjects.GameEdition;
import models.GameObjects.Level;
import models.GameObjects.TileType;

/** The boards and the player rules that the setup and the game rest on. */
public class GameBoardTest {

	@Test
	public void everyBoardIsOnePathFromStartToEndWithEveryTileAndGotosOntoCards() {
		for (int b = 0; b < 9; b++) {
			GameBoard board = GameBoard.getGameBoardAt(b);
			Position[] path = board.getTilePath();
			Set<String> cells = new HashSet<String>();
			for (int i = 0; i < path.length; i++) {
				// x is the row and y the column. Each path cell must lie inside the grid, appear
				// once, and be one step up, down, left or right from the cell before it: 2,3 to
				// 2,4 passes, while 2,3 to 3,4 fails.
				assertTrue(path[i].x >= 0 && path[i].x < board.getRows() && path[i].y >= 0 && path[i].y < board.getColumns());
				assertTrue(cells.add(path[i].x + "," + path[i].y));
				if (i > 0) {
					assertEquals(1, Math.abs(path[i].x - path[i - 1].x) + Math.abs(path[i].y - path[i - 1].y));
				}
			}
			for (Level level : Level.values()) {
				TileType[][] tiles = board.getTileLayoutForEditionAndLevel(GameEdition.ORIGINAL, level);
				Set<TileType> used = EnumSet.noneOf(TileType.class);
				for (int r = 0; r < board.getRows(); r++) {
					for (int c = 0; c < board.getColumns(); c++) {
						used.add(tiles[r][c]);
						// Cells on the path hold a non-blank tile, and every other cell is BLANK.
						assertEquals(cells.contains(r + "," + c), tiles[r][c] != TileType.BLANK);
					}
				}
				// Each layout uses every tile type except SKIP_INVALID, BLANK included.
				assertEquals(EnumSet.complementOf(EnumSet.of(TileType.SKIP_INVALID)), used);
				assertEquals(TileType.START, tiles[path[0].x][path[0].y]);
				assertEquals(TileType.END, tiles[path[path.length - 1].x][path[path.length - 1].y]);
				for (int i = 0; i < path.length; i++) {
					if (tiles[path[i].x][path[i].y] == TileType.GOTO) {
						// getGotoTargets is indexed by path position and gives a path index. That
						// index must differ from the GOTO's own and land on a tile whose card type
						// is deck or standalone.
						int target = board.getGotoTargets()[i];
						assertNotEquals(i, target);
						assertTrue(Arrays.asList("deck", "standalone").contains(tiles[path[target].x][path[target].y].getCardType()));
					}
				}
			}
		}
	}

	@Test
	public void actAndCoupleTypesFollowTheGenders() {
		Player him = new Player('m', 1, 1);
		Player her = new Player('f', 2, 2);
		// ActType is read from the given player's side: the man gives M_F and the woman F_M. Two
		// women yield the single type F_F, and getCoupleType gives M_F whatever order the list
		// has.
		assertEquals(ActType.M_F, ActType.getActType(Arrays.asList(him, her), him));
		assertEquals(ActType.F_M, ActType.getActType(Arrays.asList(him, her), her));
		assertEquals(Arrays.asList(ActType.M_F, ActType.F_M), ActType.getActTypes(Arrays.asList(him, her)));
		assertEquals(Arrays.asList(ActType.F_F), ActType.getActTypes(Arrays.asList(her, new Player('f', 3, 3))));
		assertEquals(CoupleType.M_F, CoupleType.getCoupleType(Arrays.asList(her, him)));
		assertEquals(CoupleType.M_M, CoupleType.getCoupleType(Arrays.asList(him, new Player('m', 3, 3))));
	}
}
