/*
 * Parses INI-style text into ordered sections of key-value pairs. Lines before any header go into
 * the root section ".", and section lookups fall back to the root when a key is missing. toString
 * writes the sections back in insertion order.
 */
package com.cylaza.pay;

import java.util.LinkedHashMap;
import java.util.Map;

public class Config {
	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();
	
	public Config(final String content) {
		String section = ".";
		sections.put(section, new LinkedHashMap<String, String>());
		// Splitting on CR or LF alone turns each CRLF into an extra empty line, which parse skips;
		// the returned name carries the current section on to the next line.
		for (String line : content.split("[\r\n]")) section = parse(section, line.trim());
	}
	
	private String parse(String section, String line) {
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#")) return section;
		if (line.matches("\\[.*\\]")) {
			String name = line.replaceFirst("\\[(.*)\\]", "$1").trim();
			// A header naming the current section keeps its entries, while any other header
			// installs a fresh empty map, so a name seen earlier starts over.
			if (!section.equals(name)) {
				sections.put(name, new LinkedHashMap<String, String>());
			}
			section = name;
		} else if (line.matches(".*=.*")) {
			// Splits at the first '=', so "a = b=c" gives key "a" and value "b=c".
			int pos = line.indexOf('=');
			String key = line.substring(0, pos).trim();
			String value = line.substring(pos + 1).trim();
			sections.get(section).put(key, value);
		}
		return section;
	}
	public String get(String section, String key, String defaultValue) {
		String value = get(section, key);
		return value != null ? value : defaultValue;
	}
	public String get(String section, String key) {
		// Example: with k only in the root, get("s", "k") returns the root value when section s
		// exists, but gives null when s does not exist.
		if (section == null || section.length() == 0) section = ".";
		if (sections.containsKey(section)) {
			if (sections.get(section).containsKey(key)) {
				return sections.get(section).get(key);
			} else {
				if (!section.equals(".") && sections.get(".").containsKey(key)) {
					return sections.get(".").get(key);
				}
			}
		}
		return null;
	}
	
	public String get(String key) {
		if (sections.containsKey(".")) return sections.get(".").get(key);
		return null;
	}
	
	public Map<String, String> getSection(String section) {
		if (sections.containsKey(section)) return sections.get(section);
		return null;
	}
	
	public Map<String, Map<String, String>> getSections() {
		return sections;
	}
	
	/**
	 * When the section is new, the given map itself is stored, so later changes to that map show
	 * up here.
	 */
	public void update(String section, Map<String, String> options) {
		if (sections.containsKey(section)) {
			sections.get(section).putAll(options);
		} else {
			sections.put(section, options);
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String, Map<String, String>> sec : sections.entrySet()) {
			sb.append("[" + sec.getKey() + "]\r\n");
			for (Map.Entry<String, String> opt : sec.getValue().entrySet()) {
				sb.append(opt.getKey() + " = " + opt.getValue() + "\r\n");
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}
}
