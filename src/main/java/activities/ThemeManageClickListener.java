/*
 * Builds the act management screen for one theme, act type and level when clicked, inflating it
 * over the setup container and wiring its buttons to small listener classes that receive this
 * object as outer. It loads the matching acts into setup.selectedActs before the list adapter is
 * created. The done and delete confirmations later write that same list to the database. Custom
 * themes get add, pick-shared, delete and share actions plus editable list items, while other
 * themes get the built-in buttons and a list that ignores taps. The actType and level fields are
 * read by the add and item-edit listeners.
 */
package activities;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import models.GameObjects;

//ThemeManageClickListener.java
class ThemeManageClickListener implements View.OnClickListener {

	final GameSetup setup;
	
	private GameObjects.DeckTheme theme;
	GameObjects.ActType actType;
	GameObjects.Level level;
	
	public ThemeManageClickListener(final GameSetup setup, GameObjects.DeckTheme theme, GameObjects.ActType actType, GameObjects.Level level) {
		this.setup = setup;
		this.theme = theme;
		this.actType = actType;
		this.level = level;
	}
	
	@Override
	public void onClick(View v) {
		setup.currentScreen = "THEME_MANAGE_LIST";
		
		//theme management screen; pick higher layer
		setup.themeManageListView = setup.inflater.inflate(R.layout.theme_manage_list, null, false);
		setup.container.addView(setup.themeManageListView);
		 
		View builtinProviderActions = setup.themeManageListView.findViewById(R.id.btns_theme_manage);
		// Both button groups start hidden, and the theme check further down makes exactly one of
		// them visible.
		builtinProviderActions.setVisibility(View.GONE);
		View customProviderActions = setup.themeManageListView.findViewById(R.id.btns_my_theme_manage);
		customProviderActions.setVisibility(View.GONE);
		
		//BUTTON: cancel
		setup.themeManageListView.findViewById(R.id.btn_theme_manage_cancel).setOnClickListener(new ManageBackListener(this));
		
		//BUTTON: done
		setup.themeManageListView.findViewById(R.id.btn_theme_manage_done).setOnClickListener(new ThemeEnableClickListener(this));
		
		// The add and pick-shared buttons are looked up for every theme but get listeners only in
		// the custom theme branch.
		View themeAddAct = setup.themeManageListView.findViewById(R.id.btn_theme_manage_add);
		View themePickShared = setup.themeManageListView.findViewById(R.id.btn_theme_pick_shared);
		
		//BUTTON: cancel
		setup.themeManageListView.findViewById(R.id.btn_my_theme_manage_cancel).setOnClickListener(new ManageCancelListener(this));
		
		TextView themeManageTitleView = (TextView)setup.themeManageListView.findViewById(R.id.title_theme_manage);
		// The string name is built from the theme's toString, so a theme printing as X looks up
		// theme_name_X. getIdentifier returns 0 when no such string exists, and getString(0)
		// throws, so every theme needs a name string.
		int themeNameStringId = setup.getResources().getIdentifier("theme_name_" + theme.toString(), "string", setup.getPackageName());
		String themeName = setup.getResources().getString(themeNameStringId);		 
		themeManageTitleView.setText(themeName);
		int drawableId = setup.getResources().getIdentifier("iap_" + theme.toString(), "drawable", setup.getPackageName());
        // The icon is optional: an id of 0 means no iap_ drawable exists for this theme, and the
        // title is left without one.
        if(drawableId != 0) {
        	Drawable d = (Drawable)(setup.getResources().getDrawable(drawableId));
        	// setCompoundDrawables needs explicit bounds, and using the icon size for both sides
        	// gives a square icon.
        	d.setBounds(new Rect(0, 0, setup.getThemeIconSize(), setup.getThemeIconSize()));
        	themeManageTitleView.setCompoundDrawables(d, null, null, null);
        }
		
		//need to populate selectedActs before creating ThemeActAdapter
		//the set of acts will vary based on actType and level
		setup.selectedActs = setup.getDatabase().loadThemeActs(theme, actType, level);
		
		// These views are kept on setup rather than in locals, so the activity holds the current
		// screen's help text and bottom panel.
		setup.helpTextView = (TextView)setup.themeManageListView.findViewById(R.id.subtitle_theme_manage);
		setup.bottomPanel = setup.themeManageListView.findViewById(R.id.btns_theme_list_select_actions);
		
		//set icon and level
		ImageView actTypeIcon = (ImageView)setup.themeManageListView.findViewById(R.id.act_type_icon);
		// The act type icon is found by using the act type's toString as a drawable name.
		int resIcon = setup.getResources().getIdentifier(actType.toString(), "drawable", setup.getPackageName());
        actTypeIcon.setImageResource(resIcon);
        TextView themeRoundView = (TextView)setup.themeManageListView.findViewById(R.id.theme_option_round);
        // Level ONE shows the round 1 label, and any other level shows the round 2 label.
        themeRoundView.setText(level.equals(GameObjects.Level.ONE) ? 
        		setup.getString(R.string.label_theme_option_round_1) : setup.getString(R.string.label_theme_option_round_2));
		
		if(theme.equals(GameObjects.DeckTheme.CUSTOM)) {
			builtinProviderActions.setVisibility(View.GONE);
			customProviderActions.setVisibility(View.VISIBLE);
			themeAddAct.setOnClickListener(new AddThemeActListener(this));
			themePickShared.setOnClickListener(new SharedActsOpenListener(setup, actType, level));

			//show help text
			setup.helpTextView.setText(setup.getResources().getString(R.string.subtitle_theme_list_custom));
			
			//hide bottom panel if there's no items
            if(setup.selectedActs.size() > 0) {
    			// Reached only when at least one act was loaded. With zero acts, both the bottom
    			// panel and the help text are hidden.
    			setup.bottomPanel.setVisibility(View.VISIBLE);
    			setup.helpTextView.setVisibility(View.VISIBLE);
            }
            else {
    			setup.bottomPanel.setVisibility(View.GONE);
    			setup.helpTextView.setVisibility(View.GONE);            	
            }
			
			setup.themeManageListView.findViewById(R.id.theme_list_selected_delete).setOnClickListener(new ThemeDeleteClickListener(this));
			setup.themeManageListView.findViewById(R.id.theme_list_selected_share).setOnClickListener(new ThemeShareClickListener(this));
		}
		else {
			builtinProviderActions.setVisibility(View.VISIBLE);
			customProviderActions.setVisibility(View.GONE);
			setup.bottomPanel.setVisibility(View.GONE);
			//show help text
			setup.helpTextView.setText(setup.getResources().getString(R.string.subtitle_theme_list_others));
		}
		
		setup.manageList = (ListView)setup.themeManageListView.findViewById(R.id.theme_acts_list);
		// The empty view is looked up on the whole activity, not on the inflated manage view.
		setup.manageList.setEmptyView(setup.findViewById(R.id.theme_acts_list_empty));
		// The adapter shows the same selectedActs list that the done and delete confirmations
		// later pass to the database.
		setup.manageAdapter = new ThemeActAdapter(setup, setup, R.layout.theme_manage_list_item, setup.selectedActs);

		setup.manageList.setAdapter(setup.manageAdapter);
		// Only the custom theme opens the edit dialog on a tap. Other themes clear the listener,
		// so taps do nothing.
		if(theme.equals(GameObjects.DeckTheme.CUSTOM)) {
			setup.manageList.setOnItemClickListener(new ThemeActItemClickListener(this));
		}
		else {
			setup.manageList.setOnItemClickListener(null);
		}
	}

}
