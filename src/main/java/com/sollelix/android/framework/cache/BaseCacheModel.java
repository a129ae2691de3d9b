/*
 * Base cache entry stamped with its creation time; subclasses add payload size and release payload
 * in dispose.
 */
package com.sollelix.android.framework.cache;

import java.util.Date;

/**
 * cache模型
 */
public class BaseCacheModel {

	private Long saveDate;
	
	/**
	 * Fixed bytes counted for the timestamp.
	 */
	private final static int SIZE_IN_BYTE_FOR_DATE = 6;
	
	public BaseCacheModel(){
		

		saveDate = new Date().getTime();
	}

	/**
	 * 获取数据产生时的时间
	 * @return 毫秒时间戳
	 */
	public Long getSaveDate() {
		return saveDate;
	}
	
	/**
	 * 获取缓存模型占用内存的大小
	 * @return 大小
	 */
	public Integer getSize() {
		return SIZE_IN_BYTE_FOR_DATE;
	}
	
	public void dispose() {
		
	}
	
}
