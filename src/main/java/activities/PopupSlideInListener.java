/*
 * Animation listener for the popup slide-in; its only work is at the end of the animation.
 */
package activities;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

class PopupSlideInListener implements Animation.AnimationListener {

	final Game game;
	final Button button;

	PopupSlideInListener(Game game, Button button) {
		this.game = game;
		this.button = button;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The button appears only after the slide finishes, and showPopup has set its callback tag
		// by then, so a click always finds the right callback.
		button.setVisibility(View.VISIBLE);
	}
}
