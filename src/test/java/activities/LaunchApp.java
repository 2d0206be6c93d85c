/*
 * Follows the launch chain from the launcher screen: each started intent is built into the next
 * activity until a screen starts nothing more. It then walks the final screen's view tree and
 * prints each visible text.
 */
package activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: the launcher activity with the application class, then
 * each screen it opens, and prints what the last one shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() {
		AppHost.configure();
		Activity screen = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Each pass replaces screen, so the next intent is asked of the newest activity; the loop
		// ends once a screen has started nothing.
		for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
			System.out.println(screen.getClass().getSimpleName() + " opened " + next.getComponent().getShortClassName());
			screen = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "");
	}

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The class is found by the name in the intent's component; a missing class is
			// rethrown unchecked because the run cannot go on.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// Buttons are TextViews too, so their labels print; groups recurse with two more spaces of
		// indent per level.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
