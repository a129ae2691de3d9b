/*
 * Cache entry holding page text, sized as its character count plus the base timestamp bytes.
 */
package com.sollelix.android.framework.cache;

public class CachePage extends BaseCacheModel {
	
	private String content;
	
	public CachePage(String content) {
		this.content = content;
	}
	
	public String getString() {
		return content;
	}
	
	private int calculateSize() {
		// Counts chars, not UTF-8 bytes.
		return content.length();
	}
	
	@Override
	public Integer getSize() {
		return super.getSize() + calculateSize();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		content = null;
	}
	
}
