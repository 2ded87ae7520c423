/*
 * Edits an FO border either as one shared style and width or as four per-side values, backed by a
 * PropertyEditor. putValues decides which mode style and width each start in and saves that in two
 * flags that setEnabled later reuses. getChanged writes either the shorthand or the four side
 * properties and clears the other form. The same-value checkboxes call the toggle methods, which
 * copy the top field to the other sides when leaving shared mode. Text and combo notifications
 * keep each width's unit pop-up in step and call informChanges.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSNotification;
import com.pribemex.foeditor.PropertyEditor;

// This panel contains the attributes for the
// objects resulting from FO_BORDER nodes.
public class BorderView extends AttributesView
{
	NSView		contentView;
	/**
	 * Checkboxes for shared mode; while one is on, only the top style or width controls stay
	 * editable.
	 */
	NSButton	buttonStyleSame;
	NSButton	buttonWidthSame;

	// Width pop-up menus
	NSPopUpButton popupWidthTop;
	NSPopUpButton popupWidthBottom;
	NSPopUpButton popupWidthLeft;
	NSPopUpButton popupWidthRight;

	// Style combo boxes
	NSComboBox comboStyleTop;
	NSComboBox comboStyleBottom;
	NSComboBox comboStyleLeft;
	NSComboBox comboStyleRight;

	// Width combo boxes
	NSComboBox comboWidthTop;
	NSComboBox comboWidthBottom;
	NSComboBox comboWidthLeft;
	NSComboBox comboWidthRight;

	// Attributes
	protected static final String BORDER_STYLE		 = "border-style";
	protected static final String BORDER_TOP_STYLE	 = "border-top-style";
	protected static final String BORDER_BOTTOM_STYLE = "border-bottom-style";
	protected static final String BORDER_LEFT_STYLE	 = "border-left-style";
	protected static final String BORDER_RIGHT_STYLE  = "border-right-style";
	protected static final String BORDER_WIDTH		 = "border-width";
	protected static final String BORDER_TOP_WIDTH	 = "border-top-width";
	protected static final String BORDER_BOTTOM_WIDTH = "border-bottom-width";
	protected static final String BORDER_LEFT_WIDTH	 = "border-left-width";
	protected static final String BORDER_RIGHT_WIDTH  = "border-right-width";

	/**
	 * Shared-mode state computed in putValues and reapplied by setEnabled(true); the toggle
	 * methods do not update it.
	 */
	protected boolean m_bBorderStyleSet;
	protected boolean m_bBorderWidthSet;

	public String getName() { return "border"; };

	public void putValues(PropertyEditor pe)
	{
		// Both flags start true, and only the per-side branches below can clear them.
		m_bBorderStyleSet = true;
		m_bBorderWidthSet = true;

		// Set the border styles
		// The border-style shorthand is shown in the top combo alone; the other sides stay blank
		// while the shared mode is on.
		if (pe.containsValue(BORDER_STYLE))
		{
			populate(BORDER_STYLE, comboStyleTop);
			m_bBorderStyleSet = true;
		}
		else
		{
			// Each &= keeps the flag true only while every populate call has returned false. The
			// first call that returns true switches style to per-side mode. All four sides are
			// still populated, because the call sits on the right of a non-short-circuit &=.
			m_bBorderStyleSet &= !populate(BORDER_TOP_STYLE, comboStyleTop);
			m_bBorderStyleSet &= !populate(BORDER_BOTTOM_STYLE,
										   comboStyleBottom);
			m_bBorderStyleSet &= !populate(BORDER_LEFT_STYLE, comboStyleLeft);
			m_bBorderStyleSet &= !populate(BORDER_RIGHT_STYLE,
										   comboStyleRight);
		}
		setStyleSame(m_bBorderStyleSet);

		// Set the border thicknesses
		if (pe.containsValue(BORDER_WIDTH))
		{
			populateSize(BORDER_WIDTH, comboWidthTop, popupWidthTop);
			m_bBorderWidthSet = true;
		}
		else
		{
			// Same rule for widths: all four populateSize calls always run, and any one returning
			// true turns shared width mode off.
			m_bBorderWidthSet &= !populateSize(BORDER_TOP_WIDTH, comboWidthTop,
											   popupWidthTop);
			m_bBorderWidthSet &= !populateSize(BORDER_BOTTOM_WIDTH,
											   comboWidthBottom,
											   popupWidthBottom);
			m_bBorderWidthSet &= !populateSize(BORDER_LEFT_WIDTH,
											   comboWidthLeft, popupWidthLeft);
			m_bBorderWidthSet &= !populateSize(BORDER_RIGHT_WIDTH,
											   comboWidthRight, popupWidthRight);
		}
		setWidthSame(m_bBorderWidthSet);
	}

	public void getChanged(PropertyEditor pe)
	{
		// Do border style first
		if (buttonStyleSame.state() == NSCell.OnState)
		{
			putChange(BORDER_STYLE, comboStyleTop);
			pe.putPropertyChange(BORDER_TOP_STYLE, null);
			pe.putPropertyChange(BORDER_BOTTOM_STYLE, null);
			pe.putPropertyChange(BORDER_LEFT_STYLE, null);
			pe.putPropertyChange(BORDER_RIGHT_STYLE, null);
		}
		else
		{
			putChange(BORDER_TOP_STYLE, comboStyleTop);
			putChange(BORDER_BOTTOM_STYLE, comboStyleBottom);
			putChange(BORDER_LEFT_STYLE, comboStyleLeft);
			putChange(BORDER_RIGHT_STYLE, comboStyleRight);
			pe.putPropertyChange(BORDER_STYLE, null);
		}

		// Now the border thickness
		if (buttonWidthSame.state() == NSCell.OnState)
		{
			putSizeChange(BORDER_WIDTH, comboWidthTop, popupWidthTop);
			pe.putPropertyChange(BORDER_TOP_WIDTH, null);
			pe.putPropertyChange(BORDER_BOTTOM_WIDTH, null);
			pe.putPropertyChange(BORDER_LEFT_WIDTH, null);
			pe.putPropertyChange(BORDER_RIGHT_WIDTH, null);
		}
		else
		{
			putSizeChange(BORDER_TOP_WIDTH, comboWidthTop, popupWidthTop);
			putSizeChange(BORDER_BOTTOM_WIDTH, comboWidthBottom,
						  popupWidthBottom);
			putSizeChange(BORDER_LEFT_WIDTH, comboWidthLeft, popupWidthLeft);
			putSizeChange(BORDER_RIGHT_WIDTH, comboWidthRight, popupWidthRight);
			pe.putPropertyChange(BORDER_WIDTH, null);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Private methods
	///////////////////////////////////////////////////////////////////////////

	private void setStyleSame(boolean bSame)
	{
		// Shared mode disables and blanks the bottom, left and right combos; the top combo is left
		// alone because it carries the shared value.
		buttonStyleSame.setState((bSame) ? NSCell.OnState : NSCell.OffState);
		comboStyleBottom.setEnabled(!bSame);
		comboStyleLeft.setEnabled(!bSame);
		comboStyleRight.setEnabled(!bSame);
		if (bSame)
		{
			comboStyleBottom.setStringValue("");
			comboStyleLeft.setStringValue("");
			comboStyleRight.setStringValue("");
		}
	}

	private void setWidthSame(boolean bSame)
	{
		// Unlike setStyleSame, this also re-enables the checkbox; it leaves the side unit pop-ups
		// as they are.
		buttonWidthSame.setState((bSame) ? NSCell.OnState : NSCell.OffState);
		buttonWidthSame.setEnabled(true);
		comboWidthBottom.setEnabled(!bSame);
		comboWidthLeft.setEnabled(!bSame);
		comboWidthRight.setEnabled(!bSame);
		if (bSame)
		{
			comboWidthBottom.setStringValue("");
			comboWidthLeft.setStringValue("");
			comboWidthRight.setStringValue("");
		}
	}

	public void selectMeasure(Object sender)
	{
		informChanges();
	}

	///////////////////////////////////////////////////////////////////////////
	// Notifications
	///////////////////////////////////////////////////////////////////////////

	public void controlTextDidChange(NSNotification notification)
	{
		Object theObject = notification.object();
		// Style combos also arrive here and match no branch in setWidthPopUpState, but
		// informChanges still runs on every keystroke.
		if (theObject instanceof NSComboBox)
			setWidthPopUpState((NSComboBox) theObject);
		informChanges();
		return;
	}

	public void comboBoxSelectionDidChange(NSNotification notification)
	{
		NSComboBox theObject = (NSComboBox) notification.object();
		// Copies the picked item into the value before the width check and informChanges read the
		// combo's text.
		theObject.setObjectValue(theObject.objectValueOfSelectedItem());
		setWidthPopUpState(theObject);
		informChanges();
	}

	public void setWidthPopUpState(NSComboBox theObject)
	{
		// Pairs each width combo with its own unit pop-up; any other combo matches none of the
		// branches.
		if (theObject.equals(comboWidthTop))
			enableMeasureIfNumeric(comboWidthTop, popupWidthTop);
		else if (theObject.equals(comboWidthBottom))
			enableMeasureIfNumeric(comboWidthBottom, popupWidthBottom);
		else if (theObject.equals(comboWidthLeft))
			enableMeasureIfNumeric(comboWidthLeft, popupWidthLeft);
		else if (theObject.equals(comboWidthRight))
			enableMeasureIfNumeric(comboWidthRight, popupWidthRight);
	}

	public void toggleWidthSame(Object theObject)
	{
		boolean bState = (buttonWidthSame.state() == NSCell.OnState);
		setWidthSame(bState);

		// Leaving shared mode seeds the other sides from the top, so getChanged then writes four
		// equal widths. For example, top "2" with unit index 1 gives bottom, left and right "2"
		// and index 1.
		if (!bState)
		{
			// To synchronize the fields, we copy the values from the top fields
			// into
			// the bottom/left/right fields
			String widthValue = comboWidthTop.stringValue();
			int	   widthIndex = popupWidthTop.indexOfSelectedItem();

			comboWidthBottom.setStringValue(widthValue);
			comboWidthLeft.setStringValue(widthValue);
			comboWidthRight.setStringValue(widthValue);
			popupWidthBottom.selectItemAtIndex(widthIndex);
			popupWidthLeft.selectItemAtIndex(widthIndex);
			popupWidthRight.selectItemAtIndex(widthIndex);

			// Enable/disable the pop-up menu
			enableMeasureIfNumeric(widthValue, popupWidthBottom);
			enableMeasureIfNumeric(widthValue, popupWidthLeft);
			enableMeasureIfNumeric(widthValue, popupWidthRight);
		}

		informChanges();
	}

	public void toggleStyleSame(Object theObject)
	{
		boolean bState = (buttonStyleSame.state() == NSCell.OnState);
		setStyleSame(bState);

		// Only text is copied for styles, since style combos have no unit pop-ups.
		if (!bState)
		{
			// To synchronize the fields, we copy the values from the top fields
			// into
			// the bottom/left/right fields
			String styleValue = comboStyleTop.stringValue();

			comboStyleBottom.setStringValue(styleValue);
			comboStyleLeft.setStringValue(styleValue);
			comboStyleRight.setStringValue(styleValue);
		}

		informChanges();
	}

	// Sets the enabled state of all the controls on this
	// panel.
	public void setEnabled(boolean bEnabled)
	{
		super.setEnabled(bEnabled);
		if (bEnabled)
		{
			// Enabling restores the modes loaded by putValues rather than the checkboxes' current
			// state. It then turns the top controls back on, which the two Same setters do not
			// enable.
			setStyleSame(m_bBorderStyleSet);
			buttonStyleSame.setEnabled(true);
			comboStyleTop.setEnabled(true);
			setWidthSame(m_bBorderWidthSet);
			buttonWidthSame.setEnabled(true);
			comboWidthTop.setEnabled(true);
			enableMeasureIfNumeric(comboWidthTop, popupWidthTop);
		}
		else
		{
			// Disabling turns off every control on the panel, including the top ones that shared
			// mode keeps editable.
			buttonStyleSame.setEnabled(bEnabled);
			comboStyleTop.setEnabled(bEnabled);
			comboStyleBottom.setEnabled(bEnabled);
			comboStyleLeft.setEnabled(bEnabled);
			comboStyleRight.setEnabled(bEnabled);
			buttonWidthSame.setEnabled(bEnabled);
			popupWidthTop.setEnabled(bEnabled);
			popupWidthBottom.setEnabled(bEnabled);
			popupWidthLeft.setEnabled(bEnabled);
			popupWidthRight.setEnabled(bEnabled);
			comboWidthTop.setEnabled(bEnabled);
			comboWidthBottom.setEnabled(bEnabled);
			comboWidthLeft.setEnabled(bEnabled);
			comboWidthRight.setEnabled(bEnabled);
		}
	}

	public void setKeyViews(NSView top, NSView bottom)
	{
		// Focus enters at the style checkbox and leaves from the right width combo to the caller's
		// bottom view.
		top.setNextKeyView(buttonStyleSame);
		comboWidthRight.setNextKeyView(bottom);
	}
}
