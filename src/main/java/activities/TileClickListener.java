/*
 * On each click, attaches a new TileHideListener carrying this listener's outcome and tile type to
 * the game's shared slide-out animation, then plays that animation on the card view.
 */
package activities;

import android.view.View;

import models.GameObjects.TileType;

/**
 * Class for on-click listener for the card tile
 *
 */
class TileClickListener implements View.OnClickListener {
	private MoveOutcome outcome;
	private TileType tileType;
	final Game game;

	public TileClickListener(final Game game, final MoveOutcome outcome, final TileType tileType) {
		this.game = game;
		this.outcome = outcome;
		this.tileType = tileType;
	}

	@Override
	public void onClick(final View view) {
		game.cardSlideOut.setAnimationListener(new TileHideListener(game, outcome, tileType));
		game.cardView.startAnimation(game.cardSlideOut);
	}
}
