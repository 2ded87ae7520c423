// Stand-in for Cocoa's NSNotification, written for this project: holds its name and object.
package com.apple.cocoa.foundation;

public class NSNotification extends NSObject {
	String m_name;
	Object m_object;
	
	public NSNotification() {
	}
	
	public NSNotification(String name, Object object) {
		m_name = name;
		m_object = object;
	}
	
	public String name() {
		return m_name;
	}
	
	public Object object() {
		return m_object;
	}
}
