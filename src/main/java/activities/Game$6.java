package activities;

import android.content.DialogInterface;

/**
 * Only button of the non-cancelable empty-deck dialog; it calls cancelIt with null.
 */
class Game$6 implements DialogInterface.OnClickListener {

	final Game game;

	Game$6(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		game.cancelIt(null);
	}
}
