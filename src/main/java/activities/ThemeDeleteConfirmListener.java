package activities;

import android.content.DialogInterface;

//ThemeDeleteConfirmListener.java
class ThemeDeleteConfirmListener implements DialogInterface.OnClickListener {

	final ThemeDeleteClickListener outer;
	
	ThemeDeleteConfirmListener(final ThemeDeleteClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//delete custom acts forever
		outer.outer.setup.getDatabase().deleteActItems(outer.outer.setup.selectedActs);
		// Runs after deleteActItems has returned for setup.selectedActs.
		outer.outer.setup.onBackPressed();		
	}
	
}
