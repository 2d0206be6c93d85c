/*
 * Drives one dice roll from a background thread by posting to diceRollHandler in a fixed order. It
 * sends one code-1 message per precomputed face, then one code-2 tile step per pip, then code -1
 * to resolve the move. Sleeps of frameDelay and pauseDelay pace the animation.
 */
package activities;

import android.os.Message;

class DiceRollAnimation implements Runnable {

	final Game game;
	final int[] rolls;

	DiceRollAnimation(Game game, int[] rolls) {
		this.game = game;
		this.rolls = rolls;
	}

	@Override
	public void run() {
		for(int i = 0; i < game.diceRollCount; i++) {
			synchronized(game.getLayoutInflater()) {
				Message diceMessage = Message.obtain(game.diceRollHandler, 1, rolls[i], 0, null);
				game.diceRollHandler.sendMessage(diceMessage);
			}
			try {
				Thread.sleep(game.frameDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// lastRoll is zero-based, so this loop sends lastRoll + 1 steps. For example, face index 3
		// (showing four) sends steps at counts 0, 1, 2 and 3, which matches movePlayer's lastRoll
		// + 1.
		int flickerCount = 0;
		while(flickerCount <= game.lastRoll) {
			try {
				Thread.sleep(game.pauseDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized(game.getLayoutInflater()) {
				Message moveTileMessage = Message.obtain(game.diceRollHandler, 2);
				game.diceRollHandler.sendMessage(moveTileMessage);
				flickerCount++;
			}
		}

		try {
			Thread.sleep(game.pauseDelay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Code -1 follows a final pause so the last step stays visible before movePlayer handles
		// the landing.
		Message movePlayerMessage = Message.obtain(game.diceRollHandler, -1);
		game.diceRollHandler.sendMessage(movePlayerMessage);
	}
}
