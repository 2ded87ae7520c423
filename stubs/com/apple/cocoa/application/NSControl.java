// Stand-in for Cocoa's NSControl, written for this project. It draws nothing; it holds what is set
// on it (enabled, editable, string and object values, delegate) so it can be read back.
package com.apple.cocoa.application;

public class NSControl extends NSView {
	boolean m_enabled = true;
	boolean m_editable = true;
	String m_stringValue = "";
	Object m_objectValue;
	Object m_delegate;
	
	public NSControl() {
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
	
	public void setStringValue(String value) {
		m_stringValue = value;
		m_objectValue = value;
	}
	
	public String stringValue() {
		return m_stringValue;
	}
	
	/** sets the object and shows it as text, as Cocoa does */
	public void setObjectValue(Object value) {
		setStringValue((value != null) ? value.toString() : "");
		m_objectValue = value;
	}
	
	public Object objectValue() {
		return m_objectValue;
	}
	
	/** the string value as a number, 0 when it is not one */
	public int intValue() {
		try {
			return Integer.parseInt(stringValue().trim());
		} catch(NumberFormatException e) {
			return 0;
		}
	}
	
	public void setDelegate(Object delegate) {
		m_delegate = delegate;
	}
	
	public Object delegate() {
		return m_delegate;
	}
	
	/** the size is only drawn: nothing to hold */
	public void setControlSize(int size) {
	}
}
