/*
 * Callback contract through which a page fetch reports its text or its failure.
 */
package jp.ralravex.MoreApps;

public interface AsyncFetchPageTaskCallback {
	void onSuccessFetchPage(String pageString);
	void onFailedFetchPage();
}
