/*
 * It has no fields, so only its type is carried.
 */
package net.zalvetia.gwt.client;

import java.io.Serializable;

/**
 * Client-side form of net.zalvetia.entity.Person.
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

}
