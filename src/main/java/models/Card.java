package models;

/**
 * One card of a deck. The type is 0 for a built-in act and 1 for a user-written one.
 */
public class Card extends Base {

	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private String content;

	public Card(int id, int type, String content) {
		this.id = id;
		this.type = type;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
