package activities;

/**
 * Callback that ends the current turn; it is held as endTurnCallback.
 */
class Game$1 implements ActionCallback {

	final Game game;
	
	Game$1(Game game) {
		this.game = game;
	}
	
	@Override
	public void execute() {
		game.endTurn();			
	}
}
