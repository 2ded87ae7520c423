// Stand-in for Cocoa's NSMenu, written for this project. It draws nothing; it holds its items in
// order.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

import java.util.Vector;

public class NSMenu extends NSObject {
	Vector m_items = new Vector();
	
	public NSMenu() {
	}
	
	public void addItem(NSMenuItem item) {
		m_items.addElement(item);
	}
	
	public int numberOfItems() {
		return m_items.size();
	}
	
	public NSMenuItem itemAtIndex(int index) {
		return (NSMenuItem)m_items.elementAt(index);
	}
	
	public void removeAllItems() {
		m_items.removeAllElements();
	}
	
	/** -1 when the item is not in the menu */
	public int indexOfItem(NSMenuItem item) {
		for(int i = 0; i < m_items.size(); i++) {
			if(m_items.elementAt(i) == item)
				return i;
		}
		return -1;
	}
}
