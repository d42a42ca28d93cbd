/*
 * Adapter showing each ListMenu entry as a text row with its icon on the left, backed directly by
 * the menu's own list.
 */
package com.ixterio.memorygame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MenuListAdapter extends ArrayAdapter<ListMenu.ListMenuItem> {
	private int layout;

	public MenuListAdapter(Context context, int layout, ListMenu menuList) {
		super(context, layout, menuList.menuListArray);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; the layout's root must be a TextView.
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false));
		row.setText(getItem(position).listItemText);
		row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).listItemImage, 0, 0, 0);
		return row;
	}
}
