package activities;

import android.os.Handler;
import android.os.Message;

import com.foreplayapp.google.free.R;

import models.GameObjects.TileType;

import views.GamePiece;

/**
 * Code 1 dispatches on the tile type tagged on the current player's piece; GotoLandingTask posts it
 * after a goto jump.
 */
class TileHandler extends Handler {

	final Game game;
	
	TileHandler(Game game) {
		this.game = game;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			TileType type = (TileType)((GamePiece)game.getGameContext().getCurrentPlayer().getGamePieceView()).getTag(R.id.tag_tile_type);
			game.onTileLanded(type);
			break;
		}
	}
}
