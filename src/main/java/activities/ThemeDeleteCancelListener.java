/*
 * Negative button of the delete confirmation dialog: it only dismisses the dialog, so the selected
 * acts stay in the database.
 */
package activities;

import android.content.DialogInterface;

//ThemeDeleteCancelListener.java
class ThemeDeleteCancelListener implements DialogInterface.OnClickListener {

	final ThemeDeleteClickListener outer;
	
	ThemeDeleteCancelListener(final ThemeDeleteClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}
	
}
