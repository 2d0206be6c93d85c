/*
 * Runs after the level-start popup; checkKinkyTheme also re-enables the end buttons.
 */
package activities;

class KinkyCallback implements ActionCallback {

	final Game game;
	
	KinkyCallback(Game game) {
		this.game = game;
	}
	
	@Override
	public void execute() {
		game.checkKinkyTheme();
	}
}
