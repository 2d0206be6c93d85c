/*
 * Closes the theme preview screen when its done button is clicked, by calling the setup activity's
 * back handling.
 */
package activities;

import android.view.View;

//PreviewBackListener.java		
class PreviewBackListener implements View.OnClickListener {

	final ThemePreviewClickListener outer;
	
	PreviewBackListener(final ThemePreviewClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		outer.setup.onBackPressed();
	}
	
}
