// Stand-in for Cocoa's NSPopUpButton, written for this project. It draws nothing; it holds its
// items in an NSMenu and the selected item so they can be read back. Its string value is the
// selected item's title.
package com.apple.cocoa.application;

public class NSPopUpButton extends NSButton {
	NSMenu m_menu = new NSMenu();
	NSMenuItem m_selectedItem;
	
	public NSPopUpButton() {
	}
	
	public NSMenu menu() {
		return m_menu;
	}
	
	/** appends an item of that title; the first item added is selected */
	public void addItem(String title) {
		NSMenuItem item = new NSMenuItem();
		item.setTitle(title);
		m_menu.addItem(item);
		if(m_menu.numberOfItems() == 1)
			m_selectedItem = item;
	}
	
	public void removeAllItems() {
		m_menu.removeAllItems();
		m_selectedItem = null;
	}
	
	public int numberOfItems() {
		return m_menu.numberOfItems();
	}
	
	public NSMenuItem itemAtIndex(int index) {
		return m_menu.itemAtIndex(index);
	}
	
	/** -1 selects nothing */
	public void selectItemAtIndex(int index) {
		m_selectedItem = (index == -1) ? null : m_menu.itemAtIndex(index);
	}
	
	/** selects nothing when no item has that title */
	public void selectItemWithTitle(String title) {
		selectItemAtIndex(indexOfItemWithTitle(title));
	}
	
	public int indexOfSelectedItem() {
		return (m_selectedItem != null) ? m_menu.indexOfItem(m_selectedItem) : -1;
	}
	
	public NSMenuItem selectedItem() {
		return (indexOfSelectedItem() != -1) ? m_selectedItem : null;
	}
	
	public String titleOfSelectedItem() {
		NSMenuItem item = selectedItem();
		return (item != null) ? item.title() : null;
	}
	
	public int indexOfItemWithTag(int tag) {
		for(int i = 0; i < numberOfItems(); i++) {
			if(itemAtIndex(i).tag() == tag)
				return i;
		}
		return -1;
	}
	
	public int indexOfItemWithTitle(String title) {
		for(int i = 0; i < numberOfItems(); i++) {
			if(title.equals(itemAtIndex(i).title()))
				return i;
		}
		return -1;
	}
	
	public int indexOfItemWithRepresentedObject(Object object) {
		for(int i = 0; i < numberOfItems(); i++) {
			Object represented = itemAtIndex(i).representedObject();
			if((object == null) ? represented == null : object.equals(represented))
				return i;
		}
		return -1;
	}
	
	/** items are enabled only through their own setEnabled here: nothing to hold */
	public void setAutoenablesItems(boolean flag) {
	}
	
	/** selects the item of that title */
	public void setStringValue(String value) {
		selectItemWithTitle(value);
	}
	
	/** the selected item's title, "" when none is selected */
	public String stringValue() {
		String title = titleOfSelectedItem();
		return (title != null) ? title : "";
	}
}
