/*
 * String helpers used for input checks and joining; they accept null where noted.
 */
package com.calvivo.utils;

import java.util.List;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isPhonenumberValid(String s) {
		// matches needs the whole string to fit, so spaces, a leading + or a country code make it
		// fail.
		return s != null && s.matches("1\\d{10}");
	}

	/**
	 * ["3", "7"] with ',' gives "3,7".
	 */
	public static String listToString(List<String> list, char separator) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			// The separator goes only between items, so an empty list gives an empty string.
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
