/*
 * Edits the break-before, break-after, keep-with-next and keep-together attributes of the element
 * the PropertyEditor is showing. putValues loads current values into two popups and two
 * checkboxes, checking the element's Context first so that an unsupported break attribute leaves
 * its popup disabled. The action methods selectPopUpItem and toggleKeep then write each edit
 * straight to the PropertyEditor and call informChanges(false). The widow and orphan steppers are
 * disabled when the nib loads, and nothing here reads or writes them.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSStepper;
import com.apple.cocoa.application.NSView;
import com.pribemex.foeditor.PropertyEditor;

public class KeepsBreaksView extends AttributesView {
	// we want the zero tag to be straight off
	private static final int TAG_BREAK_NONE = 0;
	/**
	 * Popup item tags map one-to-one to break values in both directions: 0 auto, 1 column, 2 page,
	 * 3 even-page, 4 odd-page.
	 */
	private static final int TAG_BREAK_COLUMN = 1;
	private static final int TAG_BREAK_PAGE = 2;
	private static final int TAG_BREAK_EVEN_PAGE = 3;
	private static final int TAG_BREAK_ODD_PAGE = 4;
	
	private static final int TAG_KEEP_AUTO			= 0;
	private static final int TAG_KEEP_WITH_NEXT	 	= 1;
	private static final int TAG_KEEP_WITH_PREVIOUS	= 2;
	private static final int TAG_KEEP_TOGETHER		= 3;
	
	private static final String BREAK_BEFORE = "break-before";
	private static final String BREAK_AFTER = "break-after";
	
	private static final String KEEP_WITH_NEXT = "keep-with-next";
	private static final String KEEP_WITH_NEXT_WITHIN_LINE = "keep-with-next.within-line";
	private static final String KEEP_WITH_NEXT_WITHIN_COLUMN = "keep-with-next.within-column";
	private static final String KEEP_WITH_NEXT_WITHIN_PAGE = "keep-with-next.within-page";
	
	private static final String KEEP_WITH_PREVIOUS = "keep-with-previous";
	private static final String KEEP_WITH_PREVIOUS_WITHIN_LINE = "keep-with-previous.within-line";
	private static final String KEEP_WITH_PREVIOUS_WITHIN_COLUMN = "keep-with-previous.within-column";
	private static final String KEEP_WITH_PREVIOUS_WITHIN_PAGE = "keep-with-previous.within-page";
	
	private static final String KEEP_TOGETHER = "keep-together";
	private static final String KEEP_TOGETHER_WITHIN_LINE = "keep-together.within-line";
	private static final String KEEP_TOGETHER_WITHIN_COLUMN = "keep-together.within-column";
	private static final String KEEP_TOGETHER_WITHIN_PAGE = "keep-together.within-page";
	
	/**
	 * Only this value counts as checked when loading, and toggleKeep writes it when a box is
	 * checked.
	 */
	private static final String KEEP_ALWAYS = "always";

	private static final String AUTOMATIC = "auto";

	private static final String BREAK_COLUMN = "column";
	private static final String BREAK_PAGE = "page";
	private static final String BREAK_EVEN_PAGE = "even-page";
	private static final String BREAK_ODD_PAGE = "odd-page";	
	

	NSPopUpButton popupBreakAfter;
	NSPopUpButton popupBreakBefore;
	NSButton cbKeepWithNext;
	
	//together 
	NSButton cbKeepTogether;
	
	//widows/orphans 
	NSStepper stepperOrphanLines;
	NSStepper stepperWidowLines;

	public String getName() {
		return "keeps-and-breaks";
	}

	public void putValues(PropertyEditor pe) {
		// A supported attribute fills its popup. An unsupported one disables it, and only a later
		// setEnabled(true) turns it back on.
		Contexts.Context context = pe.getContext();
		
		// breaks
		if (context.isAttributeSupported(BREAK_BEFORE))
			populateBreak(pe, popupBreakBefore, BREAK_BEFORE);
		else
			popupBreakBefore.setEnabled(false);
		
		if (context.isAttributeSupported(BREAK_AFTER))
			populateBreak(pe, popupBreakAfter, BREAK_AFTER);
		else
			popupBreakAfter.setEnabled(false);
		
		// keep-with-next
		String strValue = pe.getValue(KEEP_WITH_NEXT);
		// Any other value, or none, shows the box unchecked.
		if (strValue != null && strValue.equals(KEEP_ALWAYS))
			cbKeepWithNext.setState(NSCell.OnState);
		else 
			cbKeepWithNext.setState(NSCell.OffState);

		// keep-together
		strValue = pe.getValue(KEEP_TOGETHER);
		if (strValue != null && strValue.equals(KEEP_ALWAYS))
			cbKeepTogether.setState(NSCell.OnState);
		else
			cbKeepTogether.setState(NSCell.OffState);
	}
	
	public void reset() {
		
	}
	
	/**
	 * Nothing to collect: informBreakChange and toggleKeep have already pushed each edit.
	 */
	public void getChanged(PropertyEditor pe) {
		
	}
	
	/**
	 * Shared action for both break popups; the sender picks the attribute written, and any other
	 * sender is ignored.
	 */
	public void selectPopUpItem(Object sender) {
		if (sender.equals(popupBreakBefore))
			informBreakChange(popupBreakBefore, BREAK_BEFORE);
		else if (sender.equals(popupBreakAfter))
			informBreakChange(popupBreakAfter, BREAK_AFTER);
	}
	
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		popupBreakAfter.setEnabled(flag);
		popupBreakBefore.setEnabled(flag);
		cbKeepWithNext.setEnabled(flag);
		cbKeepTogether.setEnabled(flag);
	}
	
	protected void informBreakChange(NSPopUpButton button, String attributeName) {
		PropertyEditor pe = getPropertyEditor();
		// The selected item's tag picks the value, e.g. tag 3 writes even-page. Tag 0 writes auto
		// explicitly rather than removing the attribute, and a tag outside 0 to 4 writes nothing
		// but still reports a change.
		int tag = button.selectedItem().tag();
		switch (tag) {
		case TAG_BREAK_NONE:
			pe.putPropertyChange(attributeName, AUTOMATIC);
			break;
		case TAG_BREAK_COLUMN:
			pe.putPropertyChange(attributeName, BREAK_COLUMN);
			break;
		case TAG_BREAK_PAGE:
			pe.putPropertyChange(attributeName, BREAK_PAGE);
			break;
		case TAG_BREAK_EVEN_PAGE:
			pe.putPropertyChange(attributeName, BREAK_EVEN_PAGE);
			break;
		case TAG_BREAK_ODD_PAGE:
			pe.putPropertyChange(attributeName, BREAK_ODD_PAGE);
			break;
		}
		informChanges(false);
	}

	/**
	 * Reverse of informBreakChange: an absent value selects the tag 0 item and a known value
	 * selects its tag. An unrecognized value leaves the popup's current selection as it was.
	 */
	protected void populateBreak(PropertyEditor pe, NSPopUpButton button, String attributeName) {
		String strValue = pe.getValue(attributeName);
		if (strValue != null) {
			if (strValue.equals(AUTOMATIC)) {
				selectPopUpItemWithTag(button, TAG_BREAK_NONE);
			} else if (strValue.equals(BREAK_COLUMN)) {
				selectPopUpItemWithTag(button, TAG_BREAK_COLUMN);
			} else if (strValue.equals(BREAK_PAGE)) {
				selectPopUpItemWithTag(button, TAG_BREAK_PAGE);
			} else if (strValue.equals(BREAK_EVEN_PAGE)) {
				selectPopUpItemWithTag(button, TAG_BREAK_EVEN_PAGE);
			} else if (strValue.equals(BREAK_ODD_PAGE)) {
				selectPopUpItemWithTag(button, TAG_BREAK_ODD_PAGE);
			}
		} else {
			selectPopUpItemWithTag(button, TAG_BREAK_NONE);
		}
	}
	

	/**
	 * Checking writes always, while unchecking writes null for the attribute rather than auto,
	 * unlike the break popups.
	 */
	public void toggleKeep(Object sender) {
		if (sender.equals(cbKeepWithNext)) {
			PropertyEditor pe = getPropertyEditor();
			if (cbKeepWithNext.state() == NSCell.OnState) {
				pe.putPropertyChange(KEEP_WITH_NEXT, KEEP_ALWAYS);
			} else {
				pe.putPropertyChange(KEEP_WITH_NEXT, null);
			}
			informChanges(false);
		} else if (sender.equals(cbKeepTogether)) {
			PropertyEditor pe = getPropertyEditor();
			if (cbKeepTogether.state() == NSCell.OnState) {
				pe.putPropertyChange(KEEP_TOGETHER, KEEP_ALWAYS);
			} else {
				pe.putPropertyChange(KEEP_TOGETHER, null);
			}
			informChanges(false);
		}
	}
	
	/**
	 * Keyboard focus enters at the keep-with-next checkbox and leaves from the break-after popup
	 * to endKeyView.
	 */
	public void setKeyViews(NSView startKeyView, NSView endKeyView) {
		startKeyView.setNextKeyView(cbKeepWithNext);
		popupBreakAfter.setNextKeyView(endKeyView);
	}
	
	/**
	 * The steppers stay disabled because setEnabled does not touch them.
	 */
	public void awakeFromNib() {
		stepperWidowLines.setEnabled(false);
		stepperOrphanLines.setEnabled(false);
	}
}
