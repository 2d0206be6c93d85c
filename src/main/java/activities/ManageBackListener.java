/*
 * Handles the manage screen's cancel button by passing the click to the setup activity's back
 * handling.
 */
package activities;

import android.view.View;

//ManageBackListener.java
class ManageBackListener implements View.OnClickListener {

	final ThemeManageClickListener outer;
	
	ManageBackListener(final ThemeManageClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		outer.setup.onBackPressed();
	}
	
}
