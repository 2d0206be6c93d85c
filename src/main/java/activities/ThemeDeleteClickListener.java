/*
 * Shows a confirmation dialog before custom acts are deleted. The positive button's
 * ThemeDeleteConfirmListener deletes setup.selectedActs from the database and then goes back. The
 * negative button only dismisses the dialog.
 */
package activities;

import android.app.AlertDialog;
import android.view.View;

import com.foreplayapp.google.free.R;

//asks for confirmation before deleting the selected custom acts
class ThemeDeleteClickListener implements View.OnClickListener {

	final ThemeManageClickListener outer;
	
	ThemeDeleteClickListener(final ThemeManageClickListener outer) {
		this.outer = outer;					
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(outer.setup);
		builder.setMessage(outer.setup.getString(R.string.alert_confirm_theme_custom_delete));
		// Both button listeners receive this object, so they reach the setup activity through
		// outer.outer.
		builder.setPositiveButton(R.string.alert_confirm_general_positive, new ThemeDeleteConfirmListener(this));
		builder.setNegativeButton(R.string.alert_confirm_general_negative, new ThemeDeleteCancelListener(this));
		builder.show();
	}
	
}
