package app.list;

/**
 * States a list can report, from idle and loading through error, empty and refresh.
 */
public enum ListState {
	STATE_IDLE,
	STATE_LOADING,
	STATE_LOADINGMORE,
	STATE_ERROR,
	STATE_EMPTY,
	STATE_REFRESH,
}
