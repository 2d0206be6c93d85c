package models;

/**
 * A board cell: x is the row and y the column.
 */
public class Position extends Base {

	private static final long serialVersionUID = 1L;
	public int x;
	public int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
