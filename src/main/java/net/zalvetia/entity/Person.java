package net.zalvetia.entity;

import java.io.Serializable;

/**
 * The author of a comment or a "me too"; converts to the client-side Person.
 */
public class Person implements Serializable, GWTFriendly {

	/**
	 * serial version UID for serializable
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public Object toGWT() {
		// The client-side Person has no fields, so nothing is copied over.
		return new net.zalvetia.gwt.client.Person();
	}

}
