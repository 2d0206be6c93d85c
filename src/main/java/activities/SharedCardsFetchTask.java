package activities;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.foreplayapp.google.free.R;

import custom.HttpHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import models.ThemeActItem;

class SharedCardsFetchTask extends
		AsyncTask<ThemeActItem, Integer, Integer> {
	View loadingView;
	final GameSetup setup;

	SharedCardsFetchTask(GameSetup setup) {
		this.setup = setup;
	}

	@Override
	protected Integer doInBackground(ThemeActItem... params) {
		Integer result = 0;
		try {
			ThemeActItem item = params[0];
			String trackingKey = this.setup.buildTrackingKey(this.setup.getGameContext().getGameData()
									.getLocale(), item.getLevel(), item.getActType());
			String cachedCardsStr = null;
			long currentTime = Calendar.getInstance()
					.getTimeInMillis();
			long oneDayMs = 86400000L;
			// Cached cards are reused for five days after the last fetch
			if ((currentTime - this.setup.getGameContext().getGameData()
					.getSharedCardsFetchedAt()) <= (oneDayMs * 5)) {
				cachedCardsStr = this.setup.getCardCache().getProperty(
						trackingKey);
			}
			if (cachedCardsStr == null) {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("oid", trackingKey);
				cachedCardsStr = HttpHelper.httpGet(this.setup
						.getApplicationContext(),
						"http://gt01.cards.example/get_shared_cards", headers, null);
				this.setup.getCardCache().setProperty(trackingKey,
						cachedCardsStr);
				this.setup.getGameContext().getGameData()
						.setSharedCardsFetchedAtNow();
				this.setup.getTurnController().save();
			}
			// One card per line
			String[] cardItems = cachedCardsStr
					.split("(?:(?>\\u000D\\u000A)|[\\u000A\\u000B\\u000C\\u000D\\u0085\\u2028\\u2029])");
			this.setup.actItems = new ArrayList<ThemeActItem>();
			for (String cardItem : cardItems) {
				if (cardItem.trim().length() > 0) {
					this.setup.actItems.add(new ThemeActItem(0, 0, cardItem
							.trim().replaceAll(
									"<br>",
									System.getProperty("line.separator")),
							false));
				}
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
			this.setup
					.showAlert(R.string.alert_message_shared_card_fetch_failed);
		} else {
			this.setup.sharedActsAdapter = new ThemeActAdapter(
					this.setup, this.setup,
					R.layout.theme_manage_list_item, this.setup.actItems);
			this.setup.actList
					.setAdapter(this.setup.sharedActsAdapter);
		}
		this.setup.container.removeView(this.loadingView);
	}
}
