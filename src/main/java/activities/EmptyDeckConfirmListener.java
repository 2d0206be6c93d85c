/*
 * Positive button of startRound's empty-deck alert; it passes the click to Game.cancelIt with a
 * null argument.
 */
package activities;

import android.content.DialogInterface;

class EmptyDeckConfirmListener implements DialogInterface.OnClickListener {

	final Game game;

	EmptyDeckConfirmListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		game.cancelIt(null);
	}
}
