/*
 * Handles the custom theme cancel button on the manage screen by passing the click to the setup
 * activity's back handling.
 */
package activities;

import android.view.View;

//ManageCancelListener.java
class ManageCancelListener implements View.OnClickListener {

	final ThemeManageClickListener outer;
	
	ManageCancelListener(final ThemeManageClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		outer.setup.onBackPressed();
	}
	
}
