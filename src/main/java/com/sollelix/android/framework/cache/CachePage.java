package com.sollelix.android.framework.cache;

public class CachePage extends BaseCacheModel {
	
	private String content;
	
	public CachePage(String pStr) {
		content = pStr;
	}
	
	public String getString() {
		return content;
	}
	
	private int caculateSize() {
		// Counts chars, not encoded bytes, so non-ASCII text is sized below its UTF-8 length.
		return content.length();
	}
	
	@Override
	public Integer getSize() {
		return super.getSize() + caculateSize();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		content = null;
	}
	
}
