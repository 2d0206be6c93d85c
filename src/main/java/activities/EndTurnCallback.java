/*
 * An ActionCallback that passes the turn on through Game.endTurn.
 */
package activities;

class EndTurnCallback implements ActionCallback {

	final Game game;
	
	EndTurnCallback(Game game) {
		this.game = game;
	}
	
	@Override
	public void execute() {
		game.endTurn();			
	}
}
