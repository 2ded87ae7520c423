// Stand-in for Cocoa's NSArray, written for this project: holds the objects it was made with.
package com.apple.cocoa.foundation;

public class NSArray extends NSObject {
	Object[] m_objects;
	
	public NSArray() {
		m_objects = new Object[0];
	}
	
	public NSArray(Object[] objects) {
		m_objects = objects;
	}
	
	public int count() {
		return m_objects.length;
	}
	
	public Object objectAtIndex(int index) {
		return m_objects[index];
	}
}
