package activities;

import android.view.View;

import java.util.List;
import java.util.Random;

import models.GameObjects.InfoDisplayEvent;
import models.TrackableEvent;

/**
 * End-round button, ending the round the same way as the round-over branch of movePlayer. On the
 * last level it tracks, weighs an interstitial and shows GAME_DONE, whose dismissal finishes the
 * game. Otherwise a random transition message leads to nextRound, and an empty list makes nextInt
 * throw. Both end buttons stay off until checkKinkyTheme runs next round, and the dice until
 * startRound.
 */
class EndRoundClickListener implements View.OnClickListener {

	final Game game;

	EndRoundClickListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		// Check if this is level 2 (final)
		if(game.getGameContext().getCurrentLevel().isLastLevel()) {
			if(game.getGameContext().isFirstTimeUse()) {
				game.logEvent(TrackableEvent.LEVEL_TWO_STARTED_FIRST_TIME);
			} else {
				game.logEvent(TrackableEvent.LEVEL_TWO_STARTED);
			}
			if(game.getGameContext().isFirstTimeUse()) {
				game.trackEventWithParams(TrackableEvent.LEVEL_TWO_FINISHED_FIRST_TIME, game.getGameParams());
			} else {
				game.trackEventWithParams(TrackableEvent.LEVEL_TWO_FINISHED, game.getGameParams());
			}
			// Weigh in on the interstitial if appropriate to do so!
			game.showInterstitialIfDue();
			// Show a popup
			game.showPopup(game.getMessage(InfoDisplayEvent.GAME_DONE), true, true, game.finishGameCallback);
		} else {
			// Still in level 1, so we need to move to next level
			if(game.getGameContext().isFirstTimeUse()) {
				game.logEvent(TrackableEvent.LEVEL_ONE_STARTED_FIRST_TIME);
			} else {
				game.logEvent(TrackableEvent.LEVEL_ONE_STARTED);
			}
			if(game.getGameContext().isFirstTimeUse()) {
				game.trackEventWithParams(TrackableEvent.LEVEL_ONE_FINISHED_FIRST_TIME, game.getGameParams());
			} else {
				game.trackEventWithParams(TrackableEvent.LEVEL_ONE_FINISHED, game.getGameParams());
			}
			List<String> messages = game.getGameContext().getTransitionContent();
			Random random = game.getTurnController().random;
			String message = messages.get(random.nextInt(messages.size()));
			game.showPopup(message, true, true, game.nextRoundCallback);
		}
		game.rolling = true;
		game.endRoundButton.setClickable(false);
		game.endGameButton.setClickable(false);
	}
}
