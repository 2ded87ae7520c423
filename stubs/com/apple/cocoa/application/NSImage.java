// Stand-in for Cocoa's NSImage, written for this project. There are no image files: an image is
// only its name.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSImage extends NSObject {
	String m_name;
	
	public NSImage() {
	}
	
	/** an image of that name */
	public static NSImage imageNamed(String name) {
		NSImage image = new NSImage();
		image.m_name = name;
		return image;
	}
	
	public String name() {
		return m_name;
	}
}
