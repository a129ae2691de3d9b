package net.daum.mobilead.protocol;

/**
 * SDK Exception
 */

public class MobileAdSDKException extends Exception {

	private static final long serialVersionUID = 8643116348930268889L;
	
	private MobileAdSDKError sdkError;
	
	/**
	 * constructor for MobileAdSDKException
	 * @param mesg error message
	 */	
	public MobileAdSDKException(String mesg) {
		super(mesg);
		// A message-only exception is always tagged as AD_DOWNLOAD_ERROR_SDKEXCEPTION.
		sdkError = MobileAdSDKError.AD_DOWNLOAD_ERROR_SDKEXCEPTION;
	}
	
	/**
	 * constructor for MobileAdSDKException
	 * @param err Predefined error code
	 */	
	public MobileAdSDKException(MobileAdSDKError err) {
		// No message is set, so toString shows only the error code part.
		super();
		this.sdkError = err;
	}

	/**
	 * constructor for MobileAdSDKException
	 * @param err Predefined error code
	 * @param message error message
	 */	
	public MobileAdSDKException(MobileAdSDKError err , String message) {
		super(message);
		this.sdkError = err;
	}
	
	@Override
	public String toString() {
		// Format is "CODE(desc):message", and each part is skipped when null. With a null message
		// the colon still follows the code, e.g. "AD_DOWNLOAD_ERROR_NOAD(no received ad):".
		StringBuilder sb = new StringBuilder();
		
		if (sdkError != null) {
			sb.append(sdkError.toString());
			sb.append(":");
		}
		if (getMessage() != null) {
			sb.append(getMessage());
		}
		return sb.toString();
	}

	/**
	 * getter for Predefined error code
	 * @return predefined error code(MobileAdSDKError) for SDK specific exception
	 */
	public MobileAdSDKError getSdkError() {
		return sdkError;
	}
}
