// Stand-in for Cocoa's NSImageView, written for this project. It draws nothing; it holds its image
// so it can be read back.
package com.apple.cocoa.application;

public class NSImageView extends NSControl {
	NSImage m_image;
	
	public NSImageView() {
	}
	
	public void setImage(NSImage image) {
		m_image = image;
	}
	
	public NSImage image() {
		return m_image;
	}
}
