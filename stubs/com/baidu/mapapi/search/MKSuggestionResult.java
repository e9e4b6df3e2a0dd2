// Stand-in for the Baidu map SDK's MKSuggestionResult: keyword suggestions; no search here answers with it.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	private final ArrayList<String> suggestions = new ArrayList<String>();

	public ArrayList<String> getAllSuggestions() {
		return suggestions;
	}
}
