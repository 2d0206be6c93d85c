package activities;

import android.view.View;

/**
 * The back control asks for confirmation, the same as the back key.
 */
class Game$18 implements View.OnClickListener {

	final Game game;

	Game$18(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		game.confirmEndGame();				
	}
}
