// Stand-in for Cocoa's NSNotificationCenter, written for this project. There are no observers, so
// posting does nothing.
package com.apple.cocoa.foundation;

public class NSNotificationCenter extends NSObject {
	static NSNotificationCenter m_defaultCenter = new NSNotificationCenter();
	
	public NSNotificationCenter() {
	}
	
	public static NSNotificationCenter defaultCenter() {
		return m_defaultCenter;
	}
	
	public void postNotification(NSNotification notification) {
	}
}
