/*
 * Shows a confirmation dialog for the manage screen's done button. Confirming passes
 * setup.selectedActs to updateActStatus in the database and then goes back. Cancelling only closes
 * the dialog.
 */
package activities;

import android.app.AlertDialog;
import android.view.View;

import com.foreplayapp.google.free.R;

//asks for confirmation before applying the theme's act selection
class ThemeEnableClickListener implements View.OnClickListener {

	final ThemeManageClickListener outer;
	
	ThemeEnableClickListener(final ThemeManageClickListener outer) {
		this.outer = outer;					
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(outer.setup);
		builder.setMessage(outer.setup.getString(R.string.alert_confirm_theme_enable_change));
		builder.setPositiveButton(R.string.alert_confirm_general_positive, new ThemeEnableConfirmListener(this));
		builder.setNegativeButton(R.string.alert_confirm_general_negative, new ThemeEnableCancelListener(this));
		builder.show();
	}
	
}
