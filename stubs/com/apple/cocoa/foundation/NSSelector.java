// Stand-in for Cocoa's NSSelector, written for this project: holds the selector's name.
package com.apple.cocoa.foundation;

public class NSSelector extends NSObject {
	String m_name;
	
	public NSSelector() {
	}
	
	public NSSelector(String name, Class[] parameterTypes) {
		m_name = name;
	}
	
	public String name() {
		return m_name;
	}
}
