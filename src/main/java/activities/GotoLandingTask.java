/*
 * Runs off the UI thread after a goto jump. It waits transitionDelay ms, then posts code 1 to
 * tileHandler so the target tile is handled on the UI thread.
 */
package activities;

import android.os.Message;

class GotoLandingTask implements Runnable {

	final Game game;
	
	GotoLandingTask(Game game) {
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
