/*
 * Parses an RSS feed and keeps the first version number in its first item's title, along with that
 * item's trimmed link. It then tells whether the number differs from the plug-in's own version
 * string. Call updateNeeded before the getters, which give null until it runs.
 */
package me.cyrarel.troller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class UpdateChecker {
	private main plugin;
	private String url;
	private String version;
	private String link;
	
	public UpdateChecker(main plugin, String url) {
		this.plugin = plugin;
		this.url = url;
	}
	
	public boolean updateNeeded() throws Exception {
		// The feed's first item is the newest file, and its title holds the version, as in "The Troller v1.2".
		Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url).getElementsByTagName("item").item(0);
		Matcher number = Pattern.compile("\\d+(\\.\\d+)*").matcher(item.getElementsByTagName("title").item(0).getTextContent());
		number.find();
		// Without digits in the title, group throws IllegalStateException.
		version = number.group();
		link = item.getElementsByTagName("link").item(0).getTextContent().trim();
		return !version.equals(plugin.getDescription().getVersion());
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getLink() {
		return link;
	}
}
