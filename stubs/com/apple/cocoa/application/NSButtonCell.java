// Stand-in for Cocoa's NSButtonCell, written for this project. It draws nothing; its state is held
// by NSCell.
package com.apple.cocoa.application;

public class NSButtonCell extends NSCell {
	public NSButtonCell() {
	}
	
	/** the type only changes drawing and clicking: nothing to hold */
	public void setButtonType(int type) {
	}
}
