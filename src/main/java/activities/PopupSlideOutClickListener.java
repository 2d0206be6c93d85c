package activities;

import android.view.View;

/**
 * Dismisses a slide-out popup; removal and the callback follow in PopupSlideOutListener.
 */
class PopupSlideOutClickListener implements View.OnClickListener {

	final Game game;

	PopupSlideOutClickListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		
		game.popupView.startAnimation(game.popupSlideOut);
	}
}
