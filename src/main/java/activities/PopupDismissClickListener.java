/*
 * Dismisses a popup shown without slide-out. It removes the popup at once, hides its button and
 * runs the ActionCallback stored in the button's tag, if there is one, directly inside the click.
 */
package activities;

import android.view.View;
import android.widget.Button;

class PopupDismissClickListener implements View.OnClickListener {

	final Game game;
	final Button button;
	
	PopupDismissClickListener(Game game, Button button) {
		this.game = game;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		game.rootLayout.removeView(game.popupView);
		// Hidden so the reused button stays unclickable until the next showPopup makes it visible
		// again.
		button.setVisibility(View.INVISIBLE);
		
		ActionCallback next = null;
		if(button.getTag() != null) {
			next = (ActionCallback)button.getTag();
		}
		if(next != null) {
			next.execute();
		}
	}
}
