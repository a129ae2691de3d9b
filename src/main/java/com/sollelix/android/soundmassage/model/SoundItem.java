/*
 * Holds one catalogue sound and passes it between components as a Parcelable. The copy constructor
 * and the Parcel constructor fill the same five fields, and the Parcel constructor reads them in
 * exactly the order writeToParcel writes them. Because equals uses the id alone, List.remove or
 * contains finds an entry by its sound, so Medialist.removeItem drops the first entry with that
 * id, whatever object was passed.
 */
package com.sollelix.android.soundmassage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sound of the catalogue. The name is the resource key of its string, thumbnail and
 * background (e.g. "forest8"). Two items are equal when their ids are, whatever their subclass.
 */
public class SoundItem implements Parcelable {

	private int id;
	private String resourcePath;
	private String name;
	private String category;
	private boolean locked;

	public SoundItem() {
	}

	public SoundItem(SoundItem item) {
		id = item.id;
		resourcePath = item.resourcePath;
		name = item.name;
		category = item.category;
		locked = item.locked;
	}

	protected SoundItem(Parcel in) {
		id = in.readInt();
		resourcePath = in.readString();
		name = in.readString();
		category = in.readString();
		// The flag travels as an int: 1 for locked, 0 otherwise.
		locked = in.readInt() != 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SoundItem && ((SoundItem) o).id == id;
	}

	@Override
	public int hashCode() {
		// The id alone is the hash, which matches equals.
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(resourcePath);
		dest.writeString(name);
		dest.writeString(category);
		dest.writeInt(locked ? 1 : 0);
	}

	public static final Parcelable.Creator<SoundItem> CREATOR = new Parcelable.Creator<SoundItem>() {
		@Override
		public SoundItem createFromParcel(Parcel in) {
			// Always builds a plain SoundItem, so a subclass written to a Parcel comes back
			// without its own fields.
			return new SoundItem(in);
		}

		@Override
		public SoundItem[] newArray(int size) {
			return new SoundItem[size];
		}
	};
}
