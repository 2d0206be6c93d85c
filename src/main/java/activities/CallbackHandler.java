/*
 * Runs, on this handler's thread, the ActionCallback carried in a code-1 message's obj;
 * PopupSlideOutListener posts these once a popup has slid away.
 */
package activities;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

	final Game game;
		
	CallbackHandler(Game game) {
		this.game = game;
	}
		
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			ActionCallback next = null;
			// A null obj, such as a popup shown without a callback, does nothing.
			if(msg.obj != null) {
				next = (ActionCallback)msg.obj;
			}
			if(next != null) {
				next.execute();
			}
			break;
		}
	}
}
