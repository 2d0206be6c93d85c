/*
 * A card in a theme's act list with an act type, a level and two flags, selected and changed. The
 * constructor passes id, cardId and name to Card and sets only selected. Act type and level stay
 * null until set, and changed starts false.
 */
package models;

import models.GameObjects.ActType;
import models.GameObjects.Level;

public class ThemeActItem extends Card {

	private static final long serialVersionUID = -3910162523034387504L;
	private ActType actType;
	private Level level;
	private boolean selected;
	private boolean changed;
	
	public ThemeActItem(int id, int cardId, String name, boolean selected) {
		super(id, cardId, name);
		setSelected(selected);
	}

	public ActType getActType() {
		return actType;
	}

	public Level getLevel() {
		return level;
	}

	public boolean isChanged() {
		return changed;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setActType(ActType actType) {
		this.actType = actType;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void setLevel(Level level) {
		this.level = level;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
