/*
 * Handles card-outcome messages for the Game. Code 1 carries a TileType in obj and shows a card
 * for it; code 3 ends the turn. PENALTY shows the current player's standalone penalty text with
 * the penalty message and no redo. Any other type draws fresh content and shows it with its redo
 * message, with redo allowed.
 */
package activities;

import android.os.Handler;
import android.os.Message;

import models.GameObjects.TileType;

class CardHandler extends Handler {

	final Game game;
	
	CardHandler(Game game) {
		this.game = game;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			String cardContents;
			TileType type = (TileType)msg.obj;
			if(type.equals(TileType.PENALTY)) {
				cardContents = game.getGameContext().getCurrentPlayer().getStandaloneCards().get(type);
				game.showCard(type, cardContents, game.getMessageForAction(type, MoveOutcome.PENALTY), false);
			} else {
				cardContents = game.getCardContent(type);
				game.showCard(type, cardContents, game.getMessageForAction(type, MoveOutcome.REDO), true);
			}
    		break;
    	case 3:
    		game.endTurn();
			break;
		}
	}
}
