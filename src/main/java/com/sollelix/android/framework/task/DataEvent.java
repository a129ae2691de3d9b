/*
 * Wraps a result object with an integer type code, a changed flag and an error flag, so that one
 * callback can route different results by type. The type codes are not contiguous, so compare them
 * by constant and not by numeric range.
 */
package com.sollelix.android.framework.task;

public class DataEvent {
	
	public static final int GET_PROFILE		 	= 0;

	public static final int AUTH		 			= 1;

	public static final int LOGIN		 			= 8;
		
	public static final int LOGOUT		 			= 14;
	
	public static final int LOCATION_NAME 		= 55;
	
	public static final int WEATHER_DATA			= 56;
	
	public static final int UPLOAD_CONTENTS 		= 57;
	
	public static final int DOWNLOAD_PRODUCT_DATA = 58;
	
	public static final int PRODUCT_DETAIL_DATA 	= 59;	//product info
	
	public static final int TWITTER_POST 			= 61;	//twitter
	
	public static final int FACEBOOK_POST 		= 62;	// facebook

	public static final int ZALVETIA_POST			= 63;

	private Object data;

	private int type;

	private boolean dataChanged;

	private boolean error;

	/**
	 * DataTask and HttpUploadTask use this form for every result, failures included, so their
	 * events always report changed data and no error.
	 */
	public DataEvent(Object pData, int pType) {
		data = pData;
		type = pType;
		dataChanged = true;
		error = false;
	}
	
	/**
	 * error is not assigned here, so it keeps the field default of false.
	 */
	public DataEvent(Object pData, int pType, boolean pDataChanged) {
		data = pData;
		type = pType;
		dataChanged = pDataChanged;
	}

	public final Object getData() {
		return data;
	}

	public final int getType() {
		return type;
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public void setDataChanged(boolean pDataChanged) {
		this.dataChanged = pDataChanged;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}
}
