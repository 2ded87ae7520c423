// Stand-in for Cocoa's NSMenuItem, written for this project. It draws nothing; it holds its title,
// tag, represented object, enabled flag, target and action so they can be read back.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSSelector;

public class NSMenuItem extends NSObject {
	String m_title;
	int m_tag;
	Object m_representedObject;
	boolean m_enabled = true;
	Object m_target;
	NSSelector m_action;
	
	public NSMenuItem() {
	}
	
	/** keyEquivalent is not used: there are no key events */
	public NSMenuItem(String title, NSSelector action, String keyEquivalent) {
		m_title = title;
		m_action = action;
	}
	
	public void setTitle(String title) {
		m_title = title;
	}
	
	public String title() {
		return m_title;
	}
	
	public void setTag(int tag) {
		m_tag = tag;
	}
	
	public int tag() {
		return m_tag;
	}
	
	public void setRepresentedObject(Object object) {
		m_representedObject = object;
	}
	
	public Object representedObject() {
		return m_representedObject;
	}
	
	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}
	
	public boolean isEnabled() {
		return m_enabled;
	}
	
	public void setTarget(Object target) {
		m_target = target;
	}
	
	public Object target() {
		return m_target;
	}
	
	public NSSelector action() {
		return m_action;
	}
}
