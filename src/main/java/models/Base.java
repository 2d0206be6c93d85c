package models;

import java.io.Serializable;

/**
 * Common base of the model objects that are kept with the game data.
 */
public class Base implements Serializable {

	private static final long serialVersionUID = 1L;
}
