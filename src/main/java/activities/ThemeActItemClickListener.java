/*
 * Opens the content edit dialog for the act tapped in the manage list, after setting on it the act
 * type and level the manage screen was opened for.
 */
package activities;

import android.view.View;
import android.widget.AdapterView;

import models.ThemeActItem;

class ThemeActItemClickListener implements AdapterView.OnItemClickListener {
	
	final ThemeManageClickListener outer;
	
	ThemeActItemClickListener(final ThemeManageClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ThemeActItem item = (ThemeActItem) outer.setup.manageList.getItemAtPosition(position);
		item.setActType(outer.actType);
		item.setLevel(outer.level);
		new ContentEditDialog(outer.setup, item);
	}
	
}
