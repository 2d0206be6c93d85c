package activities;

import android.view.View;

/**
 * The end-game button asks for confirmation before ending.
 */
class Game$4 implements View.OnClickListener {

	final Game game;

	Game$4(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		game.confirmEndGame();
	} 
}
