/*
 * Parses INI-style text into named sections of key/value pairs, keeps them in insertion order, and
 * answers lookups with a fallback to the root section. The constructor feeds each trimmed line to
 * parse, which carries the current section name from line to line. Keys that come before any
 * header land in the root section ".". get(section,key,default) builds on get(section,key), and
 * toString writes the sections back out in the same text form.
 */
package com.cylaza.gwlm.core.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通用读取配置文件的基类
 * 
 */
public class Config {
	
	/**
	 * 
	 * sections存储方式为二维结构型。
	 * 第一层使用LinkedHashMap存储有序的名值对。
	 * 其中，名是config中各个小节名，值是该小节的内容，这里也是用LinkedHashMap按顺序存储配置项名和值。
	 * 即sections.get(小节名)得到小节内容，再get(配置项)得到配置项的值
	 * */
	private Map<String, Map<String,String>> sections = new LinkedHashMap<String, Map<String,String>>();
	
	
	/**
	 * config参数为config文件的文本内容
	 * */
	public Config(String config) {
		// The root section "." always exists, so root-level keys and the fallback in get never hit
		// a missing map.
		String section = ".";
		sections.put(section, new LinkedHashMap<String, String>());
		// A "\r\n" line ending also yields an empty line between the two characters, and parse
		// skips it.
		String[] lines = config.split("[\r\n]");
		for (String line : lines) {
			section = parse(section, line.trim());
		}
	}

	/**
	 * 将config逐行解析加入至相应字段
	 * */
	private String parse(String section, String line) {
		String newSection = line.trim();
		if (newSection.length() == 0 || newSection.startsWith("#")) {
			return section;
		}
		// For example, "[ video ]" becomes section "video". A header equal to the current section
		// keeps its existing map.
		if (newSection.matches("\\[.*\\]")) {
			String newSection2 = newSection.replaceFirst("\\[(.*)\\]", "$1").trim();
			if (!section.equals(newSection2)) {
				sections.put(newSection2,new LinkedHashMap<String, String>());
			}
			section = newSection2;
		} else if (newSection.matches(".*=.*")) {
			// The split is at the first '=', so "url=a=b" gives key "url" and value "a=b".
			int pos = newSection.indexOf('=');
			String key = newSection.substring(0, pos).trim();
			String value = newSection.substring(pos + 1).trim();
			sections.get(section).put(key, value);
		}
		return section;
	}

	/**
	 * 取出section中key的内容，如果没有返回默认值
	 * */
	public String get(String section, String key, String defaultValue) {
		String value = get(section, key);
		if (value != null) {
			return value;
		} else {
			return defaultValue;
		}
	}

	/**
	 * 取出section中key的内容， 返回string，如果没有返回null
	 * */
	public String get(String section, String key) {
		if (section == null || section.length() == 0) {
			section = ".";
		}
		// An unknown section returns null without trying the root. A known section that lacks the
		// key falls back to the root's value.
		if (sections.containsKey(section)) {
			if (sections.get(section).containsKey(key)) {
				return sections.get(section).get(key);
			}
			if (!section.equals(".")&&sections.get(".").containsKey(key)) {
				return sections.get(".").get(key);
			}
		}
		return null;
	}
	
	/**
	 * 取出根节点中key的内容，返回string
	 * */
	public String get(String key){
		if(sections.containsKey(".")){
				return sections.get(".").get(key);
		}else{
			return null;
		}
	}
	
	/**
	 * 取出对应小节节点的内容
	 * */
	public Map<String,String> getSection(String section){
		if(sections.containsKey(section))
			return sections.get(section);
		else 
			return null;
	}
	
	/**
	 * Returns the live internal map, so any change the caller makes alters this config.
	 */
	public Map<String,Map<String,String>>getSections(){
		return sections;
	}
	
	/**
	 * 更新对应小节
	 * */
	public void update(String section,Map<String,String> newSection){
		if (sections.containsKey(section)) {
			// Existing keys are overwritten and others are kept. A new section stores the caller's
			// own map.
			sections.get(section).putAll(newSection);
		}else{
			sections.put(section, newSection);
		}
	}
	
	/**
	 * 返回配置的文本
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String, Map<String, String>> s :sections.entrySet()){
			// The root prints as "[.]", which parses back into the root section.
			sb.append("[" + s.getKey() + "]\r\n");
			
			for(Map.Entry<String, String> p:s.getValue().entrySet()){
				sb.append(p.getKey() + " = " + p.getValue() + "\r\n");
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}
}
