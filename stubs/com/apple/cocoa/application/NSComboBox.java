// Stand-in for Cocoa's NSComboBox, written for this project. It draws nothing; it holds its items,
// the selected item and its text so they can be read back.
package com.apple.cocoa.application;

import java.util.Vector;

public class NSComboBox extends NSTextField {
	Vector m_items = new Vector();
	int m_selectedIndex = -1;
	
	public NSComboBox() {
	}
	
	public void addItemWithObjectValue(Object object) {
		m_items.addElement(object);
	}
	
	public void removeAllItems() {
		m_items.removeAllElements();
		m_selectedIndex = -1;
	}
	
	public int numberOfItems() {
		return m_items.size();
	}
	
	public Object itemObjectValueAtIndex(int index) {
		return m_items.elementAt(index);
	}
	
	/** selects the item and shows it as text; -1 selects nothing */
	public void selectItemAtIndex(int index) {
		if(index != -1)
			super.setStringValue(m_items.elementAt(index).toString());
		m_selectedIndex = index;
	}
	
	public int indexOfSelectedItem() {
		return m_selectedIndex;
	}
	
	public Object objectValueOfSelectedItem() {
		return (m_selectedIndex != -1) ? m_items.elementAt(m_selectedIndex) : null;
	}
	
	/** sets the text and selects the item equal to it, or none */
	public void setStringValue(String value) {
		super.setStringValue(value);
		m_selectedIndex = m_items.indexOf(value);
	}
}
