/*
 * Fixed list of offered languages, with a locale and a flag for each entry, plus the index of the
 * selected one; lookups map a language and country to a position in that list.
 */
package com.ixterio.memorygame;

import java.util.ArrayList;
import java.util.Locale;

public class Languages {
	public ArrayList<LangItem> langList = new ArrayList<LangItem>();
	public int selectedItem = 0;

	public static class LangItem {
		public Locale langListLocale;
		public int langListImage;
		public boolean langSound;
		public boolean mustDownload;
		public int pronunVer;

		LangItem(Locale locale, int image, boolean sound, boolean download, int version) {
			langListLocale 	= locale;
			langListImage 	= image;
			langSound 		= sound;
			mustDownload 	= download;
			pronunVer 		= version;
		}
	}

	public Languages() {
		langList.add(new LangItem(new Locale("en", "US"), R.drawable.flag_en, true, false, 0)); //Podrazumevani jezik
		langList.add(new LangItem(new Locale("de", "DE"), R.drawable.flag_de, true, false, 0));
	}

	/**
	 * Tries an exact language-and-country match first, then the language alone, then gives -1; for
	 * example de-AT finds de-DE at 1, and fr-FR gives -1.
	 */
	public int checkLanguagePosition(String lang, String country) {
		for (int i = 0; i < langList.size(); i++) {
			Locale locale = langList.get(i).langListLocale;
			if (locale.getLanguage().contentEquals(lang) && locale.getCountry().contentEquals(country)) {
				return i;
			}
		}
		for (int i = 0; i < langList.size(); i++) {
			if (langList.get(i).langListLocale.getLanguage().contentEquals(lang)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The pair must match some entry, since -1 from the lookup makes get throw
	 * IndexOutOfBoundsException.
	 */
	public int getLanguagePictureResId(String lang, String country) {
		return langList.get(checkLanguagePosition(lang, country)).langListImage;
	}
}
