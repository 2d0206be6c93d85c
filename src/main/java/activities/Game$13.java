package activities;

import android.os.Message;

/**
 * Waits transitionDelay ms off the UI thread, then has tileHandler handle the tile the piece was
 * moved to.
 */
class Game$13 implements Runnable {

	final Game game;
	
	Game$13(Game game) {
		this.game = game;
	}

	@Override
	public void run() {
		
		try {
			Thread.sleep(game.transitionDelay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized(game.getLayoutInflater()) {
			Message goToMsg = Message.obtain(game.tileHandler, 1);
			game.tileHandler.sendMessage(goToMsg);
		}
	}
}
