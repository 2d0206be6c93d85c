/*
 * Builds the theme preview screen when clicked: it inflates the preview layout over the setup
 * container, titles it with the theme's name and optional icon, and fills an expandable list with
 * the theme's act texts. The database returns acts grouped by deck size and then by level. Each
 * size and level pair becomes one group, and that pair's act strings become its children.
 * groupData and childData are filled in step, so group i's children are at childData index i,
 * which is how SimpleExpandableListAdapter pairs them. Only the done button is wired, and it goes
 * back through PreviewBackListener.
 */
package activities;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import models.GameObjects;

//theme preview panel (show card content, info, buttons)
class ThemePreviewClickListener implements View.OnClickListener {

	final GameSetup setup;
	
	private GameObjects.DeckTheme theme;
	
	public ThemePreviewClickListener(final GameSetup setup, GameObjects.DeckTheme theme) {
		this.setup = setup;
		this.theme = theme;
	}
	
	@Override
	public void onClick(View v) {
		setup.currentScreen = "THEME_PREVIEW";
		
		//theme preview screen; pick higher layer
		setup.themePreviewView = setup.inflater.inflate(R.layout.theme_preview, null, false);
		setup.container.addView(setup.themePreviewView);
		
		//BUTTON: done
		setup.themePreviewView.findViewById(R.id.btn_theme_preview_done)
								.setOnClickListener(new PreviewBackListener(this));
		
		TextView themePreviewTitleView = (TextView)setup.themePreviewView.findViewById(R.id.title_theme_preview);
		// As on the manage screen, the name comes from theme_name_ plus the theme's toString. A
		// missing string gives id 0, and getString then throws.
		int themeNameStringId = setup.getResources().getIdentifier("theme_name_" + theme.toString(), "string", setup.getPackageName());
		String themeName = setup.getResources().getString(themeNameStringId);		 
		themePreviewTitleView.setText(themeName);
		int drawableId = setup.getResources().getIdentifier("iap_" + theme.toString(), "drawable", setup.getPackageName());
        // An id of 0 means the theme has no iap_ icon, so the title is shown without a drawable.
        if(drawableId != 0) {
        	Drawable d = (Drawable)(setup.getResources().getDrawable(drawableId));
        	d.setBounds(new Rect(0, 0, setup.getThemeIconSize(), setup.getThemeIconSize()));
        	themePreviewTitleView.setCompoundDrawables(d, null, null, null);
        }
        
        // This is looked up on the whole activity rather than on themePreviewView, so it must run
        // after the addView above has attached the preview.
        ExpandableListView lv = (ExpandableListView)setup.findViewById(R.id.theme_preview_view);
        
        // Groups appear in the iteration order of the returned size map and of each inner level
        // map.
        Map<GameObjects.DeckSize, Map<GameObjects.Level, List<String>>> themeValues = setup.getDatabase().getThemeActsBySize(theme);
        
        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
        
        Iterator<Entry<GameObjects.DeckSize, Map<GameObjects.Level, List<String>>>> sizeIterator = themeValues.entrySet().iterator();
        while(sizeIterator.hasNext()) {
        	Map.Entry<GameObjects.DeckSize, Map<GameObjects.Level, List<String>>> sizeEntry = sizeIterator.next();
        	GameObjects.DeckSize size = (GameObjects.DeckSize)sizeEntry.getKey();
        	Iterator<Entry<GameObjects.Level, List<String>>> levelIterator = sizeEntry.getValue().entrySet().iterator();
        	while(levelIterator.hasNext()) {
        		Map.Entry<GameObjects.Level, List<String>> levelEntry = levelIterator.next();
        		GameObjects.Level level = (GameObjects.Level)levelEntry.getKey();
        		List<String> cardValues = levelEntry.getValue();
        		//create group item...
        		Map<String, String> curGroupMap = new LinkedHashMap<String, String>();
                // The map is added before it is filled, which works because the list holds the
                // same object that the put below changes.
                groupData.add(curGroupMap);
                // The label takes the deck size count and a one-based round. For example, a size
                // whose count is 20 at level index 0 passes 20 and 1 to the format string.
                curGroupMap.put("ROOT_NAME", 
                		String.format(setup.getString(R.string.label_theme_preview_group), size.getCount(), (level.getIndex()+1)));
                //convert cardValues into children... 
                List<Map<String, String>> children = new ArrayList<Map<String, String>>();
                Iterator<String> cvi = cardValues.iterator();
                while(cvi.hasNext()) {
                	Map<String, String> childDataItem = new LinkedHashMap<String, String>();
                    children.add(childDataItem);
                    childDataItem.put("CHILD_NAME", cvi.next());
                } 
                // Exactly one child list is added per group, which keeps childData aligned with
                // groupData.
                childData.add(children);
        	}
        }
        // Groups and children both use the platform's one-line expandable item layout, showing
        // ROOT_NAME or CHILD_NAME in text1.
        ExpandableListAdapter mAdapter = new SimpleExpandableListAdapter(setup, groupData,
        			android.R.layout.simple_expandable_list_item_1, new String[] {"ROOT_NAME" }, new int[] { android.R.id.text1 }, childData,
        			android.R.layout.simple_expandable_list_item_1, new String[] {"CHILD_NAME", }, new int[] { android.R.id.text1, android.R.id.text2, });
        lv.setAdapter(mAdapter);
	}

}
