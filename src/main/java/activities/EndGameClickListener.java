/*
 * The end-game button hands its click to Game.confirmEndGame, the same method the back key calls.
 */
package activities;

import android.view.View;

class EndGameClickListener implements View.OnClickListener {

	final Game game;

	EndGameClickListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		game.confirmEndGame();
	} 
}
