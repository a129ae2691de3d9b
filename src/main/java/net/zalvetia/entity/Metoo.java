/*
 * Records one "me too" on a post: who gave it and when. equals and hashCode use only the date and
 * the author, so two records from the same person at the same instant are equal. toGWT declares
 * the client Metoo as its return type, which is narrower than the Object promised by GWTFriendly,
 * so callers get the client type without a cast.
 */
package net.zalvetia.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Class which is corresponding to the zalvetia API's metoo2 to "me too".
 */
public class Metoo implements Serializable, GWTFriendly {

	/**
	 * serial version UID for serializable
	 */
	private static final long serialVersionUID = 4495373535109985874L;
	private Date pubDate;
	private Person author;

	public boolean canEqual(Object other) {
		return other instanceof Metoo;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Metoo)) {
			return false;
		}
		Metoo other = (Metoo) o;
		// canEqual is asked of the other object, so a subclass rejecting plain Metoo instances
		// keeps equals symmetric.
		if (!other.canEqual(this)) {
			return false;
		}
		if (getPubDate() == null ? other.getPubDate() != null : !getPubDate().equals(other.getPubDate())) {
			return false;
		}
		if (getAuthor() == null ? other.getAuthor() != null : !getAuthor().equals(other.getAuthor())) {
			return false;
		}
		return true;
	}

	public Person getAuthor() {
		return author;
	}

	public Date getPubDate() {
		return pubDate;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Uses the same two fields in the same order as equals, with 0 for a null.
		result = result * 31 + (getPubDate() == null ? 0 : getPubDate().hashCode());
		result = result * 31 + (getAuthor() == null ? 0 : getAuthor().hashCode());
		return result;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	@Override
	public String toString() {
		return "Metoo(pubDate=" + getPubDate() + ", author=" + getAuthor() + ")";
	}

	@Override
	public net.zalvetia.gwt.client.Metoo toGWT() {
		net.zalvetia.gwt.client.Metoo ret = new net.zalvetia.gwt.client.Metoo();
		// author must be set, because its toGWT is called directly; the result is cast to the
		// client Person type.
		ret.setAuthor((net.zalvetia.gwt.client.Person) author.toGWT());
		ret.setPubDate(pubDate);
		return ret;
	}

}
