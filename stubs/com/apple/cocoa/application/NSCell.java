// Stand-in for Cocoa's NSCell, written for this project. It draws nothing; it holds what is set on
// it so it can be read back.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSCell extends NSObject {
	public static final int OffState = 0;
	public static final int OnState = 1;
	public static final int MixedState = -1;
	
	String m_stringValue = "";
	Object m_objectValue;
	int m_state = OffState;
	boolean m_enabled = true;
	boolean m_editable;
	String m_title;
	
	public NSCell() {
	}
	
	public void setStringValue(String value) {
		m_stringValue = value;
		m_objectValue = value;
	}
	
	public String stringValue() {
		return m_stringValue;
	}
	
	/** sets the object and shows it as text, as Cocoa does */
	public void setObjectValue(Object value) {
		m_stringValue = (value != null) ? value.toString() : "";
		m_objectValue = value;
	}
	
	public Object objectValue() {
		return m_objectValue;
	}
	
	public void setState(int state) {
		m_state = state;
	}
	
	public int state() {
		return m_state;
	}
	
	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}
	
	public boolean isEnabled() {
		return m_enabled;
	}
	
	public void setEditable(boolean editable) {
		m_editable = editable;
	}
	
	public boolean isEditable() {
		return m_editable;
	}
	
	public void setTitle(String title) {
		m_title = title;
	}
	
	public String title() {
		return m_title;
	}
	
	/** the size is only drawn: nothing to hold */
	public void setControlSize(int size) {
	}
}
