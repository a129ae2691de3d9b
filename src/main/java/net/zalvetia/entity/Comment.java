/*
 * Holds one comment as a value object: its id, body, publication date and author. equals and
 * hashCode both cover those four fields null-safely, so equal comments hash alike. canEqual lets a
 * subclass refuse equality with a plain Comment while keeping equals symmetric. toGWT builds the
 * client-side Comment, converting the author through its own toGWT.
 */
package net.zalvetia.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * This abstraction represents the 'comment' resources' definition.
 * </p>
 */
public class Comment implements Serializable, GWTFriendly {

	/**
	 * serial version UID for serializable
	 */
	private static final long serialVersionUID = -1461352834498546885L;

	private String id;
	private String body;
	private Date pubDate;
	private Person author;

	public boolean canEqual(Object other) {
		return other instanceof Comment;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Comment)) {
			return false;
		}
		Comment other = (Comment) o;
		// canEqual is asked of the other object, not of this one, so a subclass that overrides
		// canEqual to reject a plain Comment makes the comparison fail in both directions.
		if (!other.canEqual(this)) {
			return false;
		}
		if (getId() == null ? other.getId() != null : !getId().equals(other.getId())) {
			return false;
		}
		if (getBody() == null ? other.getBody() != null : !getBody().equals(other.getBody())) {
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

	public String getBody() {
		return body;
	}

	public String getId() {
		return id;
	}

	public Date getPubDate() {
		return pubDate;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// A null field contributes 0, matching equals, which treats two nulls as equal.
		result = result * 31 + (getId() == null ? 0 : getId().hashCode());
		result = result * 31 + (getBody() == null ? 0 : getBody().hashCode());
		result = result * 31 + (getPubDate() == null ? 0 : getPubDate().hashCode());
		result = result * 31 + (getAuthor() == null ? 0 : getAuthor().hashCode());
		return result;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	@Override
	public String toString() {
		return "Comment(id=" + getId() + ", body=" + getBody() + ", pubDate=" + getPubDate() + ", author="
				+ getAuthor() + ")";
	}

	@Override
	public Object toGWT() {
		net.zalvetia.gwt.client.Comment ret = new net.zalvetia.gwt.client.Comment();
		// author must be set, because its toGWT is called directly; the result is cast to the
		// client Person type.
		ret.setAuthor((net.zalvetia.gwt.client.Person) author.toGWT());
		ret.setBody(body);
		ret.setId(id);
		ret.setPubDate(pubDate);
		return ret;
	}

}
