/*
 * Opens the writable game database in the background behind a full loading popup. It then hands
 * the database to Game, initializes the turn controller, removes the popup and shows the
 * game-start message.
 */
package activities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.foreplayapp.google.free.R;

import models.GameObjects.InfoDisplayEvent;

class DatabaseLoadTask extends
		AsyncTask<Void, Integer, SQLiteDatabase> {
	View loadingView;
	final Game game;

	DatabaseLoadTask(Game game) {
		this.game = game;
	}

	@Override
	protected SQLiteDatabase doInBackground(Void... params) {
		return this.game.getDatabase().getWritableDatabase();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LayoutInflater inflater = (LayoutInflater) this.game
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loadingView = inflater.inflate(R.layout.loading_popup, null);
		this.game.rootLayout.addView(this.loadingView);
	}

	@Override
	protected void onPostExecute(SQLiteDatabase result) {
		super.onPostExecute(result);
		// The database is set on Game before the turn controller is initialized and before the
		// start popup appears.
		this.game.database = result;
		this.game.getTurnController().initialize();
		this.game.rootLayout.removeView(this.loadingView);
		this.game.showPopup(this.game.getMessage(
				InfoDisplayEvent.GAME_START), false, false,
				this.game.setupCallback);
	}
}
