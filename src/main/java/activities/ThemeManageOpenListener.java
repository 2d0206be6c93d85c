/*
 * Opens the manage screen for one deck theme. It inflates the theme layout on the setup container
 * and titles it with the theme's name and, when one exists, its icon. It shows one option row for
 * each act type the current players use. Each visible row gets two choices, for level ONE and
 * level TWO, each handled by a ThemeManageClickListener.
 */
package activities;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import java.util.List;

import models.GameObjects;

class ThemeManageOpenListener implements View.OnClickListener {
	private GameObjects.DeckTheme deckTheme;
	final GameSetup setup;

	public ThemeManageOpenListener(GameSetup setup,
			GameObjects.DeckTheme deckTheme) {
		this.setup = setup;
		this.deckTheme = deckTheme;
	}

	@Override
	public void onClick(
			View v) {
		this.setup.currentScreen = "THEME_MANAGE";
		this.setup.themeManageView =
				this.setup.inflater.inflate(R.layout.theme_manage, null, false);
		this.setup.container.addView(this.setup.themeManageView);
		this.setup.themeManageView.findViewById(R.id.btn_theme_manage_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setup.onBackPressed();
					}
				});

		TextView headerElem = (TextView) this.setup.themeManageView
				.findViewById(R.id.title_theme_manage);
		// The title string is found by name: theme_name_ followed by the theme's string form.
		int themeNameId = setup
				.getResources()
				.getIdentifier(
						"theme_name_" + this.deckTheme.toString(),
						"string",
						setup.getPackageName());
		headerElem.setText(setup.getResources().getString(
				themeNameId));
		int themeIconId = setup.getResources().getIdentifier(
				"iap_"
						+ this.deckTheme.toString(),
				"drawable", setup.getPackageName());
		// getIdentifier returns 0 when no such drawable exists, so a theme without an iap_ icon
		// keeps a plain title.
		if (themeIconId != 0) {
			Drawable image = setup.getResources().getDrawable(themeIconId);
			// setCompoundDrawables draws nothing without bounds, so the icon is sized to a square
			// of the theme icon size.
			image.setBounds(new Rect(0, 0, setup.getThemeIconSize(), setup
					.getThemeIconSize()));
			headerElem.setCompoundDrawables(image, null, null, null);
		}
		View optionsContainer = this.setup.themeManageView
				.findViewById(R.id.theme_manage_options);
		// The four slots pair by position with the first four ActType values, so the enum needs at
		// least four values.
		View[] options = new View[] {
				optionsContainer.findViewById(R.id.theme_manage_option_0),
				optionsContainer.findViewById(R.id.theme_manage_option_1),
				optionsContainer.findViewById(R.id.theme_manage_option_2),
				optionsContainer.findViewById(R.id.theme_manage_option_3) };
		int index = 0;
		GameObjects.ActType[] actTypes = GameObjects.ActType
				.values();
		List<GameObjects.ActType> sessionActTypes = GameObjects.ActType
				.getActTypes(this.setup.getGameContext().getPlayers());
		// Each option slot maps to the act type with the same index; unused types are hidden
		for (View optionItem : options) {
			GameObjects.ActType actType = actTypes[index++];
			if (sessionActTypes.contains(actType)) {
				optionItem.setVisibility(View.VISIBLE);
				ImageView iconElem = (ImageView) optionItem
						.findViewById(R.id.theme_option_icon);
				iconElem.setImageResource(setup
						.getResources()
						.getIdentifier(actType.toString(),
								"drawable",
								setup.getPackageName()));

				// Both suboptions open the same theme and act type, differing only in level.
				View suboption1 = optionItem
						.findViewById(R.id.theme_option_suboption_1);
				View.OnClickListener listener = new ThemeManageClickListener(
						this.setup, deckTheme, actType, GameObjects.Level.ONE);
				suboption1.setClickable(true);
				suboption1.setOnClickListener(listener);
				View suboption2 = optionItem
						.findViewById(R.id.theme_option_suboption_2);
				View.OnClickListener listener2 = new ThemeManageClickListener(
						this.setup, deckTheme, actType, GameObjects.Level.TWO);
				suboption2.setClickable(true);
				suboption2.setOnClickListener(listener2);
			} else {
				optionItem.setVisibility(View.GONE);
			}
		}
	}
}
