// Stand-in for Cocoa's NSButton, written for this project. It draws nothing; it holds its state
// and title so they can be read back.
package com.apple.cocoa.application;

public class NSButton extends NSControl {
	public static final int SwitchButton = 3;
	
	int m_state = NSCell.OffState;
	String m_title;
	
	public NSButton() {
	}
	
	/** the type only changes drawing and clicking: nothing to hold */
	public void setButtonType(int type) {
	}
	
	public void setState(int state) {
		m_state = state;
	}
	
	public int state() {
		return m_state;
	}
	
	public void setTitle(String title) {
		m_title = title;
	}
	
	public String title() {
		return m_title;
	}
}
