/*
 * A frame cell of a given tile type. Unless the type is BLANK or the label is null, it adds the
 * label centred, filling the cell with zero margins and padding.
 */
package views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import models.GameObjects.TileType;

public class Tile extends FrameLayout {

	private TileType tileType;
	
	public Tile(Context context, TileType tileType, ImageView tileLabel) {
		super(context);
		this.tileType = tileType;
		// tileType must not be null, since equals is called on it.
		if (!this.tileType.equals(TileType.BLANK) && tileLabel != null) {
			FrameLayout.LayoutParams params = 
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
			params.setMargins(0, 0, 0, 0);
			tileLabel.setLayoutParams(params);
			tileLabel.setPadding(0, 0, 0, 0);
			addView(tileLabel);
		}
	}
	
	public TileType getTileType() {
		return tileType;
	}
}
