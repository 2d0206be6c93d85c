/*
 * Opens the content edit dialog on a new blank act item that takes its act type and level from the
 * manage listener that created this one.
 */
package activities;

import android.view.View;

import models.ThemeActItem;

//AddThemeActListener.java
class AddThemeActListener implements View.OnClickListener {

	final ThemeManageClickListener outer;
	
	AddThemeActListener(final ThemeManageClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		//create new (blank), add to custom deck
		ThemeActItem newItem = new ThemeActItem(0, 0, "", false);
		newItem.setActType(outer.actType);
		newItem.setLevel(outer.level);
		new ContentEditDialog(outer.setup, newItem);
	}
	
}
