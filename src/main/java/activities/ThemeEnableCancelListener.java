/*
 * Negative button of the apply-changes confirmation dialog: it only dismisses the dialog, so act
 * statuses in the database stay unchanged.
 */
package activities;

import android.content.DialogInterface;

class ThemeEnableCancelListener implements DialogInterface.OnClickListener {

	final ThemeEnableClickListener outer;
	
	ThemeEnableCancelListener(final ThemeEnableClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();				
	}
	
}
