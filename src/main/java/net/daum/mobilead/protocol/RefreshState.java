package net.daum.mobilead.protocol;

/**
 * Refresh thread state
 */
public enum RefreshState {
	/**
	 * Declaration order fixes the ordinal() and compareTo results of these states.
	 */
	READY, LIVE, PAUSE, DEAD
}
