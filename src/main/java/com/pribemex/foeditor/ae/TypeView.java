/*
 * Edits font and text attributes of the element the PropertyEditor is showing: size with its unit
 * popup, family, weight, variant, style, color, stretch and text-decoration. putValues clears the
 * controls with reset and fills them through the inherited populate helpers, and getChanged writes
 * every control back through the matching put helpers. Text-decoration is tracked separately in
 * _textDecoration, set from the loaded value and from clicks on the decoration matrix, and written
 * back verbatim. Delegate callbacks and actions call informChanges as the user edits.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSNotification;
import com.pribemex.foeditor.PropertyEditor;

public class TypeView extends AttributesView {
	/**
	 * Row indexes in the single-column decoration matrix; none is the last row.
	 */
	protected static final int MRC_DECORATION_UNDERLINE = 0;
	protected static final int MRC_DECORATION_OVERLINE = 1;
	protected static final int MRC_DECORATION_LINE_THROUGH = 2;
	protected static final int MRC_DECORATION_BLINK = 3;
	protected static final int MRC_DECORATION_NONE = 4;
	
	/**
	 * Index of "normal" in the stretch popup; passed to populate as its fallback.
	 */
	protected static final int STRETCH_NORMAL = 4;
	
	NSComboBox comboFont;
	NSComboBox comboSize;
	NSComboBox comboStyle;
	NSComboBox comboVariant;
	NSComboBox comboWeight;
	

	NSMatrix matrixDecorations;
	NSPopUpButton popupSizeMeasure;
	NSPopUpButton popupStretch;
	NSTextField tfColor;
	
	/**
	 * Written to text-decoration by getChanged. It is null when no row is on, and it keeps a
	 * loaded value even when that value matches no row.
	 */
	protected String _textDecoration = null;
	
	public String getName() {
		return "type";
	}
	
	
	public void putValues(PropertyEditor pe) {
		// Size and all decoration rows are cleared first, since the code below only turns one row
		// on and never turns any off.
		reset();

		populateSize("font-size", comboSize, popupSizeMeasure);
		populate("font-family", comboFont);
		populate("font-weight", comboWeight);
		populate("font-variant", comboVariant);
		populate("font-style", comboStyle);
		populate("color", tfColor);
		populate("font-stretch", popupStretch, STRETCH_NORMAL);
		
		String strValue = pe.getValue("text-decoration");
		_textDecoration = strValue;
		
		// Each known value turns on one row, while no-underline and no-overline show their row in
		// mixed state; an unknown value leaves every row off.
		if (strValue != null) {
			if (strValue.equals("none")) {
				matrixDecorations.cellAtLocation(MRC_DECORATION_NONE, 0).setState(NSCell.OnState);
			} else if (strValue.equals("underline")) {
				matrixDecorations.cellAtLocation(MRC_DECORATION_UNDERLINE, 0).setState(NSCell.OnState);
			} else if (strValue.equals("no-underline")) {
				matrixDecorations.cellAtLocation(MRC_DECORATION_UNDERLINE, 0).setState(NSCell.MixedState);
			} else if (strValue.equals("overline")) {
				matrixDecorations.cellAtLocation(MRC_DECORATION_OVERLINE, 0).setState(NSCell.OnState);
			} else if (strValue.equals("no-overline")) {
				matrixDecorations.cellAtLocation(MRC_DECORATION_OVERLINE, 0).setState(NSCell.MixedState);
			} else if (strValue.equals("line-through")) {
				matrixDecorations.cellAtLocation(MRC_DECORATION_LINE_THROUGH, 0).setState(NSCell.OnState);
			} else if (strValue.equals("blink")) {
				matrixDecorations.cellAtLocation(MRC_DECORATION_BLINK, 0).setState(NSCell.OnState);
			}
		}
	}

	public void reset() {
		popupSizeMeasure.setEnabled(false);
		comboSize.setStringValue("");
		for (int i = 0; i < matrixDecorations.numberOfRows(); i++) 
			matrixDecorations.cellAtLocation(i, 0).setState(NSCell.OffState);		
	}

	public void getChanged(PropertyEditor pe) {
		putSizeChange("font-size", comboSize, popupSizeMeasure);
		putChange("color", tfColor);
		putChange("font-family", comboFont);
		putChange("font-weight", comboWeight);
		putChangeWithEquivalant("font-stretch", popupStretch, "normal");
		putChange("font-variant", comboVariant);
		putChange("font-style", comboStyle);
		pe.putPropertyChange("text-decoration", _textDecoration);
	}
	
	
	public void comboBoxSelectionDidChange(NSNotification notification) {
		NSComboBox theObject = (NSComboBox) notification.object();
		// The picked item is copied into the combo's value so later reads see the new choice, then
		// a size change re-evaluates the unit popup.
		theObject.setObjectValue(theObject.objectValueOfSelectedItem());
		
		if (theObject.equals(comboSize)) 
			enableMeasureIfNumeric(comboSize, popupSizeMeasure);
		
		informChanges();
	}

	public void awakeFromNib() {
		// As delegate, this view receives the combo selection and text-editing notifications
		// below; popupStretch and the matrix get no delegate here.
		comboSize.setDelegate(this);
		comboStyle.setDelegate(this);
		comboFont.setDelegate(this);
		comboVariant.setDelegate(this);
		comboWeight.setDelegate(this);
		tfColor.setDelegate(this);
	}

	public void controlTextDidEndEditing(NSNotification notification) {
		informChanges();
	}

	/**
	 * Fires on each keystroke and only updates the unit popup; informChanges waits for
	 * controlTextDidEndEditing.
	 */
	public void controlTextDidChange(NSNotification notification) {
		Object theObject = notification.object();
		if (theObject.equals(comboSize))
			enableMeasureIfNumeric(comboSize, popupSizeMeasure);
	}

	public void selectPopUpItem(Object sender) {
		informChanges();
	}

	public void selectDecoration(Object sender) {
		// The matrix acts as a one-of-many choice that can also be all off. Every other row is
		// cleared, and the clicked row's state decides the value: turning row 1 on gives overline,
		// and turning a row off gives null.
		int nRow = matrixDecorations.selectedRow();
		
		// turn off all other rows 
		for (int i = 0; i < matrixDecorations.numberOfRows(); i++) {
			if (i != nRow) 
				matrixDecorations.cellAtLocation(i, 0).setState(NSCell.OffState);
		}
		
		int nState = matrixDecorations.cellAtLocation(nRow, 0).state();
		if (nState == NSCell.OnState) {
			if (nRow == MRC_DECORATION_NONE)
				_textDecoration = "none";
			else if (nRow == MRC_DECORATION_UNDERLINE)
				_textDecoration = "underline";
			else if (nRow == MRC_DECORATION_OVERLINE) 
				_textDecoration = "overline";
			else if (nRow == MRC_DECORATION_LINE_THROUGH) 
				_textDecoration = "line-through";
			else if (nRow == MRC_DECORATION_BLINK) 
				_textDecoration = "blink";
		} else {
			_textDecoration = null;
		}
		informChanges();
	}
	
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		tfColor.setEnabled(flag);
		comboFont.setEnabled(flag);
		enableMeasureIfNumeric(comboSize, popupSizeMeasure);
		comboSize.setEnabled(flag);
		comboStyle.setEnabled(flag);
		comboVariant.setEnabled(flag);
		comboWeight.setEnabled(flag);
		matrixDecorations.setEnabled(flag);
		popupStretch.setEnabled(flag);
	}
	
	/**
	 * Keyboard focus enters at comboFont and leaves from the decoration matrix to endKeyView.
	 */
	public void setKeyViews(NSView startKeyView, NSView endKeyView) {
		startKeyView.setNextKeyView(comboFont);
		matrixDecorations.setNextKeyView(endKeyView);
	}
}
