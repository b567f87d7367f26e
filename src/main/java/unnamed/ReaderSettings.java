/*
 * Reads reader display settings from the default shared preferences and falls back to fixed
 * defaults. init must run before any getter, since every getter reads the static prefs field.
 * Numeric settings are stored as strings, so each getter parses its value and keeps the default
 * when the key is missing or the text is not a number. The theme index picks matching entries from
 * three parallel arrays of icons, background colours and text colours.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReaderSettings {
	private static SharedPreferences prefs;
	/**
	 * Getters read these keys by position, so reordering the array changes which stored value each
	 * getter returns.
	 */
	private static final String[] prefKeys = {"theme_pref", "fontsize_pref", "margin_pref", "fontstyle_pref", "fontname_perf", "textalign_perf", "pagespeed_perf", "page_sound_perf"};
	/**
	 * All three theme arrays hold seven entries and share the index from getThemeIndex, so a
	 * stored index outside 0..6 makes the theme getters throw ArrayIndexOutOfBoundsException.
	 */
	public static final int[] themeIcons = {R.drawable.theme_white_icon, -1, -1, R.drawable.theme_green_icon, R.drawable.theme_khaki_icon, R.drawable.theme_darkgray_icon, R.drawable.theme_dark_icon};
	public static final int[] themeBgColors = {0xFFE7DFBD, 0xFFEFEBEF, 0xFF313031, 0xFFEFD3AD, 0xFF213439, 0xFFFFDBDE, 0xFFF7F7F7};
	public static final int[] themeTextColors = {0xFF633000, 0xFF212021, 0xFF9C9A9C, 0xFF633000, 0xFF639A9C, 0xFF9C386B, 0xFF313000};	
	
	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static int getThemeIndex() {
		int result = 0;
		try {
			// A stored "abc" fails to parse and leaves the theme at 0, and a missing key yields
			// the default "0" directly.
			result = Integer.parseInt(prefs.getString(prefKeys[0], "0"));
		} catch(Exception e) {}
		return result;
	}
	
	public static int getThemeIcon() {
		return themeIcons[getThemeIndex()];
	}

	public static int getThemeBgColor() {
		return themeBgColors[getThemeIndex()];
	}	
	
	public static int getThemeTextColor() {
		return themeTextColors[getThemeIndex()];
	}		
	
	public static int getFontSize() {
		int result = 27;
		try {
			result = Integer.parseInt(prefs.getString(prefKeys[1], "27"));
		} catch(Exception e) {}
		return result;
	}
	
	public static int getMargin() {
		int result = 5;
		try {
			result = Integer.parseInt(prefs.getString(prefKeys[2], "5"));
		} catch(Exception e) {}
		return result;
	}
	
	public static int getFontStyle() {
		int result = 0;
		try {
			result = Integer.parseInt(prefs.getString(prefKeys[3], "0"));
		} catch(Exception e) {}
		return result;
	}
	
	public static int getFontName() {
		int result = 2;
		try {
			result = Integer.parseInt(prefs.getString(prefKeys[4], "2"));
		} catch(Exception e) {}
		return result;
	}
	
	public static int getTextAlign() {
		int result = 3;
		try {
			result = Integer.parseInt(prefs.getString(prefKeys[5], "3"));
		} catch(Exception e) {}
		return result;
	}	
	
	/**
	 * Falls back to 2000 when the value is unset or unparsable.
	 */
	public static int getPageSpeed() {
		int result = 2000;
		try {
			result = Integer.parseInt(prefs.getString(prefKeys[6], "2000"));
		} catch(Exception e) {}
		return result;
	}		
	
	/**
	 * This setting is stored as a boolean and is read without an exception guard.
	 */
	public static boolean isPageSoundOn() {
		return prefs.getBoolean(prefKeys[7], false);
	}

}
