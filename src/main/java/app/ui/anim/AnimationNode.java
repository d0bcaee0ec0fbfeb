/*
 * Common contract for animations that can be timed, started, redrawn and cleared.
 */
package app.ui.anim;

public interface AnimationNode {
	public void redraw();
	public void start();
	public void clear();
	public void setDuration(long duration) ;
}
