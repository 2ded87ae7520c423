// Stand-in for Cocoa's NSTableColumn, written for this project. It draws nothing; it holds its
// identifier, data cell and editable flag so they can be read back.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSTableColumn extends NSObject {
	Object m_identifier;
	NSCell m_dataCell;
	boolean m_editable = true;
	
	public NSTableColumn() {
	}
	
	public void setIdentifier(Object identifier) {
		m_identifier = identifier;
	}
	
	public Object identifier() {
		return m_identifier;
	}
	
	public void setDataCell(NSCell cell) {
		m_dataCell = cell;
	}
	
	public NSCell dataCell() {
		return m_dataCell;
	}
	
	public void setEditable(boolean editable) {
		m_editable = editable;
	}
	
	public boolean isEditable() {
		return m_editable;
	}
}
