package activities;

/**
 * A generic callback interface
 *
 */
public interface ActionCallback {
	/** executes the callback */
	void execute();
}
