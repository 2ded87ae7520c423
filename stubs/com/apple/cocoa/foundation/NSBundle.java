// Stand-in for Cocoa's NSBundle, written for this project. The main bundle's resources are the
// class path resources; localized strings come from the class path resource Localizable.strings.
package com.apple.cocoa.foundation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSBundle extends NSObject {
	static NSBundle m_mainBundle = new NSBundle();
	static Map m_strings;
	/** a line of the form "key" = "value"; with \ escapes inside the quotes */
	static final Pattern STRINGS_LINE = Pattern.compile("\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*;.*");
	
	public NSBundle() {
	}
	
	public static NSBundle mainBundle() {
		return m_mainBundle;
	}
	
	/** path of the class path resource name.type, or null when there is none */
	public String pathForResource(String name, String type) {
		URL url = classLoader().getResource(name + "." + type);
		if(url == null)
			return null;
		try {
			return new File(url.toURI()).getPath();
		} catch(URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/** the value of key in Localizable.strings, or key itself when it has none; table and comment are not used */
	public static String localizedString(String key, String table, String comment) {
		return localizedString(key);
	}
	
	public static synchronized String localizedString(String key) {
		if(m_strings == null)
			m_strings = readStrings();
		String value = (String)m_strings.get(key);
		return (value != null) ? value : key;
	}
	
	static ClassLoader classLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return (loader != null) ? loader : NSBundle.class.getClassLoader();
	}
	
	/** reads the "key" = "value"; lines of Localizable.strings, skipping blank lines and comments */
	static Map readStrings() {
		Map strings = new HashMap();
		InputStream in = classLoader().getResourceAsStream("Localizable.strings");
		if(in == null)
			return strings;
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			boolean inComment = false;
			String line;
			while((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if(inComment) {
					inComment = trimmed.indexOf("*/") < 0;
					continue;
				}
				if(trimmed.startsWith("/*")) {
					inComment = trimmed.indexOf("*/", 2) < 0;
					continue;
				}
				Matcher m = STRINGS_LINE.matcher(line);
				if(m.matches())
					strings.put(unescape(m.group(1)), unescape(m.group(2)));
			}
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
		return strings;
	}
	
	/** \n becomes a line feed; any other escaped character stands for itself */
	static String unescape(String s) {
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				if(c == 'n')
					c = '\n';
			}
			result.append(c);
		}
		return result.toString();
	}
}
