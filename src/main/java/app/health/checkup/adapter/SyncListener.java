/*
 * Callback that WaveListAdapter runs through syncData after a confirmed delete.
 */
package app.health.checkup.adapter;

public interface SyncListener {
	public abstract void  syncData();
}
