/*
 * Concatenates several child adapters into one list and puts a caption header before each child's
 * rows. Every lookup walks the sections in order, subtracting each section's size (its item count
 * plus one for the header) from the position until the position falls inside one section. Headers
 * use view type 0 and are disabled, and each child's view types are shifted past those of earlier
 * sections so that no two types collide. Subclasses supply the header row through getHeaderView.
 */
package com.sollelix.android.soundmassage.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapter extends BaseAdapter {

	class Section {
		BaseAdapter adapter;
		String caption;

		Section(String caption, BaseAdapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}

	}

    private static int TYPE_SECTION_HEADER = 0;

	private List<Section> sections = new ArrayList<Section>();

	public SectionedAdapter() {
	}

	public void addSection(String caption, BaseAdapter adapter) {
		sections.add(new Section(caption, adapter));
	}

	@Override
	public Object getItem(int position) {
		// Example: sections of 2 and 3 items give position 0 header, 1-2 first items, 3 header,
		// 4-6 second items. getItem(4) subtracts 3 and then returns the second adapter's item 0. A
		// header position returns the Section itself.
		for (Section section : sections) {
			if (position == 0)
				return (section);

			int size = section.adapter.getCount() + 1;

			if (position < size)
				return (section.adapter.getItem(position - 1));
			position -= size;
		}

		return (null);
	}

	@Override
	public int getCount() {
		int total = 0;

		for (Section section : sections)
			total += section.adapter.getCount() + 1; // add one for header

		return (total);
	}

	@Override
	public int getViewTypeCount() {
		int total = 1; // one for the header, plus those from sections

		for (Section section : sections)
			total += section.adapter.getViewTypeCount();

		return (total);
	}

	@Override
	public int getItemViewType(int position) {
		// Example: if the first child reports 2 view types, they map to 1 and 2, and the next
		// child's types start at 3.
		int typeOffset = TYPE_SECTION_HEADER + 1; // start counting from here

		for (Section section : sections) {
			if (position == 0)
				return (TYPE_SECTION_HEADER);

			int size = section.adapter.getCount() + 1;

			if (position < size)
				return (typeOffset + section.adapter
						.getItemViewType(position - 1));

			// otherwise jump into next section
			position -= size;
			typeOffset += section.adapter.getViewTypeCount();
		}

		// A position past the last row matches no section and yields -1.
		return (-1);
	}

	public boolean areAllItemsSelectable() {
		return (true);
	}

	@Override
	public boolean isEnabled(int position) {
		// Only headers report type 0, because child types are offset to start at 1, so headers are
		// the only disabled rows.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;

		for (Section section : sections) {
			if (position == 0)
				return (getHeaderView(section.caption, sectionnum,
						convertView, parent));

			int size = section.adapter.getCount() + 1;

			if (position < size)
				return (section.adapter.getView(position - 1, convertView,
						parent));

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}

		return (null);
	}

	@Override
	public long getItemId(int position) {
		// The flat position serves as the id, so ids shift whenever an earlier section changes
		// size.
		return (position);
	}

	@Override
	public void notifyDataSetChanged() {
		// Children are notified before this adapter, so their counts are current when the list
		// queries the combined count again.
		for (Section s : sections) {
			s.adapter.notifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}

	public List<BaseAdapter> getAdapters() {
		List<BaseAdapter> list = new ArrayList<BaseAdapter>();
		for (Section s : sections) {
			if (s.adapter != null) {
				list.add(s.adapter);
			}
		}
		return list;
	}

	protected abstract View getHeaderView(String caption, int index,
			View convertView, ViewGroup parent);
}
