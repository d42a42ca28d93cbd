/*
 * List adapter showing each Languages entry as a checkable row with its flag on the left, checking
 * the row at languages.selectedItem.
 */
package com.ixterio.memorygame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class LangListAdapter extends ArrayAdapter<Languages.LangItem> {
	private int layout;
	private Languages languages;

	public LangListAdapter(Context context, int layout, Languages languages) {
		super(context, layout, languages.langList);
		this.layout 	= layout;
		this.languages 	= languages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; the layout's root must be a CheckedTextView.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false));
		Languages.LangItem item = languages.langList.get(position);
		// Names each language in that language itself, e.g. Deutsch for de-DE.
		row.setText(item.langListLocale.getDisplayLanguage(item.langListLocale));
		row.setCompoundDrawablesWithIntrinsicBounds(item.langListImage, 0, 0, 0);
		row.setChecked(position == languages.selectedItem);
		return row;
	}
}
