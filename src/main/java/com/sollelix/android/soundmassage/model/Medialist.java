package com.sollelix.android.soundmassage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named, ordered list of sounds (a playlist or a mix). getItems returns the live list: what
 * callers change in it is the list itself.
 */
public abstract class Medialist<T extends SoundItem> {

	private int mediaId;
	private String medialistName;
	private List<T> items = new ArrayList<T>();

	public int getMediaId() {
		return mediaId;
	}

	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}

	public String getMedialistName() {
		return medialistName;
	}

	public void setMedialistName(String medialistName) {
		this.medialistName = medialistName;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		// Keeps the list given, not a copy, so the caller and this list change together.
		this.items = items;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void removeItem(T item) {
		// Removes the first item with the same id, since SoundItem.equals compares only ids.
		items.remove(item);
	}
}
