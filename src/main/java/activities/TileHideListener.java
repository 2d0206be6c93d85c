/*
 * Handles the card's slide-out: at its start it hides the card button and info content and clears
 * the card background, and at its end it removes the card view and posts a message to the game's
 * card handler.
 */
package activities;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import models.GameObjects.TileType;

/**
 * Class for Animation listener to hide the tile
 *
 */
class TileHideListener implements AnimationListener {
  final Game game;
	private MoveOutcome outcome;
	private TileType tileType;

	public TileHideListener(final Game game, final MoveOutcome outcome, final TileType tileType) {
		this.game = game;
		this.outcome = outcome;
		this.tileType = tileType;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		game.rootLayout.removeView(game.cardView);

		// A DONE outcome sends what 3; anything else, null included, sends what 1 with the tile
		// type as the message object.
		if (outcome == MoveOutcome.DONE) {
      game.cardHandler.sendMessage(Message.obtain(game.cardHandler, 3));
		} else {
      game.cardHandler.sendMessage(Message.obtain(game.cardHandler, 1, 0, 0, tileType));
		}

	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
    game.gameCardButton.setVisibility(View.GONE);
    game.infoContent.setVisibility(View.GONE);
    game.cardView.setBackgroundColor(Color.TRANSPARENT);
	}
}
