/*
 * Binds the block panel's controls to the FO block properties held by a PropertyEditor. putValues
 * loads text-align, text-indent and the two treatment pop-ups, choosing a default item when a
 * treatment is absent, while getChanged writes back only text-align and text-indent. The two
 * pop-ups instead send their property straight to the editor from their action methods. The
 * notification handlers call informChanges when text editing ends or a combo pick changes.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSNotification;
import com.pribemex.foeditor.PropertyEditor;

// This panel contains the attributes for the
// objects resulting from FO_BLOCK nodes.
public class BlockView extends AttributesView
{
	/**
	 * Indices 0 to 4 must match the item order of the whitespace pop-up, since putValues selects
	 * items by them and selectWSTreatment maps the selected index back to a property value.
	 */
	protected static final int WST_PRESERVE					= 0;
	protected static final int WST_IGNORE					= 1;
	protected static final int WST_IGNORE_BEFORE_LINEFEED	= 2;
	protected static final int WST_IGNORE_AFTER_LINEFEED	= 3;
	protected static final int WST_IGNORE_SURROUND_LINEFEED	= 4;
	/**
	 * Same rule for the linefeed pop-up: these indices are both the selection made in putValues
	 * and the case labels read in selectLFTreatment.
	 */
	protected static final int LFT_PRESERVE					= 0;
	protected static final int LFT_IGNORE					= 1;
	protected static final int LFT_TREAT_AS_SPACE			= 2;
	protected static final int LFT_TREAT_AS_ZERO_WIDTH_SPACE= 3;
	protected static final int LFT_INHERITED				= 4;

	NSComboBox	 comboTextAlign;
	NSPopUpButton popupIndentMeasure;
	NSPopUpButton popupLinefeedTreatment;
	NSPopUpButton popupWhitespaceTreatment;
	NSTextField	 tfIndent;

	public String getName() { return "block"; }

	public void putValues(PropertyEditor pe)
	{
		populate("text-align", comboTextAlign);
		populateSize("text-indent", tfIndent, popupIndentMeasure);

		// An absent value selects the surrounding-linefeed item, which selectWSTreatment turns
		// back into null, so an unset property stays unset; a value outside the five known strings
		// leaves the previous selection in place.
		String strValue = pe.getValue("white-space-treatment");
		if (strValue != null)
		{
			if (strValue.equals("preserve"))
				popupWhitespaceTreatment.selectItemAtIndex(WST_PRESERVE);
			else if (strValue.equals("ignore"))
				popupWhitespaceTreatment.selectItemAtIndex(WST_IGNORE);
			else if (strValue.equals("ignore-if-before-linefeed"))
				popupWhitespaceTreatment.selectItemAtIndex(WST_IGNORE_BEFORE_LINEFEED);
			else if (strValue.equals("ignore-if-after-linefeed"))
				popupWhitespaceTreatment.selectItemAtIndex(WST_IGNORE_AFTER_LINEFEED);
			else if (strValue.equals("ignore-if-surrounding-linefeed"))
				popupWhitespaceTreatment.selectItemAtIndex(WST_IGNORE_SURROUND_LINEFEED);
		}
		else
			popupWhitespaceTreatment.selectItemAtIndex(WST_IGNORE_SURROUND_LINEFEED);

		// Absent selects treat-as-space, the item that selectLFTreatment maps to null, so loading
		// and then choosing that item keeps the property unset.
		strValue = pe.getValue("linefeed-treatment");
		if (strValue != null)
		{
			if (strValue.equals("preserve"))
				popupLinefeedTreatment.selectItemAtIndex(LFT_PRESERVE);
			else if (strValue.equals("ignore"))
				popupLinefeedTreatment.selectItemAtIndex(LFT_IGNORE);
			else if (strValue.equals("treat-as-space"))
				popupLinefeedTreatment.selectItemAtIndex(LFT_TREAT_AS_SPACE);
			else if (strValue.equals("treat-as-zero-width-space"))
				popupLinefeedTreatment.selectItemAtIndex(LFT_TREAT_AS_ZERO_WIDTH_SPACE);
			else if (strValue.equals("inherit"))
				popupLinefeedTreatment.selectItemAtIndex(LFT_INHERITED);
		}
		else
			popupLinefeedTreatment.selectItemAtIndex(LFT_TREAT_AS_SPACE);
	}

	/**
	 * Only the unit pop-up is disabled here; setEnabled and typing in the indent field turn it
	 * back on through enableMeasureIfNumeric.
	 */
	public void reset()
	{
		popupIndentMeasure.setEnabled(false);
	}

	/**
	 * The treatment pop-ups are not written here because selectWSTreatment and selectLFTreatment
	 * already sent their values when they were chosen.
	 */
	public void getChanged(PropertyEditor pe)
	{
		putChange("text-align", comboTextAlign);
		putSizeChange("text-indent", tfIndent, popupIndentMeasure);
	}

	// Sets the enabled state of all the controls on this
	// panel.
	public void setEnabled(boolean bEnabled)
	{
		super.setEnabled(bEnabled);
		comboTextAlign.setEnabled(bEnabled);
		tfIndent.setEnabled(bEnabled);
		// When enabling, the unit pop-up does not follow bEnabled; enableMeasureIfNumeric decides
		// from the indent text.
		if (bEnabled)
			enableMeasureIfNumeric(tfIndent, popupIndentMeasure);
		else
			popupIndentMeasure.setEnabled(bEnabled);

		popupLinefeedTreatment.setEnabled(bEnabled);
		popupWhitespaceTreatment.setEnabled(bEnabled);
	}

	///////////////////////////////////////////////////////////////////////////
	// Notifications
	///////////////////////////////////////////////////////////////////////////

	public void controlTextDidEndEditing(NSNotification notification)
	{
		// Committing an edit is what reports text-align and text-indent changes; keystrokes alone
		// only adjust the unit pop-up below.
		informChanges();
		return;
	}

	public void controlTextDidChange(NSNotification notification)
	{
		Object theObject = notification.object();
		// Only the indent field drives a unit pop-up; other text controls are ignored here.
		if (theObject.equals(tfIndent))
			enableMeasureIfNumeric(tfIndent, popupIndentMeasure);
	}

	public void comboBoxSelectionDidChange(NSNotification notification)
	{
		NSComboBox theObject = (NSComboBox) notification.object();
		// Copies the picked item into the combo's value so informChanges reads the new selection
		// rather than the old text.
		theObject.setObjectValue(theObject.objectValueOfSelectedItem());
		informChanges();
	}

	public void selectWSTreatment(Object sender)
	{
		int				nRow	= popupWhitespaceTreatment.indexOfSelectedItem();
		String			value	= null;

		// The default choice (surrounding linefeed) clears the property
		switch (nRow)
		{
		case WST_PRESERVE:
			value = "preserve";
			break;
		case WST_IGNORE:
			value = "ignore";
			break;
		case WST_IGNORE_BEFORE_LINEFEED:
			value = "ignore-if-before-linefeed";
			break;
		case WST_IGNORE_AFTER_LINEFEED:
			value = "ignore-if-after-linefeed";
			break;
		}

		// Example: index 1 sends "ignore", while index 4 leaves value null.
		getPropertyEditor().putPropertyChange("white-space-treatment", value);

		informChanges(false);
	}

	public void selectLFTreatment(Object sender)
	{
		int				nRow	= popupLinefeedTreatment.indexOfSelectedItem();
		String			value	= null;

		// The default choice (treat as space) clears the property
		switch (nRow)
		{
		case LFT_PRESERVE:
			value = "preserve";
			break;
		case LFT_IGNORE:
			value = "ignore";
			break;
		case LFT_TREAT_AS_ZERO_WIDTH_SPACE:
			value = "treat-as-zero-width-space";
			break;
		case LFT_INHERITED:
			value = "inherit";
			break;
		}

		getPropertyEditor().putPropertyChange("linefeed-treatment", value);

		informChanges(false);
	}

	public void selectMeasure(Object sender)
	{
		informChanges();
	}

	public void setKeyViews(NSView top, NSView bottom)
	{
		// Chains keyboard focus from the caller's top view into this panel, and from the linefeed
		// pop-up out to the caller's bottom view.
		top.setNextKeyView(comboTextAlign);
		popupLinefeedTreatment.setNextKeyView(bottom);
	}
}
