/*
 * A plain JUnit test, run without Robolectric, that toGWT copies each field of Comment, Metoo and
 * Icon into the matching client object.
 */
package net.zalvetia.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Date;

import org.junit.Test;

public class EntityTest {

	@Test
	public void eachEntityConvertsWithItsFields() throws Exception {
		Date date = new Date(1000L);
		Person author = new Person();

		Comment comment = new Comment();
		comment.setId("c1");
		comment.setBody("Calm rain");
		comment.setPubDate(date);
		comment.setAuthor(author);
		// Cast because this toGWT is declared with a wider type; Metoo's needs no cast.
		net.zalvetia.gwt.client.Comment c = (net.zalvetia.gwt.client.Comment) comment.toGWT();
		assertEquals("c1", c.getId());
		assertEquals("Calm rain", c.getBody());
		// assertSame shows the Date object itself is handed over, not a copy.
		assertSame(date, c.getPubDate());
		assertNotNull(c.getAuthor());

		Metoo metoo = new Metoo();
		metoo.setPubDate(date);
		metoo.setAuthor(author);
		net.zalvetia.gwt.client.Metoo m = metoo.toGWT();
		assertSame(date, m.getPubDate());
		assertNotNull(m.getAuthor());

		Icon icon = new Icon();
		icon.setIndex(2);
		icon.setType(3);
		icon.setURL(new URL("http://img.example/icon.png"));
		icon.setDefault(true);
		icon.setDescription("wave");
		net.zalvetia.gwt.client.Icon i = (net.zalvetia.gwt.client.Icon) icon.toGWT();
		assertEquals(2, i.getIndex());
		assertEquals(3, i.getType());
		// The URL comes back as its string form.
		assertEquals("http://img.example/icon.png", i.getURL());
		assertTrue(i.isDefault());
		assertEquals("wave", i.getDescription());
	}
}
