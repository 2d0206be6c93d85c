/*
 * Runs a card share off the main thread for GameSetup. The selected acts are joined into one body
 * and posted, unless a share happened within the last day or more than 20 cards are selected.
 * onPreExecute puts a transparent loading popup over the setup container, and doInBackground
 * returns 0 or a negative code. onPostExecute maps that code to an alert, records the share time
 * on success, removes the popup and goes back.
 */
package activities;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.foreplayapp.google.free.R;

import custom.HttpHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import models.GameObjects;
import models.ThemeActItem;

class CardShareTask extends
		AsyncTask<Void, Integer, Integer> {
	View loadingView;
	final GameSetup setup;

	CardShareTask(GameSetup setup) {
		this.setup = setup;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// 0 means posted or nothing to post; -1 is any thrown error, -2 shared too recently, -3
		// too many cards.
		Integer result = 0;
		try {
			int selectedCount = 0;
			StringBuilder sb = new StringBuilder();
			GameObjects.ActType actType = null;
			GameObjects.Level level = null;
			// Level and act type end up as those of the last selected item, and they stay null
			// when none is selected.
			for (ThemeActItem item : setup.selectedActs) {
				if (item.isSelected()) {
					selectedCount++;
					level = item.getLevel();
					actType = item.getActType();
					sb.append(item.getContent());
					// Each card is followed by the separator, so one card "Kiss" gives "Kiss&#$",
					// and any selection makes the body longer than one character.
					sb.append("&#$");
				}
			}
			String trackingKey = this.setup.buildTrackingKey(this.setup.getGameContext().getGameData()
									.getLocale(), level, actType);
			long currentTimeMillis = Calendar.getInstance()
					.getTimeInMillis();
			long lastSharedTime = this.setup.getGameContext()
					.getGameData().getCardsSharedAt();
			// Cards may be shared at most once a day and at most 20 at a time
			if ((currentTimeMillis - lastSharedTime) <= 86400000L) {
				result = -2;
			} else if (selectedCount > 20) {
				result = -3;
			} else if (sb.length() > 1) {
				sb.append(":::").append(
						this.setup.getUserIdentity().toString());
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("oid", trackingKey);
				HttpHelper.httpPost(this.setup
						.getApplicationContext(),
						"http://svc01.cards.example/share_cards", headers,
						sb.toString());
			}
		} catch (Throwable t) {
			result = -1;
			t.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LayoutInflater inflater = (LayoutInflater) this.setup
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loadingView = inflater.inflate(
				R.layout.loading_popup_transparent, null);
		this.setup.container.addView(this.loadingView);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result < 0) {
			switch (result) {
			case -3:
				this.setup
						.showAlert(R.string.alert_message_card_shared_high);
				break;
			case -2:
				this.setup
						.showAlert(R.string.alert_message_card_shared_recently);
				break;
			case -1:
				this.setup
						.showAlert(R.string.alert_message_card_share_failed);
				break;
			}
		} else {
			// Only a non-negative result stamps the share time and saves it, and that stamp is
			// what the one-day check reads on the next share.
			this.setup.getGameContext().getGameData().setCardsSharedAtNow();
			this.setup.getTurnController().save();
			this.setup.showAlert(R.string.alert_message_card_share_passed);
		}
		// The popup is removed and the screen is left on every outcome, success or failure.
		this.setup.container.removeView(this.loadingView);
		this.setup.onBackPressed();
	}
}
