package com.sollelix.android.framework.dialog;

/**
 * Callback used by a dialog to send back the chosen value; tabNo tells the receiver which source
 * it came from.
 */
public interface ISetSelectValue {
	/**
	 * 선택된 값 세팅.
	 * 
	 * @param value 선택된 값
	 * @param tabNo 구분값
	 */
	public void setValue(String value, int tabNo);
}
