// Stand-in for Cocoa's NSView, written for this project. It draws nothing; it holds the next key
// view so it can be read back.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSView extends NSObject {
	NSView m_nextKeyView;
	
	public NSView() {
	}
	
	public void setNextKeyView(NSView view) {
		m_nextKeyView = view;
	}
	
	public NSView nextKeyView() {
		return m_nextKeyView;
	}
}
