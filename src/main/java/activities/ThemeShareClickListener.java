/*
 * Starts a CardShareTask only when setup.setupAds(false) returns true, and otherwise shows the
 * no-network message instead of sharing.
 */
package activities;

import android.view.View;

import com.foreplayapp.google.free.R;

//ThemeShareClickListener
class ThemeShareClickListener implements View.OnClickListener {

	final ThemeManageClickListener outer;
	
	ThemeShareClickListener(final ThemeManageClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		//try to do share...
		if(outer.setup.setupAds(false)) {
			new CardShareTask(outer.setup).execute();
		}
		else {
			//fail...
			outer.setup.showMessage(R.string.no_network_connection);
		}
	}
	
}
