package app.health.view;

/**
 * Callbacks for expanding, collapsing, release and horizontal move events.
 */
public interface ExpandableTouchListener {

	public void onExpand();
	public void onUnexpand();
	public void onMouseUp();
	public boolean onMouseMove(int x);
}
