/*
 * Cycles an ImageView through drawables named prefix_1 to prefix_N on each tap, keeping the
 * current 1-based index in the view's tag.
 */
package activities;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.foreplayapp.google.free.R;

class IconCycleListener implements View.OnClickListener {
	int iconCount;
	String iconPrefix;
	final GameSetup setup;

	public IconCycleListener(GameSetup setup, String iconPrefix, int iconCount) {
		this.setup = setup;
		this.iconPrefix = iconPrefix;
		this.iconCount = iconCount;
	}

	@Override
	public void onClick(View v) {
		// Advance to the next icon, wrapping back to the first
		int iconIndex = (Integer) v.getTag(R.id.tag_object_id) % this.iconCount + 1;
		Drawable newIcon = this.setup
				.getResources()
				.getDrawable(
						this.setup
								.getResources()
								.getIdentifier(
										this.iconPrefix + "_" + iconIndex,
										"drawable", this.setup.getPackageName()));
		((ImageView) v).setImageDrawable(newIcon);
		v.setTag(R.id.tag_object_id, iconIndex);
	}
}
