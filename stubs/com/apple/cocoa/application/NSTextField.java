// Stand-in for Cocoa's NSTextField, written for this project. It draws nothing; its text and
// state are held by NSControl.
package com.apple.cocoa.application;

public class NSTextField extends NSControl {
	public NSTextField() {
	}
}
