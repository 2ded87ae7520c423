// Stand-in for Cocoa's NSTabView, written for this project. It draws nothing; it holds its tab
// items (any object stands for a tab item) and the selected one so they can be read back.
package com.apple.cocoa.application;

import java.util.ArrayList;

public class NSTabView extends NSView {
	ArrayList m_items = new ArrayList();
	Object m_selectedItem;
	
	public NSTabView() {
	}
	
	/** the first tab added is selected */
	public void addTabViewItem(Object item) {
		m_items.add(item);
		if(m_items.size() == 1)
			m_selectedItem = item;
	}
	
	/** IndexOutOfBoundsException outside, as Cocoa raises a range exception */
	public void selectTabViewItemAtIndex(int index) {
		m_selectedItem = m_items.get(index);
	}
	
	public Object selectedTabViewItem() {
		return m_selectedItem;
	}
	
	/** -1 when the item is not in the tab view */
	public int indexOfTabViewItem(Object item) {
		return m_items.indexOf(item);
	}
}
