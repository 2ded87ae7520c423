// Stand-in for Cocoa's NSObject, written for this project: the root of the other stand-ins.
package com.apple.cocoa.foundation;

public class NSObject {
	public NSObject() {
	}
}
