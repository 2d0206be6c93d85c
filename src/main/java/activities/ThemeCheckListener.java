package activities;

import android.view.View;
import android.widget.CheckBox;

import models.GameObjects;

//ThemeCheckListener.java
//when this listener is attached to a DeckTheme:
//-- selecting the checkbox sets this DeckTheme to be included in the game  
class ThemeCheckListener implements View.OnClickListener {

	final GameSetup setup;
	
	GameObjects.DeckTheme theme;
	GameObjects.DeckSize size;
	
	public ThemeCheckListener(final GameSetup setup, GameObjects.DeckSize size, GameObjects.DeckTheme theme) {
		this.setup = setup;
		this.size = size;
		this.theme = theme;
	}
	
	@Override
	public void onClick(View v) {
		CheckBox themeCheck = (CheckBox)v;
    	// The click fires after the box has toggled, so isChecked() is already the new state.
    	if(themeCheck.isChecked()) {
    		// The map is keyed by theme, so each theme holds one size, and checking again replaces
    		// that size. Unchecking removes the theme whatever its size.
    		setup.getGameContext().getSelectedThemes().put(theme, size);
    	}
    	else {
    		setup.getGameContext().getSelectedThemes().remove(theme);
    	}
	}
	
}
