/*
 * Opens the shared-cards list for one act type and level when the device is online, and otherwise
 * shows a no-network alert. It builds the list screen on the setup container and starts
 * SharedCardsFetchTask to fill setup.actItems and the list. Done copies the checked shared cards
 * into the custom deck after confirmation. The custom cards are then reloaded into
 * setup.selectedActs and the manage list is refreshed before returning.
 */
package activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import java.util.List;

import models.GameObjects;
import models.ThemeActItem;

class SharedActsOpenListener implements View.OnClickListener {
	final GameSetup setup;
	GameObjects.ActType actType;
	GameObjects.Level level;

	public SharedActsOpenListener(GameSetup setup,
			GameObjects.ActType actType, GameObjects.Level level) {
		this.setup = setup;
		this.actType = actType;
		this.level = level;
	}

	@Override
	public void onClick(View v) {
		if (setup.isConnected(false)) {
			setup.currentScreen = "THEME_PICK_SHARED_ACTS";
			setup.sharedActsView = setup.inflater
					.inflate(R.layout.theme_manage_list, null, false);
			setup.container.addView(setup.sharedActsView);
			TextView titleElem = (TextView) setup.sharedActsView
					.findViewById(R.id.title_theme_manage);
			titleElem.setText(setup
					.getString(R.string.label_theme_shared_acts_title));
			// Only the cancel/done button row is shown; the other two button groups of the shared
			// layout are hidden.
			setup.sharedActsView.findViewById(R.id.btns_theme_manage)
					.setVisibility(View.VISIBLE);
			setup.sharedActsView.findViewById(R.id.btns_my_theme_manage)
					.setVisibility(View.GONE);
			setup.sharedActsView.findViewById(
					R.id.btns_theme_list_select_actions).setVisibility(
					View.GONE);
			setup.sharedActsView
					.findViewById(R.id.btn_theme_manage_cancel)
					.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setup.onBackPressed();
								}
							});
			setup.sharedActsView
					.findViewById(R.id.btn_theme_manage_done)
					.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(
											setup);
									dialog.setMessage(setup
											.getString(R.string.alert_confirm_add_shared_cards));
									dialog.setPositiveButton(
											R.string.alert_confirm_general_positive,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// setup.actItems is the list SharedCardsFetchTask
													// built, and the row checkboxes set its isSelected
													// flags.
													setup.getDatabase().insertSelectedActs(
															setup.actItems,
															actType, level);
													List<ThemeActItem> currentCards = setup
															.getDatabase()
															.loadThemeActs(
																	GameObjects.DeckTheme.CUSTOM,
																	actType,
																	level);
													// The selected list is emptied and refilled in place
													// rather than replaced, and the manage list's
													// adapter is notified afterwards.
													setup.selectedActs.clear();
													for (ThemeActItem selectedItem : currentCards) {
														setup.selectedActs
																.add(selectedItem);
													}
													((ArrayAdapter<ThemeActItem>) setup.manageList
															.getAdapter())
															.notifyDataSetChanged();
													// The bottom panel and help text show only while the
													// custom deck has cards.
													if (setup.selectedActs
															.size() > 0) {
														setup.bottomPanel
																.setVisibility(View.VISIBLE);
														setup.helpTextView
																.setVisibility(View.VISIBLE);
													} else {
														setup.bottomPanel
																.setVisibility(View.GONE);
														setup.helpTextView
																.setVisibility(View.GONE);
													}
													// Then the screen goes back, as the cancel button
													// does.
													setup.onBackPressed();
												}
											});
									dialog.setNegativeButton(
											R.string.alert_confirm_general_negative,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									dialog.show();
								}
							});
			TextView subtitleElem = (TextView) setup.sharedActsView
					.findViewById(R.id.subtitle_theme_manage);
			subtitleElem.setText(setup.getResources().getString(
					R.string.subtitle_shared_cards_list));
			ImageView iconElem = (ImageView) setup.sharedActsView
					.findViewById(R.id.act_type_icon);
			// The act type icon is the drawable whose name equals the act type's string form.
			iconElem.setImageResource(setup.getResources().getIdentifier(
					actType.toString(), "drawable", setup.getPackageName()));
			TextView roundOption = (TextView) setup.sharedActsView
					.findViewById(R.id.theme_option_round);
			// Level ONE shows the round 1 label, and every other level shows round 2.
			roundOption.setText(level.equals(GameObjects.Level.ONE) ? setup
					.getString(R.string.label_theme_option_round_1) : setup
					.getString(R.string.label_theme_option_round_2));
			setup.actList = (ListView) setup.sharedActsView
					.findViewById(R.id.theme_acts_list);
			setup.actList.setEmptyView(setup
					.findViewById(R.id.theme_acts_list_empty));
			// Rows here have no item click handler; selection happens through each row's checkbox
			// in ThemeActAdapter.
			setup.actList.setOnItemClickListener(null);
			// A blank item only carries the act type and level, which SharedCardsFetchTask reads
			// from its first parameter to key the fetch.
			ThemeActItem temp = new ThemeActItem(0, 0, "", false);
			temp.setActType(actType);
			temp.setLevel(level);
			new SharedCardsFetchTask(setup).execute(temp);
		} else {
			setup.showAlert(R.string.no_network_connection);
		}
	}
}
