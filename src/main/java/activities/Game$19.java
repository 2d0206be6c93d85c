package activities;

import android.view.View;

/**
 * Dice tap; any exception thrown by rollDice is caught and dropped here.
 */
class Game$19 implements View.OnClickListener {

	final Game game;

	Game$19(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		try {
			game.rollDice();
		} catch (Exception e) {

		}
	}
}
