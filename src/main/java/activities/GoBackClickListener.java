/*
 * The on-screen back control asks confirmEndGame, as the system back key does.
 */
package activities;

import android.view.View;

class GoBackClickListener implements View.OnClickListener {

	final Game game;

	GoBackClickListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		game.confirmEndGame();				
	}
}
