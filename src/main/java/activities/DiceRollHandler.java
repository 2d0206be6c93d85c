package activities;

import android.os.Handler;
import android.os.Message;

import com.foreplayapp.google.free.R;

import views.GamePiece;
import views.Tile;

/**
 * Runs on the UI thread for DiceRollAnimation. Code 1 shows face arg1 (0 to 5). Code 2 steps the
 * piece one path tile, never past the last. Code -1 clears the piece's filter and resolves the move.
 */
class DiceRollHandler extends Handler {

	final Game game;

	DiceRollHandler(Game game) {
		this.game = game;
	}

	@Override 
	public void handleMessage(Message message) {
		switch(message.what) {
		case 1:
			game.diceImage.setImageDrawable(game.diceFaces[message.arg1]);
			break;
		case 2:
			if(game.playerPosition < game.tileCount - 1) {
				Tile oldTile = game.tiles[game.tilePath[game.playerPosition].x][game.tilePath[game.playerPosition].y];
				game.playerPosition++;
				
				Tile newTile = game.tiles[game.tilePath[game.playerPosition].x][game.tilePath[game.playerPosition].y];
				GamePiece piece = (GamePiece)game.currentPlayer.getGamePieceView();
				piece.setTag(R.id.tag_tile_type, newTile.getTileType());
				
				if(oldTile != null) {
					oldTile.removeView(piece); 
				}
				newTile.addView(piece);
			}
			break;
		case -1:
			((GamePiece)game.currentPlayer.getGamePieceView()).clearColorFilter();
			game.movePlayer();
			break;
		}
	}
}
