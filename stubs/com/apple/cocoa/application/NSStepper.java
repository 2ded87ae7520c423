// Stand-in for Cocoa's NSStepper, written for this project. It draws nothing; its value is held by
// NSControl.
package com.apple.cocoa.application;

public class NSStepper extends NSControl {
	public NSStepper() {
	}
}
