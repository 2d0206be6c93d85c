/*
 * Checks the database's getThemeActsBySize, which maps each deck size to per-level lists of acts
 * for a theme. With nothing owned, every size appears in enum order, with two acts per level.
 * Owning a size of a theme drops that size and every smaller one.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import models.GameObjects.DeckSize;
import models.GameObjects.DeckTheme;
import models.GameObjects.Level;

/** The theme preview's query on the shipped acts: sample acts of each size above the one owned. */
@RunWith(RobolectricTestRunner.class)
public class ActsPreviewTest {

	@Test
	public void eachLockedThemeShowsTwoSampleActsPerSizeAndRound() {
		FpApp app = (FpApp) RuntimeEnvironment.getApplication();
		for (DeckTheme theme : Arrays.asList(DeckTheme.EROTIC, DeckTheme.SENSUAL, DeckTheme.ROMANTIC, DeckTheme.KINKY, DeckTheme.TANTRIC)) {
			Map<DeckSize, Map<Level, List<String>>> preview = app.getDatabase().getThemeActsBySize(theme);
			// Comparing as lists checks the order of the keys, not only which keys are present.
			assertEquals(Arrays.asList(DeckSize.values()), Arrays.asList(preview.keySet().toArray()));
			for (Map<Level, List<String>> levels : preview.values()) {
				for (List<String> acts : levels.values()) {
					assertEquals(2, acts.size());
				}
			}
		}
		app.getGameContext().getCurrentPurchaser().setOwnedSkus(Collections.singleton("kinky_small"));
		// Owning kinky_small leaves MEDIUM and LARGE; owning kinky_large leaves an empty map.
		assertEquals(Arrays.asList(DeckSize.MEDIUM, DeckSize.LARGE), Arrays.asList(app.getDatabase().getThemeActsBySize(DeckTheme.KINKY).keySet().toArray()));
		app.getGameContext().getCurrentPurchaser().setOwnedSkus(Collections.singleton("kinky_large"));
		assertTrue(app.getDatabase().getThemeActsBySize(DeckTheme.KINKY).isEmpty());
	}
}
