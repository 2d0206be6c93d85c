/*
 * Binds ThemeActItem rows to a text and a checkbox, recycling row views, and writes checkbox taps
 * straight back to the item's selected and changed flags.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import java.util.List;

import models.ThemeActItem;

class ThemeActAdapter extends ArrayAdapter<ThemeActItem> {
	Context context;
	int layoutResId;
	List<ThemeActItem> items = null;
	final GameSetup setup;

	public ThemeActAdapter(GameSetup setup, Context context,
			int layoutResId, List items) {
		super(context, layoutResId, items);
		this.setup = setup;
		this.layoutResId = layoutResId;
		this.context = context;
		this.items = (List<ThemeActItem>) items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The context must be an Activity, since its inflater is taken by cast.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
		}

		ThemeActItem item = items.get(position);
		if (item != null) {
			TextView text = (TextView) row
					.findViewById(R.id.theme_list_item_text);
			text.setText(item.getContent());
			CheckBox checkbox = (CheckBox) row
					.findViewById(R.id.theme_list_item_check);

			// The box is set on every bind because a recycled row keeps the previous item's state.
			if (item.isSelected()) {
				checkbox.setChecked(true);
			} else {
				checkbox.setChecked(false);
			}
			// The item is kept in the tag so the click handler updates the item now bound to the
			// row, not the one the row was built for.
			checkbox.setTag(item);
			checkbox
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ThemeActItem item = (ThemeActItem) v
									.getTag();
							item.setChanged(true);
							if (((CheckBox) v).isChecked()) {
								item.setSelected(true);
							} else {
								item.setSelected(false);
							}
						}
					});
		}
		return row;
	}
}
