/*
 * A serializable bean of id, body, publication date and author with plain getters and setters. The
 * Date is stored and returned as the same object, so changing it outside changes the comment.
 */
package net.zalvetia.gwt.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Client-side form of net.zalvetia.entity.Comment.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String body;
	private Date pubDate;
	private Person author;

	public Person getAuthor() {
		return author;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

}
