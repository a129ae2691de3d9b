package net.daum.mobilead.protocol;

/**
 * mobile ad sdk error codes
 */
public enum MobileAdSDKError {
	/**
	 * no error
	 */
	AD_DOWNLOAD_ERROR_NONE ("no error"),
	/**
	 * check android.permission.INTERNET 
	 */
	AD_DOWNLOAD_ERROR_INTERNET_PERMISSION_DENIED ("check android.permission.INTERNET"),
	/**
	 * http error
	 */
	AD_DOWNLOAD_ERROR_HTTPFAILED ("Http failed"),
	/**
	 * no client id or client id is wrong
	 */
	AD_DOWNLOAD_ERROR_UNKNOWN_CLIENTID ("No client id"),
	/**
	 * invalid device to receive an ad
	 */
	AD_DOWNLOAD_ERROR_INVALID_DEVICE ("invalid device"),
	/**
	 * the ad is invalid
	 */
	AD_DOWNLOAD_ERROR_INVALIDAD ("invalid ad"),
	/**
	 * wrong parameter
	 */
	AD_DOWNLOAD_ERROR_WRONGPARAMETER ("wrong parameter"),
	/**
	 * sdk exception
	 */
	AD_DOWNLOAD_ERROR_SDKEXCEPTION ("SDK exception"),
	/**
	 * no received ad
	 */
	AD_DOWNLOAD_ERROR_NOAD("no received ad"),
	/**
	 * fail to draw ad
	 */
	AD_DOWNLOAD_ERROR_FAILTODRAW("fail to draw ad");
	
	/**
	 * Only toString uses this text; name() stays the identifier.
	 */
	private String desc;
	
	private MobileAdSDKError(String desc) {
		this.desc = desc;
	}
	
	@Override
	public String toString() {
		// Prints the name with the description, e.g. AD_DOWNLOAD_ERROR_NOAD(no received ad).
		return name() + "(" + desc +")";
	}	

}
