package activities;

import android.view.View;

/**
 * Dismisses a slide-out popup; removal and the callback follow in Game$9.
 */
class Game$10 implements View.OnClickListener {

	final Game game;

	Game$10(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		
		game.popupView.startAnimation(game.popupSlideOut);
	}
}
