/*
 * Adds the DOWNLOAD_SOUND type code 1023 to the framework data event, passing data and type
 * through unchanged.
 */
package com.sollelix.android.soundmassage.constants;

public class DataEvent extends com.sollelix.android.framework.task.DataEvent
{
	public static final int DOWNLOAD_SOUND 			= 1023;
	
	public DataEvent(Object pData, int pType)
	{
		super(pData, pType);
	}
}
