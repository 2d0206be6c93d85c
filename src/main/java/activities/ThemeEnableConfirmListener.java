package activities;

import android.content.DialogInterface;

class ThemeEnableConfirmListener implements DialogInterface.OnClickListener {

	final ThemeEnableClickListener outer;
	
	ThemeEnableConfirmListener(final ThemeEnableClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//apply the changed act selection
		outer.outer.setup.getDatabase().updateActStatus(outer.outer.setup.selectedActs);
		// Leaves only after updateActStatus has returned with the current selectedActs.
		outer.outer.setup.onBackPressed();		
	}
	
}
