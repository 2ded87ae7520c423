// Stand-in for Cocoa's NSApplication, written for this project. There is no event loop and no
// responder, so actions sent through it reach nobody.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSSelector;

public class NSApplication extends NSObject {
	static NSApplication m_sharedApplication = new NSApplication();
	
	public NSApplication() {
	}
	
	public static NSApplication sharedApplication() {
		return m_sharedApplication;
	}
	
	/** answers false: no responder takes the action */
	public boolean sendActionToTargetFromSender(NSSelector action, Object target, Object sender) {
		return false;
	}
}
