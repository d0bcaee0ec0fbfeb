/*
 * Callbacks a list makes to its owner: refresh, load the next page, or reload.
 */
package app.list;

public interface ListRequestListener {
	void onRequestRefresh();

	void onRequestLoadMore();

	void onRequestReload();
}
