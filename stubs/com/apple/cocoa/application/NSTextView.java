// Stand-in for Cocoa's NSTextView, written for this project. It draws nothing; it holds its text
// and editable flag so they can be read back.
package com.apple.cocoa.application;

public class NSTextView extends NSView {
	String m_string = "";
	boolean m_editable = true;
	
	public NSTextView() {
	}
	
	public void setString(String string) {
		m_string = string;
	}
	
	public String string() {
		return m_string;
	}
	
	public void setEditable(boolean editable) {
		m_editable = editable;
	}
	
	public boolean isEditable() {
		return m_editable;
	}
}
