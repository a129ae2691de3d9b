/*
 * Holds one service icon: its index, numeric type, URL, default flag and description. equals and
 * hashCode cover all five fields, and canEqual keeps equality symmetric with subclasses. Two
 * setters, setIsDefault and setDefault, write the same flag. toGWT copies the fields into a
 * client-side Icon and passes the URL over as a string.
 */
package net.zalvetia.entity;

import java.io.Serializable;
import java.net.URL;

/**
 * This is representing the Icon of metoo2 service.
 */
public class Icon implements Serializable, GWTFriendly {

	/**
	 * serial version UID for serializable
	 */
	private static final long serialVersionUID = -767861645667681261L;

	private int index;
	private int type;
	private URL uRL;
	private boolean isDefault;
	private String description;

	public boolean canEqual(Object other) {
		return other instanceof Icon;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Icon)) {
			return false;
		}
		Icon other = (Icon) o;
		// Asking canEqual of the other object lets a subclass that rejects plain Icons make
		// equality fail from both sides.
		if (!other.canEqual(this)) {
			return false;
		}
		if (getIndex() != other.getIndex()) {
			return false;
		}
		if (getType() != other.getType()) {
			return false;
		}
		if (getURL() == null ? other.getURL() != null : !getURL().equals(other.getURL())) {
			return false;
		}
		if (isDefault() != other.isDefault()) {
			return false;
		}
		if (getDescription() == null ? other.getDescription() != null
				: !getDescription().equals(other.getDescription())) {
			return false;
		}
		return true;
	}

	public String getDescription() {
		return description;
	}

	public int getIndex() {
		return index;
	}

	public int getType() {
		return type;
	}

	public URL getURL() {
		return uRL;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// For example, index 2 and type 3 give 1*31+2 = 33, then 33*31+3 = 1026, before the URL,
		// flag and description are folded in.
		result = result * 31 + getIndex();
		result = result * 31 + getType();
		result = result * 31 + (getURL() == null ? 0 : getURL().hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = result * 31 + (isDefault() ? 1231 : 1237);
		result = result * 31 + (getDescription() == null ? 0 : getDescription().hashCode());
		return result;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * It writes the same field as setDefault, so the two setters can be used interchangeably.
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setURL(URL uRL) {
		this.uRL = uRL;
	}

	@Override
	public String toString() {
		return "Icon(index=" + getIndex() + ", type=" + getType() + ", uRL=" + getURL() + ", isDefault="
				+ isDefault() + ", description=" + getDescription() + ")";
	}

	/**
	 * @param isDefaultIcon
	 *            whether this is the default icon
	 */
	public void setDefault(boolean isDefaultIcon) {
		this.isDefault = isDefaultIcon;
	}

	@Override
	public Object toGWT() {
		net.zalvetia.gwt.client.Icon ret = new net.zalvetia.gwt.client.Icon();
		ret.setDefault(isDefault);
		ret.setDescription(description);
		ret.setIndex(index);
		ret.setType(type);
		// uRL must be set, because toString is called on it directly.
		ret.setURL(uRL.toString());
		return ret;
	}

}
