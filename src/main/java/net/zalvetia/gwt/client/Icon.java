/*
 * A serializable bean of an icon's index, type, URL, default flag and description, with plain
 * getters and setters.
 */
package net.zalvetia.gwt.client;

import java.io.Serializable;

/**
 * Client-side form of net.zalvetia.entity.Icon; the URL travels as text.
 */
public class Icon implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private int type;
	/**
	 * Read and written through getURL and setURL.
	 */
	private String uRL;
	/**
	 * Exposed as isDefault() and setDefault(boolean).
	 */
	private boolean isDefault;
	private String description;

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getURL() {
		return uRL;
	}

	public void setURL(String uRL) {
		this.uRL = uRL;
	}

}
