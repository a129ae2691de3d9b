/*
 * A serializable bean that pairs an author with the date the "me too" was given.
 */
package net.zalvetia.gwt.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Client-side form of net.zalvetia.entity.Metoo.
 */
public class Metoo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Person author;
	private Date pubDate;

	public Person getAuthor() {
		return author;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

}
