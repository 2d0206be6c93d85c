/*
 * When the card's show animation ends, picks which action buttons are visible from the tile type
 * and outcome, then shows the card button and info content and sets the crimson card background.
 */
package activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.foreplayapp.google.free.R;

import models.GameObjects.TileType;

/**
 * Class for Animation listener to show the tile
 *
 */
class TileShowListener implements AnimationListener {
  final Game game;
	private MoveOutcome outcome;
	private TileType tileType;

	public TileShowListener(final Game game, final MoveOutcome outcome, final TileType tileType) {
		this.game = game;
		this.outcome = outcome;
		this.tileType = tileType;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		// ACT tile with no outcome: redo shown, penalty hidden; after REDO, penalty replaces redo;
		// DONE or PENALTY leaves both unchanged. Done is shown for every ACT tile.
		if (tileType.equals(TileType.ACT)) {
			if (outcome == null) {
	      game.cardRedoButton.setVisibility(View.VISIBLE);
	      game.cardPenaltyButton.setVisibility(View.GONE);
			} else if (outcome == MoveOutcome.REDO) {
	      game.cardRedoButton.setVisibility(View.GONE);
	      game.cardPenaltyButton.setVisibility(View.VISIBLE);
			}
      game.cardDoneButton.setVisibility(View.VISIBLE);
		} else {
      // Tiles other than ACT offer only the done button.
      game.cardPenaltyButton.setVisibility(View.GONE);
      game.cardRedoButton.setVisibility(View.GONE);
      game.cardDoneButton.setVisibility(View.VISIBLE);
		}

    game.gameCardButton.setVisibility(View.VISIBLE);
    game.infoContent.setVisibility(View.VISIBLE);
    game.cardView.setBackgroundColor(game.getResources().getColor(R.color.crimson));
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}
