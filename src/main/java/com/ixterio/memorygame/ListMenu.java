/*
 * Builds the main menu's entries from two index-aligned arrays of icons and string resources, and
 * lets callers drop an entry by its icon.
 */
package com.ixterio.memorygame;

import android.content.Context;

import java.util.ArrayList;

public class ListMenu {
	/**
	 * Must match TEXTS in length and order; this order sets each entry's position, from 0 for
	 * language up to 7 for remove ads.
	 */
	private static final int[] IMAGES = {R.drawable.menu_buttons_flag, R.drawable.menu_buttons_pronunciation, R.drawable.menu_buttons_termofuse, R.drawable.menu_buttons_more,
		R.drawable.menu_buttons_share, R.drawable.menu_buttons_message, R.drawable.menu_buttons_hand, R.drawable.menu_buttons_removeads};
	private static final int[] TEXTS = {R.string.menuLanguage, R.string.talkOptionTitle, R.string.menuTerms, R.string.menuMore,
		R.string.menuShare, R.string.menuMessage, R.string.menuRate, R.string.menuRemoveAds};

	public ArrayList<ListMenuItem> menuListArray = new ArrayList<ListMenuItem>();

	public static class ListMenuItem {
		public int listItemImage;
		public String listItemText;

		ListMenuItem(int image, String text) {
			listItemImage 	= image;
			listItemText 	= text;
		}
	}

	public ListMenu(Context context) {
		for (int i = 0; i < IMAGES.length; i++) {
			menuListArray.add(new ListMenuItem(IMAGES[i], context.getString(TEXTS[i])));
		}
	}

	/**
	 * Removes only the first entry with that icon and does nothing when none has it; later entries
	 * shift down one place.
	 */
	public void removeItem(int drawableId) {
		for (int i = 0; i < menuListArray.size(); i++) {
			if (menuListArray.get(i).listItemImage == drawableId) {
				menuListArray.remove(i);
				return;
			}
		}
	}
}
