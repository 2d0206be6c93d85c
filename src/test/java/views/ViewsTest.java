/*
 * Checks custom views under Robolectric: fixed sizes under several measure specs, the timed scroll
 * of ScrollingTextView, and the typeface a layout sets. measure builds both specs from a size and
 * a mode, runs View.measure, and returns the result as width x height.
 */
package views;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	static String measure(View v, int width, int widthMode, int height, int heightMode) {
		v.measure(makeMeasureSpec(width, widthMode), makeMeasureSpec(height, heightMode));
		return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
	}

	@Test
	public void measuring() {
		Context c = RuntimeEnvironment.getApplication();
		CardLayout card = new CardLayout(c);
		// the card is 300 x 400
		assertEquals("300x400", measure(card, 600, AT_MOST, 400, EXACTLY));
		assertEquals("300x400", measure(card, 300, AT_MOST, 900, AT_MOST));
		assertEquals("300x400", measure(card, 0, UNSPECIFIED, 400, AT_MOST));
		assertEquals("300x400", measure(card, 300, EXACTLY, 0, UNSPECIFIED));
		assertEquals("600x400", measure(card, 600, EXACTLY, 400, AT_MOST));
		// GamePiece given EXACTLY 400 wide and AT_MOST 320 high measures 250 x 200.
		assertEquals("250x200", measure(new GamePiece(c), 400, EXACTLY, 320, AT_MOST));
		TileLayout tiles = new TileLayout(c);
		measure(tiles, 500, AT_MOST, 820, AT_MOST);
		// Reads TileLayout's own measuredWidth and measuredHeight fields rather than the view's
		// measured size.
		assertEquals("500x820", tiles.measuredWidth + "x" + tiles.measuredHeight);
	}

	@Test
	public void scrollingTextScrollsAfterLayout() {
		ScrollingTextView text = new ScrollingTextView(RuntimeEnvironment.getApplication());
		text.setText("news");
		measure(text, 200, EXACTLY, 40, EXACTLY);
		text.layout(0, 0, 200, 40);
		// from -200 across 400 px in 4000 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// computeScroll applies the time passed: 1000 of 4000 ms covers 100 of the 400 px, so -200
		// becomes -100.
		text.computeScroll();
		assertEquals(-100, text.getScrollX());
	}

	@Test
	public void fontComesFromTheLayout() {
		Context c = RuntimeEnvironment.getApplication();
		TextView title = LayoutInflater.from(c).inflate(R.layout.game_card, null).findViewById(R.id.btn_game_card);
		// Read through Robolectric's shadow typeface, which keeps the asset path the font was
		// loaded from.
		assertEquals("fonts/Title.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
	}
}
