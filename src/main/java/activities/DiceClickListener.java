/*
 * A click on the dice container starts a roll; rollDice ignores it while rolling is set.
 */
package activities;

import android.view.View;

class DiceClickListener implements View.OnClickListener {

	final Game game;

	DiceClickListener(Game game) {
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
