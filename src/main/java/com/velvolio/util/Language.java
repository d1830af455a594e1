/*
 * Maps a language name, as the app's string resources spell it, to a short language code and falls
 * back to English when nothing matches. Callers pass the chosen label together with an Activity,
 * so the labels are resolved for the current resource configuration. The public constants hold the
 * codes that can be returned, plus two region codes kept alongside them.
 */
package com.velvolio.util;

import android.app.Activity;

import com.velvolio.R;

public class Language {

	/**
	 * Default and fallback code of getLanguageCode.
	 */
	public static final String LANGUAGE_CODE_ENGLISH = "en";
	public static final String LANGUAGE_CODE_CHINESE = "zh-CN";
	public static final String LANGUAGE_CODE_FRANCE = "fr";
	public static final String LANGUAGE_CODE_GERMAN = "de";
	public static final String LANGUAGE_CODE_VIET = "vi";
	public static final String LANGUAGE_CODE_SPANISH = "es";
	public static final String LANGUAGE_CODE_RUSSIAN = "ru";
	
	public static final String LANGUAGE_CODE_ARABIC = "ar";
	public static final String LANGUAGE_CODE_DANISH = "da";
	public static final String LANGUAGE_CODE_ITALIAN = "it";
	public static final String LANGUAGE_CODE_DUTCH = "nl";
	public static final String LANGUAGE_CODE_POLISH = "pl";
	public static final String LANGUAGE_CODE_PORTUGUESE = "pt";
	public static final String LANGUAGE_CODE_TURKISH = "tr";
	public static final String LANGUAGE_CODE_GREEK = "el";
	public static final String LANGUAGE_CODE_JAPANESE = "ja";
	public static final String LANGUAGE_CODE_KOREAN = "ko";
	
	public static final String LANGUAGE_CODE_BULGARIAN = "bg";
	public static final String LANGUAGE_CODE_CZECH = "cs";
	public static final String LANGUAGE_CODE_FINNISH = "fi";
	public static final String LANGUAGE_CODE_FILIPINO = "fil";
	public static final String LANGUAGE_CODE_CROATIAN = "hr";
	public static final String LANGUAGE_CODE_HEBREW = "iw";
	public static final String LANGUAGE_CODE_NORWEGIAN = "no";
	public static final String LANGUAGE_CODE_ROMANIAN = "ro";
	public static final String LANGUAGE_CODE_SLOVAK = "sk";
	public static final String LANGUAGE_CODE_SLOVENIAN = "sl";
	public static final String LANGUAGE_CODE_SERBIAN = "sr";
	public static final String LANGUAGE_CODE_SWEDISH = "sv";
	public static final String LANGUAGE_CODE_THAI = "th";
	public static final String LANGUAGE_CODE_UKRAINIAN = "uk";
	
	/**
	 * Region codes that getLanguageCode never returns.
	 */
	public static final String LANGUAGE_CODE_AUSTRIA = "at";
	public static final String LANGUAGE_CODE_SWISS = "ch";
	
	/**
	 * Compares the given label with each language label from the resources and returns the code of
	 * the match. The checks are separate ifs, not an else chain, so every one runs. If two
	 * resources held the same text, the later check would win. A null label throws a
	 * NullPointerException.
	 */
	public static String getLanguageCode(String language, Activity activity) {
		
		// Kept when no label matches, so an unknown or misspelt name gives "en".
		String langCode = LANGUAGE_CODE_ENGLISH;
		
		// String.equals compares against the CharSequence that getText returns. A match therefore
		// needs that value to be a String with exactly the same characters, case included.
		if (language.equals(activity.getText(R.string.properties_language_de))) {
			langCode = LANGUAGE_CODE_GERMAN;			
		}
		
		// Matching English only sets the code the method starts with, but it also undoes any
		// earlier match, as every later check can.
		if (language.equals(activity.getText(R.string.properties_language_en))) {
			langCode = LANGUAGE_CODE_ENGLISH;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_cn))) {
			langCode = LANGUAGE_CODE_CHINESE;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_fr))) {
			langCode = LANGUAGE_CODE_FRANCE;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_vi))) {
			langCode = LANGUAGE_CODE_VIET;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_es))) {
			langCode = LANGUAGE_CODE_SPANISH;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_ru))) {
			langCode = LANGUAGE_CODE_RUSSIAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_ar))) {
			langCode = LANGUAGE_CODE_ARABIC;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_da))) {
			langCode = LANGUAGE_CODE_DANISH;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_it))) {
			langCode = LANGUAGE_CODE_ITALIAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_nl))) {
			langCode = LANGUAGE_CODE_DUTCH;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_pl))) {
			langCode = LANGUAGE_CODE_POLISH;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_pt))) {
			langCode = LANGUAGE_CODE_PORTUGUESE;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_tr))) {
			langCode = LANGUAGE_CODE_TURKISH;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_el))) {
			langCode = LANGUAGE_CODE_GREEK;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_ja))) {
			langCode = LANGUAGE_CODE_JAPANESE;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_ko))) {
			langCode = LANGUAGE_CODE_KOREAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_bg))) {
			langCode = LANGUAGE_CODE_BULGARIAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_cs))) {
			langCode = LANGUAGE_CODE_CZECH;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_fi))) {
			langCode = LANGUAGE_CODE_FINNISH;			
		}
		
		// Returns the three-letter code; unlike the others it is not two letters long.
		if (language.equals(activity.getText(R.string.properties_language_fil))) {
			langCode = LANGUAGE_CODE_FILIPINO;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_hr))) {
			langCode = LANGUAGE_CODE_CROATIAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_iw))) {
			langCode = LANGUAGE_CODE_HEBREW;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_no))) {
			langCode = LANGUAGE_CODE_NORWEGIAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_ro))) {
			langCode = LANGUAGE_CODE_ROMANIAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_sk))) {
			langCode = LANGUAGE_CODE_SLOVAK;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_sl))) {
			langCode = LANGUAGE_CODE_SLOVENIAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_sr))) {
			langCode = LANGUAGE_CODE_SERBIAN;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_sv))) {
			langCode = LANGUAGE_CODE_SWEDISH;			
		}
		
		if (language.equals(activity.getText(R.string.properties_language_th))) {
			langCode = LANGUAGE_CODE_THAI;			
		}
		
		// Last check, so a match here overrides anything set above.
		if (language.equals(activity.getText(R.string.properties_language_uk))) {
			langCode = LANGUAGE_CODE_UKRAINIAN;			
		}
		
		// Always one of the constants above, never one of the two region codes.
		return langCode;
	}
	
}
