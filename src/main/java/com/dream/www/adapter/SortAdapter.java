/*
 * Shows a list of SortModel entries as name rows, with a letter header only above the first entry
 * of each letter group. It acts as a SectionIndexer whose section is the character code of an
 * entry's first sort letter. getView pairs getSectionForPosition with getPositionForSection to
 * decide whether a row starts a group, and showCatalog can hide all headers.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.SortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private boolean showCatalog = true;
	private Context context;
	
	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps in the new list and header setting; passing false hides every header on the next
	 * getView.
	 */
	public void updateList(List<SortModel> list,boolean showCatalog) {
		this.list = list;
		notifyDataSetChanged();
		this.showCatalog = showCatalog;
	}
	
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		final SortModel model = list.get(position);
		final SortViewHolder holder;
		if (view == null) {
			holder = new SortViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_choosecityitem, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.catalog = (TextView) view.findViewById(R.id.catalog);
			view.setTag(holder);
		} else {
			holder = (SortViewHolder) view.getTag();
		}
		// 当前位置的首字母
		int section = getSectionForPosition(position);
		// 只有该首字母第一次出现的位置才显示分类字母
		if (position == getPositionForSection(section)) {
			// For sort letters a, a, b: row 0 has section 97 and is the first 97, so it shows A.
			// Row 1 maps back to 0, so its header is hidden. Row 2 shows B.
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters().toUpperCase());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(this.list.get(position).getName());
		// Applied after the header logic, so it overrides that logic for every row.
		if (!showCatalog) {
			holder.catalog.setVisibility(View.GONE);
		}
		return view;
	}

	static final class SortViewHolder {
		TextView catalog;
		TextView title;
	}

	public int getSectionForPosition(int position) {
		// Returns the character code, for example 97 for a; an empty sort string throws here.
		return list.get(position).getSortLetters().charAt(0);
	}
	
	public int getPositionForSection(int sectionIndex) {
		// Linear scan over the whole list; the first match wins, and -1 means no entry starts with
		// that code.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toLowerCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Lowercases the first character after trimming and returns it if it is a to z, otherwise #.
	 * For example, " Beijing" gives b and "3D" gives #.
	 */
	private String toSectionLetter(String name) {
		String letter = name.trim().substring(0,1);
		letter = letter.toLowerCase();
		return letter.matches("[a-z]") ? letter : "#";
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
