package app.list;

/**
 * Receives a list's new state together with a message that goes with it.
 */
public interface ListStatusListener {
	void onListStatusChange(ListState state, String message);
}
