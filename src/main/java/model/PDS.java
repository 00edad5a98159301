package model;

import java.util.HashMap;

public class PDS {
	
	private HashMap<String, String> data = new HashMap<String, String>();
	
	public PDS(String text) {
		parse(text);
	}
	
	/**
	 * Returns null for a tag that was absent or came after a truncated entry.
	 */
	public String getValue(String key) {
		return data.get(key);
	}
	
	// Reads consecutive entries of 4-char tag, 3-digit length and value; stops at the first truncated entry
	private void parse(String text) {
		
		int p = 0;
		int length = text.length();
		
		while (p + 4 <= length) {
		
			String pds = text.substring(p, p + 4);
			p += 4;
			
			if (p + 3 > length) return;
			
			String len2 = text.substring(p, p + 3); p += 3;
			// A non-numeric length throws NumberFormatException out of the constructor.
			int len2_int = Integer.parseInt(len2);
			
			if (p + len2_int > length) return;
			
			String element = text.substring(p, p + len2_int); p += len2_int;
			
			// A repeated tag keeps only its last value.
			data.put(pds,  element);
		}
	}
}
