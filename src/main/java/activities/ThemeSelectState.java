package activities;

//when a DeckTheme is set with a listener, the 'state' of the DeckTheme must be known
//so we know what 'action' is initiated by selecting it
enum ThemeSelectState {

	/**
	 * The declared order is UNLOCK, SELECT, SELECTED, and ordinal() and values() follow it.
	 */
	UNLOCK,										//unlock the theme (in advance of allowing it to be selected)
	SELECT,										//when a theme is available and not selected, clicking on it should make it a selection
	SELECTED									//when a theme is selected, clicking on it should deselect it
	
}
