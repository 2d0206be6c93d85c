/*
 * Completes a slide-out dismissal. It hides the button as the animation starts so a second click
 * cannot restart it. When the animation ends, it removes the popup and hands the button's tag to
 * callbackHandler.
 */
package activities;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

class PopupSlideOutListener implements Animation.AnimationListener {

	final Game game;
	final Button button;

	PopupSlideOutListener(Game game, Button button) {
		this.game = game;
		this.button = button;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		button.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		game.rootLayout.removeView(game.popupView);
		
		// Posting instead of calling lets the callback run after this animation callback returns;
		// a null tag makes CallbackHandler do nothing.
		Message callbackMessage = Message.obtain(game.callbackHandler, 1, 0, 0, button.getTag());
		game.callbackHandler.sendMessage(callbackMessage);
	}
}
