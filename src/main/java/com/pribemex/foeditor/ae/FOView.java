/*
 * Shows and edits the XSL-FO layout elements of an XML node through a tabbed Cocoa panel, with a
 * raw-text tab for other nodes. putValues reads the node's type and name from the PropertyEditor,
 * chooses a tab index and calls a populate method, which loads the matching model object (page
 * sequence, simple page master or page sequence master) into a field and fills the controls.
 * Action, notification and table data-source methods later read those same fields, so populating
 * must come first. Each edit is written to the model with the PropertyEditor's undo stack or
 * through the PropertyEditor, then informChanges(false) is called. awakeFromNib calls reset, which
 * clears the models and disables the page-sequence controls until a node is shown.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSButtonCell;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSStepper;
import com.apple.cocoa.application.NSTabView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSSelector;
import com.pribemex.foeditor.PropertyEditor;
import com.pribemex.xsl.fo.LayoutMasterSet;
import com.pribemex.xsl.fo.PageMasterReference;
import com.pribemex.xsl.fo.PageSequence;
import com.pribemex.xsl.fo.PageSequenceMaster;
import com.pribemex.xsl.fo.Region;
import com.pribemex.xsl.fo.SimplePageMaster;
import com.pribemex.xslt.Editor;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Panel controller that is also the data source and delegate of its two tables and the delegate of
 * its text fields and text view. Its model fields are only valid for the tab named by
 * m_currentTabView.
 */
public class FOView extends AttributesView 
{
	/**
	 * Indexes are passed straight to tabView.selectTabViewItemAtIndex, so they must follow the
	 * order of the tab items in the nib.
	 */
	protected static final int TAB_VIEW_PAGE_SEQUENCE	=	0;

	protected static final int TAB_VIEW_FLOW			=	1;
	protected static final int TAB_VIEW_REGIONS			=	2;
	protected static final int TAB_VIEW_TEXT			=	3;
	protected static final int TAB_VIEW_SEQUENCE_MASTER =	4;

	/**
	 * Local names that putValues compares against the selected FO element.
	 */
	protected static final String FLOW						=	"flow";
	protected static final String STATIC_CONTENT			=	"static-content";

	//these must match values in the Interface builder Editor
	protected static final String FLOW_NAME					=	"flow-name";
	
	/**
	 * Compared with NSTableColumn.identifier(), so they must equal the column identifiers set in
	 * the nib.
	 */
	protected static final String COLUMNID_HAS				=	"hasColumn";
	protected static final String COLUMNID_NAME				=	"nameColumn";
	protected static final String COLUMNID_MASTER			=	"masterColumn";
		
	/**
	 * Menu item tags of popupRegionFlowName. They differ from the ROWID values below: start is tag
	 * 3 but row 0, and body is tag 0 but row 2. Map through the region names, never from one
	 * number to the other.
	 */
	protected static final int TAG_REGION_BODY			=	0;
	protected static final int TAG_REGION_LEFT			=	3;
	protected static final int TAG_REGION_RIGHT			=	4;
	protected static final int TAG_REGION_HEADER		=	1;
	protected static final int TAG_REGION_FOOTER		=	2;
	
	/**
	 * Row order of tableRegions, top to bottom: start, before, body, after, end.
	 * numberOfRowsInTableView returns 5 to match.
	 */
	protected static final int ROWID_REGION_START			=	0;
	protected static final int ROWID_REGION_BEFORE			=	1;
	protected static final int ROWID_REGION_BODY			=	2;
	protected static final int ROWID_REGION_AFTER			=	3;
	protected static final int ROWID_REGION_END				=	4;

	/**
	 * Checkboxes that turn the optional force-page-count and initial-page-number attributes on and
	 * off.
	 */
	NSButton cbForcePageCount;
	NSButton cbInitalPageNumber;
	
	/**
	 * popupForcePageCount indexes 0 to 4 stand for even, odd, end-on-even, end-on-odd and
	 * no-force. popupLetterValue index 0 means no letter-value, 1 means traditional and 2 means
	 * alphabetic.
	 */
	NSPopUpButton popupForcePageCount,
		popupLetterValue,
		popupMasterReference,
		popupRegionFlowName;

    /**
     * matrixPageNumberType rows are 0 auto-even, 1 auto-odd and 2 an explicit number taken from
     * textInitialPageNumber. matrixApplyRevert is used here only for the keyboard loop.
     */
    NSMatrix matrixPageNumberType, matrixApplyRevert;

    NSTabView tabView;
	NSTextField textInitialPageNumber;

    NSTextField textFlowPageMaster;

	NSTextView textValueText;
    /**
     * Enabled by textDidChange after an edit in the text tab, and disabled again by doTextApply
     * and doTextRevert.
     */
    NSButtonCell btnCellTextApply,btnCellTextRevert;

    //Regions    
     NSTableView tableRegions;

    /**
     * Each popup holds the unit for the text field of the same suffix. getSize combines each pair
     * into one attribute value.
     */
    NSPopUpButton popupRegionExtent,
     	popupRegionLeft, popupRegionRight,
    	popupRegionTop,
    	popupRegionBottom;
    
    NSTextField textRegionExtent,
     	textRegionLeft, textRegionRight,
    	textRegionTop,
    	textRegionBottom;
    
    /**
     * Tab 0 shows the body margins and columns, tab 1 the extent of any other region, and tab 2 is
     * shown when no row is selected.
     */
    NSTabView tabRegionData;
 
    //Page Masters
    NSTableView tablePageMasters;
    /**
     * Cell (0,0) removes the selected page master reference and cell (0,1) adds one.
     * doPageMastersAction tells them apart by selectedColumn().
     */
    NSMatrix matrixPageMasterBtns;
    NSPopUpButton popupColumnGap;
    NSTextField textColumnGap,textColumns;
    /**
     * Drives textColumns. The step action writes column-count.
     */
    NSStepper stepColumns;

	/**
	 * Set by populateSimplePageMasterElement and read by every region method. Region methods look
	 * up their Region in it by row.
	 */
	protected SimplePageMaster m_simplePageMaster;
	/**
	 * Replaced with a new PageSequence on each populatePageSequenceElement call. The page-sequence
	 * action methods dereference it without a null check.
	 */
	protected PageSequence m_pageSequence;
	protected LayoutMasterSet m_layoutMasterSet;
	protected PageSequenceMaster m_pageSequenceMaster;

	/**
	 * -1 means no tab has been chosen yet. For FO elements with other names, putValues leaves it
	 * unchanged, so the previously shown tab is selected again.
	 */
	protected int m_currentTabView = -1;

    public String getName()
    {
		return "object";
    }

	/**
	 * Dispatches on node type first. FO-namespace elements with one of five names get their own
	 * tab, while other elements and text, CDATA and comment nodes go to the text tab, where
	 * doTextRevert loads the node's value.
	 */
	public void putValues(PropertyEditor pe)
	{
		int nodeType = pe.getNodeType();
		if(nodeType == Node.ELEMENT_NODE) {
			// Only elements in the XSL-FO namespace are treated as layout objects. An element with
			// the same local name in any other namespace falls to the text tab.
			if(pe.isNodeNamespaceURI("http://www.w3.org/1999/XSL/Format")) {
				if(pe.isNodeName("page-sequence") ) {
					populatePageSequenceElement(pe);
                } else if(pe.isNodeName(FLOW)) {
					populateFlowElement(pe);
                } else if(pe.isNodeName(STATIC_CONTENT)) { 
					populateStaticContentElement(pe);
				} else if(pe.isNodeName("simple-page-master")) {
					populateSimplePageMasterElement(pe);        			
				} else if(pe.isNodeName("page-sequence-master")) {
					m_currentTabView = TAB_VIEW_SEQUENCE_MASTER;        			
					populatePageSequenceMasterElement(pe);        			
				} 
			} else {
				m_currentTabView = TAB_VIEW_TEXT;
				doTextRevert(null);
			}
		} else if(nodeType == Node.TEXT_NODE) {
			m_currentTabView = TAB_VIEW_TEXT;
			doTextRevert(null);
		} else if(nodeType == Node.CDATA_SECTION_NODE) {
			m_currentTabView = TAB_VIEW_TEXT;
			doTextRevert(null);
		} else if(nodeType == Node.COMMENT_NODE) {
			m_currentTabView = TAB_VIEW_TEXT;
			doTextRevert(null);
		} 

		// Switches the tab last, after the populate method has filled the controls.
		if(m_currentTabView != -1) {
	    	tabView.selectTabViewItemAtIndex(m_currentTabView);
		}
	}
	
	/**
	 * Nulling the models makes getRegionByRowId return null, so the reloaded regions table shows
	 * every box unchecked. The page masters table reports no rows unless the sequence-master tab
	 * is active.
	 */
	public void reset()
	{
		m_simplePageMaster = null;
		m_pageSequence = null;
		m_layoutMasterSet = null;
		
		tablePageMasters.reloadData();
		tableRegions.reloadData();

		popupForcePageCount.setEnabled(false);
		matrixPageNumberType.setEnabled(false);
		textInitialPageNumber.setEnabled(false);
		// The remove button stays disabled until tableViewSelectionDidChange sees a selected row.
		matrixPageMasterBtns.cellAtLocation(0,0).setEnabled(false);
		
	}
	
	/**
	 * Has no body. Each action method below writes its change as soon as the control fires.
	 */
	public void getChanged(PropertyEditor pe)
	{
	}

	/**
	 * Adds the controls that the superclass does not handle. The text view becomes read-only
	 * rather than disabled.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		popupMasterReference.setEnabled(enabled);
		popupRegionFlowName.setEnabled(enabled);

		textValueText.setEditable(enabled);
	}
		
	/**
	 * Maps the popup index to its force-page-count keyword. For example, index 2 writes
	 * "end-on-even". An index outside 0 to 4 writes nothing, but informChanges still runs.
	 */
	public void selectForcePageCount(Object sender)
	{
		int selectedItem = popupForcePageCount.indexOfSelectedItem();
		PropertyEditor pe = getPropertyEditor();
		
		switch(selectedItem) {
			case 0:
				m_pageSequence.setForcePageCount(pe.getUndoStack(), "even");
				break;
			case 1:
				m_pageSequence.setForcePageCount(pe.getUndoStack(), "odd");
				break;
			case 2:
				m_pageSequence.setForcePageCount(pe.getUndoStack(), "end-on-even");
				break;
			case 3:
				m_pageSequence.setForcePageCount(pe.getUndoStack(), "end-on-odd");
				break;
			case 4:
				m_pageSequence.setForcePageCount(pe.getUndoStack(), "no-force");
				break;
		}

		informChanges(false);	
	}

	/**
	 * Rows 0 and 1 store a keyword and reset the number field to "1". Row 2 stores whatever the
	 * field holds at that moment, so switching to row 2 right after an auto choice writes "1".
	 */
	public void selectInitialPageNumber(Object sender)
	{
		int selectedItem = matrixPageNumberType.selectedRow();
		PropertyEditor pe = getPropertyEditor();
		
		if(selectedItem == 0) {
			m_pageSequence.setInitialPageNumber(pe.getUndoStack(), "auto-even");
			textInitialPageNumber.setEnabled(false);
			textInitialPageNumber.setStringValue("1");
		} else if(selectedItem == 1) {
			m_pageSequence.setInitialPageNumber(pe.getUndoStack(), "auto-odd");
			textInitialPageNumber.setEnabled(false);
			textInitialPageNumber.setStringValue("1");
		} else if(selectedItem==2) {
			m_pageSequence.setInitialPageNumber(pe.getUndoStack(), textInitialPageNumber.stringValue());
			textInitialPageNumber.setEnabled(true);
		}

		informChanges(false);	
	}

	/**
	 * Index 0 passes null as the letter value. The popup places traditional at index 1 and
	 * alphabetic at index 2.
	 */
	public void selectLetterValue(Object sender)
	{
		int itemIndex = popupLetterValue.indexOfSelectedItem();
		PropertyEditor pe = getPropertyEditor();
		
		if(itemIndex == 0) {
			m_pageSequence.setLetterValue(pe.getUndoStack(), null);
		} else if (itemIndex == 2) {
			m_pageSequence.setLetterValue(pe.getUndoStack(), "alphabetic");
		} else if (itemIndex == 1) {
			m_pageSequence.setLetterValue(pe.getUndoStack(), "traditional");
		}
		
		informChanges(false);	
	}

	/**
	 * Writes the represented object, not the title. populateMasters sets it to the raw master key,
	 * so a page sequence master listed under a localized title still stores its plain name.
	 */
	public void selectMasterReference(Object sender)
	{
		PropertyEditor pe = getPropertyEditor();

		pe.putPropertyChange("master-reference",(String)popupMasterReference.selectedItem().representedObject());

		informChanges(false);
	}

	/**
	 * Converts the chosen item's tag into the region name for flow-name. A tag outside the five
	 * constants writes nothing, but informChanges still runs.
	 */
	public void selectRegionFlowName(Object sender)
	{
		PropertyEditor pe = getPropertyEditor();

		switch(popupRegionFlowName.selectedItem().tag()) {
			case TAG_REGION_BODY:	//body
				pe.putPropertyChange(FLOW_NAME,"xsl-region-body");
				break;
			case TAG_REGION_HEADER: //before
				pe.putPropertyChange(FLOW_NAME,"xsl-region-before");
				break;
			case TAG_REGION_FOOTER: //after
				pe.putPropertyChange(FLOW_NAME,"xsl-region-after");
				break;
			case TAG_REGION_RIGHT:	//end
				pe.putPropertyChange(FLOW_NAME,"xsl-region-end");
				break;
			case TAG_REGION_LEFT:	//start
				pe.putPropertyChange(FLOW_NAME,"xsl-region-start");
				break;
		}

		informChanges(false);
	}
	
	/**
	 * Checking writes "even", which is index 0 of the popup, so the stored value and the popup's
	 * default agree. Unchecking passes null and disables the popup.
	 */
	public void toggleForcePageCount(Object sender)
	{
		PropertyEditor pe = getPropertyEditor();
	
		if(cbForcePageCount.state() == NSCell.OnState) {
			m_pageSequence.setForcePageCount(pe.getUndoStack(), "even");
			popupForcePageCount.setEnabled(true);
		} else {
			m_pageSequence.setForcePageCount(pe.getUndoStack(), null);
			popupForcePageCount.setEnabled(false);
		}
		informChanges(false);	
	}

	/**
	 * Checking writes "auto-even", which is row 0. Unchecking reselects row 0, so the two states
	 * stay aligned the next time the box is checked.
	 */
	public void toggleInitialPageNumber(Object sender)
	{
		PropertyEditor pe = getPropertyEditor();

		if(cbInitalPageNumber.state() == NSCell.OnState) {
			matrixPageNumberType.setEnabled(true);
			
			m_pageSequence.setInitialPageNumber(pe.getUndoStack(), "auto-even");
		} else {
			matrixPageNumberType.setEnabled(false);
			matrixPageNumberType.selectCellAtLocation(0,0); //selects the first row

			m_pageSequence.setInitialPageNumber(pe.getUndoStack(), null);
		}
		informChanges(false);	
	}

	public void awakeFromNib()
    {
    	// Runs reset before anything else, so the page-sequence controls start disabled and both
    	// tables reload with no model.
    	reset();
    	
    	// Turning off auto-enabling lets the per-item setEnabled calls in the flow methods take
    	// effect, instead of Cocoa's menu validation deciding.
    	popupRegionFlowName.setAutoenablesItems(false);
    	
		// The has column shows a checkbox for each region. Its state arrives as an Integer in
		// tableViewSetObjectValueForLocation, where OnState means checked.
		NSTableColumn tableColumn = tableRegions.tableColumnWithIdentifier(COLUMNID_HAS);
		// An editable switch-style cell makes each row of the has column a checkbox whose clicks
		// reach tableViewSetObjectValueForLocation.
		NSButtonCell buttonCell = new NSButtonCell();

		buttonCell.setEditable(true);
		buttonCell.setButtonType(NSButton.SwitchButton);
		buttonCell.setControlSize(1);
		tableColumn.setDataCell(buttonCell);	
    }

	/**
	 * Fills the flow tab for an fo:flow element, shown in the text field and the region popup.
	 */
	protected void populateFlowElement(PropertyEditor pe)
	{
		String strValue = pe.getValue(FLOW_NAME);
		
		m_currentTabView = TAB_VIEW_FLOW;
				
		textFlowPageMaster.setStringValue("");

		Element parentElement = pe.getParentElement();
		// Region items are filtered only when the parent is an fo:page-sequence. Otherwise each
		// item keeps its previous enabled state.
		if(parentElement.getLocalName().equals("page-sequence") && parentElement.getNamespaceURI().equals("http://www.w3.org/1999/XSL/Format")) {
			String strReference;

			// Disables every item first, then re-enables only the regions defined in the
			// referenced simple page master. If the reference names a page sequence master or
			// nothing known, all items stay disabled.
			setEnabledOfItems(popupRegionFlowName,false);
			strReference = parentElement.getAttribute("master-reference");

			if(strReference != null) {
				Object masterReference;
				LayoutMasterSet set = pe.getEditor().getRoot().getLayoutMasterSet();

				textFlowPageMaster.setStringValue(strReference);
				
				masterReference = set.getMasterReference(strReference);
				if(masterReference != null && masterReference instanceof SimplePageMaster) {
					Hashtable regions = ((SimplePageMaster) masterReference).getRegions();
					
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_BODY,regions.containsKey("xsl-region-body"));
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_LEFT,regions.containsKey("xsl-region-start"));
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_RIGHT,regions.containsKey("xsl-region-end"));
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_HEADER,regions.containsKey("xsl-region-before"));
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_FOOTER,regions.containsKey("xsl-region-after"));
				}
				
			}	
		}

		// Maps the stored region name to its popup tag. An unrecognized name leaves the popup's
		// previous selection in place.
		if(strValue != null) {
			if(strValue.equals("xsl-region-body")) {//body
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_BODY);
			} else if(strValue.equals("xsl-region-before")) {
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_HEADER);
			} else if(strValue.equals("xsl-region-after")) {//after
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_FOOTER);
			} else if(strValue.equals("xsl-region-start")) {//start
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_LEFT);
			} else if(strValue.equals("xsl-region-end")) {//end
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_RIGHT);
			} 
		} else {
			popupRegionFlowName.selectItemWithTitle("");
		}		
	}

	/**
	 * Same steps as populateFlowElement, but for fo:static-content. It shares the flow tab, the
	 * master text field and the region popup.
	 */
	protected void populateStaticContentElement(PropertyEditor pe)
	{
		String strValue = pe.getValue(FLOW_NAME);
		
		m_currentTabView = TAB_VIEW_FLOW;
				
		textFlowPageMaster.setStringValue("");

		Element parentElement = pe.getParentElement();
		if(parentElement.getLocalName().equals("page-sequence") && parentElement.getNamespaceURI().equals("http://www.w3.org/1999/XSL/Format")) {
			String strReference;

			setEnabledOfItems(popupRegionFlowName,false);
			strReference = parentElement.getAttribute("master-reference");

			if(strReference != null) {
				Object masterReference;
				LayoutMasterSet set = pe.getEditor().getRoot().getLayoutMasterSet();

				textFlowPageMaster.setStringValue(strReference);
				
				masterReference = set.getMasterReference(strReference);
				if(masterReference != null && masterReference instanceof SimplePageMaster) {
					Hashtable regions = ((SimplePageMaster) masterReference).getRegions();
					
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_BODY,regions.containsKey("xsl-region-body"));
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_LEFT,regions.containsKey("xsl-region-start"));
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_RIGHT,regions.containsKey("xsl-region-end"));
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_HEADER,regions.containsKey("xsl-region-before"));
					setEnabledOfItemWithTag(popupRegionFlowName,TAG_REGION_FOOTER,regions.containsKey("xsl-region-after"));
				}
				
			}	
		}

		if(strValue != null) {
			if(strValue.equals("xsl-region-body")) {//body
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_BODY);
			} else if(strValue.equals("xsl-region-before")) {
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_HEADER);
			} else if(strValue.equals("xsl-region-after")) {//after
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_FOOTER);
			} else if(strValue.equals("xsl-region-start")) {//start
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_LEFT);
			} else if(strValue.equals("xsl-region-end")) {//end
				selectPopUpItemWithTag(popupRegionFlowName, TAG_REGION_RIGHT);
			} 
		} else {
			popupRegionFlowName.selectItemWithTitle("");
		}		
	}
	
	/**
	 * Iterates every menu item of the popup. This has effect only because awakeFromNib turned
	 * auto-enabling off.
	 */
	protected static void setEnabledOfItems(NSPopUpButton popup,boolean set)
	{
		for(int i = 0; i < popup.numberOfItems(); i++) {
			((NSMenuItem)popup.itemAtIndex(i)).setEnabled(set);
		}
	}
	
	/**
	 * Gives every item of the popup the same target.
	 */
	protected static void setTargetOfItems(NSPopUpButton popup,NSSelector sel)
	{
		for(int i = 0; i < popup.numberOfItems(); i++) {
			((NSMenuItem)popup.itemAtIndex(i)).setTarget(sel);
		}
	}
	
	protected static void setEnabledOfItemWithTag(NSPopUpButton popup,int tag,boolean set)
	{
		int index;
	
		// Finds the item by tag rather than by position, so it does not depend on the menu order.
		index = popup.indexOfItemWithTag(tag);
		((NSMenuItem)popup.itemAtIndex(index)).setEnabled(set);
	}

	//Text Methods
	public void textDidChange(NSNotification notification)
	{
    	// Invoked by the NSText when it changed its text.
		if(m_currentTabView == TAB_VIEW_TEXT) {
			// Text changes matter only in the text tab. There they make Apply and Revert available
			// until one of them is used.
			btnCellTextApply.setEnabled(true);
			btnCellTextRevert.setEnabled(true);
		}
	}

	public void controlTextDidEndEditing(NSNotification notification)
	{
        // Commits a margin, extent or column-gap field when editing ends. The field's text and its
        // unit popup are combined by getSize and written to the region of the selected row.
        Object theObject = notification.object();
        if(m_currentTabView == TAB_VIEW_REGIONS) {
        	// The row is the current table selection. With no selection, or when the row's region
        	// is absent, aRegion is null.
        	Region aRegion = getRegionByRowId(m_simplePageMaster, tableRegions.selectedRow()); 
        	
			try {
				if(theObject == textRegionExtent) {
					aRegion.setExtent(getPropertyEditor().getUndoStack(), getSize(textRegionExtent.stringValue(),popupRegionExtent));
				} else if(theObject == textRegionTop) {
					aRegion.setMarginTop(getPropertyEditor().getUndoStack(), getSize(textRegionTop.stringValue(),popupRegionTop));
				} else if(theObject == textRegionBottom) {
					aRegion.setMarginBottom(getPropertyEditor().getUndoStack(), getSize(textRegionBottom.stringValue(),popupRegionBottom));
				} else if(theObject == textRegionLeft) {
					aRegion.setMarginLeft(getPropertyEditor().getUndoStack(), getSize(textRegionLeft.stringValue(),popupRegionLeft));
				} else if(theObject == textRegionRight) {
					aRegion.setMarginRight(getPropertyEditor().getUndoStack(), getSize(textRegionRight.stringValue(),popupRegionRight));
				} else if(theObject == textColumnGap) {
					aRegion.setAttributeValue(getPropertyEditor().getUndoStack(), "column-gap", getSize(textColumnGap.stringValue(),popupColumnGap));
				}				
			} catch(Throwable t) {}				

        	informChanges(false);
			
        }
	}
	
	public void controlTextDidChange(NSNotification notification)
	{
        // As the user types in a size field, passes it together with its unit popup to
        // enableMeasureIfNumeric.
        Object theObject = notification.object();
        if(m_currentTabView == TAB_VIEW_REGIONS) {
			if(theObject == textRegionExtent) {
	        	AttributesView.enableMeasureIfNumeric(textRegionExtent, this.popupRegionExtent);
			} else if(theObject == textRegionTop) {
	        	AttributesView.enableMeasureIfNumeric(textRegionTop, this.popupRegionTop);
			} else if(theObject == textRegionBottom) {
	        	AttributesView.enableMeasureIfNumeric(textRegionBottom, this.popupRegionBottom);
			} else if(theObject == textRegionLeft) {
	        	AttributesView.enableMeasureIfNumeric(textRegionLeft, this.popupRegionLeft);
			} else if(theObject == textRegionRight) {
	        	AttributesView.enableMeasureIfNumeric(textRegionRight, this.popupRegionRight);
			} else if(theObject == textColumnGap) {
	        	AttributesView.enableMeasureIfNumeric(textColumnGap, this.popupColumnGap);
			}
        }
	}

	public void doTextApply(Object sender) 
    {
		//set property
		getPropertyEditor().setNodeValueChange(textValueText.string());
		
		// Apply and Revert are disabled afterwards, and only textDidChange enables them again.
		informChanges(false);

		btnCellTextApply.setEnabled(false);
		btnCellTextRevert.setEnabled(false);
	}

	public void doTextRevert(Object sender) 
    {
    	//setvalue of text
		btnCellTextApply.setEnabled(false);
		// Also called by putValues with a null sender each time a node lands on the text tab. A
		// null node value shows as empty text.
		btnCellTextRevert.setEnabled(false);
		
		String value = getPropertyEditor().getNodeValue();
		if(value != null) {
			textValueText.setString(value);
		} else {
			textValueText.setString("");	 
		}
	}

	/**
	 * Mirrors controlTextDidEndEditing, but is keyed on the unit popup that changed. Picking a new
	 * unit rewrites the attribute with the field's current number. Errors are swallowed in the
	 * same way.
	 */
	public void selectMeasure(Object sender) 
	{
        if(m_currentTabView == TAB_VIEW_REGIONS) {
        	Region aRegion = getRegionByRowId(m_simplePageMaster, tableRegions.selectedRow()); 
        	
			try {
				if(sender == popupRegionExtent) {
					aRegion.setExtent(getPropertyEditor().getUndoStack(), getSize(textRegionExtent.stringValue(),popupRegionExtent));
				} else if(sender== popupRegionTop) {
					aRegion.setMarginTop(getPropertyEditor().getUndoStack(), getSize(textRegionTop.stringValue(),popupRegionTop));
				} else if(sender == popupRegionBottom) {
					aRegion.setMarginBottom(getPropertyEditor().getUndoStack(), getSize(textRegionBottom.stringValue(),popupRegionBottom));
				} else if(sender == popupRegionLeft) {
					aRegion.setMarginLeft(getPropertyEditor().getUndoStack(), getSize(textRegionLeft.stringValue(),popupRegionLeft));
				} else if(sender == popupRegionRight) {
					aRegion.setMarginRight(getPropertyEditor().getUndoStack(), getSize(textRegionRight.stringValue(),popupRegionRight));
				} else if(sender == popupColumnGap) {
					aRegion.setAttributeValue(getPropertyEditor().getUndoStack(), "column-gap", getSize(textColumnGap.stringValue(),popupColumnGap));
				}				
			} catch(Throwable t) {}

        	informChanges(false);
        }
	}
	/**
	 * Rebuilds the master reference popup from the layout master set. Simple page masters are
	 * titled by their key, and every other master is titled through the localized pattern
	 * "content.seqmaster.java" with the key as {0}.
	 */
	protected void populateMasters(Editor editor)
	{
		LayoutMasterSet set = editor.getRoot().getLayoutMasterSet();
		Iterator iterValues;
		NSMenu theMenu;
		
		iterValues = set.getMasters().entrySet().iterator();
		theMenu = popupMasterReference.menu();
		popupMasterReference.removeAllItems();
		while(iterValues.hasNext()) {
			Map.Entry entryItem = (Map.Entry)iterValues.next();
			Object valueItem = entryItem.getValue();
			String strTitle;
			if(valueItem instanceof SimplePageMaster) {
				strTitle = (String) entryItem.getKey();
			} else {
				MessageFormat form = new MessageFormat(NSBundle.localizedString("content.seqmaster.java","Localizable",null));
				Object [] args = {entryItem.getKey()};
				strTitle = form.format(args);
			}
			NSMenuItem anItem = new NSMenuItem(strTitle,null,"");
			// Each item keeps the bare key as its represented object. selectMasterReference and
			// the selection step below rely on this.
			anItem.setRepresentedObject(entryItem.getKey());
			theMenu.addItem(anItem);		
		}
		
		// Needs m_pageSequence to be set, so callers must populate the page sequence first. The
		// item whose key equals the sequence's name is selected.
		String strValue = m_pageSequence.getName();
		if(strValue != null) {
			popupMasterReference.selectItemAtIndex(popupMasterReference.indexOfItemWithRepresentedObject(strValue));
		} else {
			popupMasterReference.selectItemWithTitle("");
		}
	}
	
	protected void populatePageSequenceElement(PropertyEditor pe)
	{
		// Wraps the current DOM node in a fresh PageSequence. The action methods above then write
		// through this wrapper.
		m_pageSequence = new PageSequence(pe.getDOMNode());
				
		m_currentTabView = TAB_VIEW_PAGE_SEQUENCE;
	
		populateMasters(pe.getEditor());
		
		String strValue = m_pageSequence.getLetterValue();
		// An absent letter-value and "auto" both select index 0. Any other unrecognized value
		// leaves the popup where it was.
		if(strValue != null && ! strValue.equals("auto")) {
			if(strValue.equals("alphabetic")) {
				popupLetterValue.selectItemAtIndex(2);
			} else if(strValue.equals("traditional")) {
				popupLetterValue.selectItemAtIndex(1);
			}
		} else {
			popupLetterValue.selectItemAtIndex(0);
		}

		strValue = m_pageSequence.getInitialPageNumber();
		// "auto" counts as unset, the same as an absent attribute. Any value other than auto-even
		// or auto-odd, for example "5", selects row 2 and shows "5" in the number field.
		if(strValue != null && ! strValue.equals("auto")) {
			cbInitalPageNumber.setState(NSCell.OnState);
			matrixPageNumberType.setEnabled(true);
			
			if(strValue.equals("auto-even")) {
				matrixPageNumberType.selectCellAtLocation(0,0); 
				textInitialPageNumber.setEnabled(false);
			} else if(strValue.equals("auto-odd")) {
				matrixPageNumberType.selectCellAtLocation(1,0); 
				textInitialPageNumber.setEnabled(false);
			} else {
				textInitialPageNumber.setStringValue(strValue);
				matrixPageNumberType.selectCellAtLocation(2,0);
				
				textInitialPageNumber.setEnabled(true);
			}
		} else {
			cbInitalPageNumber.setState(NSCell.OffState);
			matrixPageNumberType.setEnabled(false);
			matrixPageNumberType.selectCellAtLocation(0,0); //selects the first row

			textInitialPageNumber.setEnabled(false);
		}

		strValue = m_pageSequence.getForcePageCount();
		// "auto" or an absent attribute unchecks the box and parks the popup on index 0, which
		// toggleForcePageCount writes when the box is checked again.
		if(strValue != null && ! strValue.equals("auto")) {			
			cbForcePageCount.setState(NSCell.OnState);	
			popupForcePageCount.setEnabled(true);
			if(strValue.equals("even")) {	
				popupForcePageCount.selectItemAtIndex(0);//even
			} else if(strValue.equals("odd")) {	
				popupForcePageCount.selectItemAtIndex(1);//odd
			} else if(strValue.equals("end-on-even")) {
				popupForcePageCount.selectItemAtIndex(2);//end on even
			} else if(strValue.equals("end-on-odd")) {
				popupForcePageCount.selectItemAtIndex(3);//end on odd
			} else if(strValue.equals("no-force")) {
				popupForcePageCount.selectItemAtIndex(4);//no force
			}
		} else {
			cbForcePageCount.setState(NSCell.OffState);
			popupForcePageCount.setEnabled(false);
			popupForcePageCount.selectItemAtIndex(0);//even
		}
	}

	protected void populatePageSequenceMasterElement(PropertyEditor pe)
	{
		m_currentTabView = TAB_VIEW_SEQUENCE_MASTER;
		
		// Looks up the sequence master by the node's master-name attribute. A name missing from
		// the map leaves m_pageSequenceMaster null, and the page masters table then reports zero
		// rows.
		m_layoutMasterSet = getEditor().getRoot().getLayoutMasterSet();
		m_pageSequenceMaster = (PageSequenceMaster)m_layoutMasterSet.getPageSequenceMasters().get(pe.getValue("master-name")) ;	
		tablePageMasters.reloadData();

		boolean bHasMasters = m_layoutMasterSet.getSimplePageMasters().size() > 0;
		// Adding a reference is only possible when at least one simple page master exists to refer
		// to.
		matrixPageMasterBtns.cellAtLocation(0,1).setEnabled(bHasMasters);
	}

	protected void populateSimplePageMasterElement(PropertyEditor pe)
	{
		m_currentTabView = TAB_VIEW_REGIONS;
		
		// The model is found by master-name in the layout master set rather than built from the
		// node. The reload and showRegionDetail then read it for the checkboxes and the detail
		// tab.
		m_simplePageMaster = (SimplePageMaster)getEditor().getRoot().getLayoutMasterSet().getSimplePageMasters().get(pe.getValue("master-name")) ;	
		tableRegions.reloadData();
		
		showRegionDetail();
	}

    public Object tableViewObjectValueForLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex)
    {
    	// Regions table: the has column returns OnState for an existing region, and the name
    	// column returns a localized label per fixed row. Page masters table: rows index into the
    	// sequence master's reference vector.
    	if(aTableView == tableRegions) {
    		// Returning OnState checks the box for an existing region, and null leaves it unchecked.
    		if(aTableColumn.identifier().equals(COLUMNID_HAS)) {
    			Region aRegion = getRegionByRowId(m_simplePageMaster, rowIndex);
    			if(aRegion != null) {
					return new Integer(NSCell.OnState);
    			}
    		}	else if(aTableColumn.identifier().equals(COLUMNID_NAME)) {
				if(rowIndex==ROWID_REGION_BODY) {
		    		return NSBundle.localizedString("Body","Localizable",null);
				} else if(rowIndex==ROWID_REGION_BEFORE) {
		    		return NSBundle.localizedString("Header","Localizable",null);
		    	} else if(rowIndex==ROWID_REGION_AFTER) {
		    		return NSBundle.localizedString("Footer","Localizable",null);
		    	} else if(rowIndex==ROWID_REGION_START) {
		    		return NSBundle.localizedString("Left","Localizable",null);
		    	} else if(rowIndex==ROWID_REGION_END) {
		    		return NSBundle.localizedString("Right","Localizable",null);
		    	}
			}
    	} else if(aTableView == tablePageMasters) {
    		if(aTableColumn.identifier().equals(COLUMNID_MASTER)) {
    			// Row indexes come from numberOfRowsInTableView, which sizes the table by this
    			// same vector.
    			return ((PageMasterReference)m_pageSequenceMaster.getPageMasterReferences().elementAt(rowIndex)).getName();
    		} else {
    			String value = ((PageMasterReference)m_pageSequenceMaster.getPageMasterReferences().elementAt(rowIndex)).getType();
    			return NSBundle.localizedString(value,"Localizable",null);
    		}
    	} 

    	return null;
    }

    //Region Maintenance
    public void tableViewSetObjectValueForLocation(NSTableView aTableView, Object anObject, NSTableColumn aTableColumn, int rowIndex)
    {
    	// Only the has column is editable. Checking creates the row's region if it is missing, and
    	// unchecking removes it if present. After either change, updatePageMasterRegion refreshes
    	// the detail fields for that row.
    	if(aTableView == tableRegions) {
	        if(aTableColumn.identifier().equals(COLUMNID_HAS)) {
				String regionName = null;
	
				if(((Integer)anObject).intValue()==NSCell.OnState) {
					if(rowIndex==ROWID_REGION_BODY) {
						regionName = "xsl-region-body";
					} else if(rowIndex==ROWID_REGION_BEFORE) {
						regionName = "xsl-region-before";
					} else if(rowIndex==ROWID_REGION_AFTER) {
						regionName = "xsl-region-after";
					} else if(rowIndex==ROWID_REGION_START) {
						regionName = "xsl-region-start";
					} else if(rowIndex==ROWID_REGION_END) {
						regionName = "xsl-region-end";
					}	
					
					if(regionName != null) {
						Region aRegion = m_simplePageMaster.getRegionByName(regionName);
						// Creates the region only when the name is not already defined, so
						// checking an existing region changes nothing.
						if(aRegion == null) {
							m_simplePageMaster.createRegionOfName(getPropertyEditor().getUndoStack(), regionName);
							informChanges(false);
							updatePageMasterRegion(rowIndex);
						}
					}				
				} else {
					Region aRegion = getRegionByRowId(m_simplePageMaster, rowIndex);
					if(aRegion != null) {
						m_simplePageMaster.removeRegion(getPropertyEditor().getUndoStack(), aRegion.getName());
						informChanges(false);
						updatePageMasterRegion(rowIndex);						
					}
				}	
				// Clears the selection and selects only the edited row, so the detail tab and the
				// row read by the edit handlers are the edited region.
				tableRegions.deselectAll(this);
				tableRegions.selectRow(rowIndex,false);
			}
    	}
    }

    public int numberOfRowsInTableView(NSTableView aTableView)
    {
    	// The fixed five rows are reported only while the regions tab is active. Otherwise the
    	// table is empty.
    	if(aTableView == tableRegions && m_currentTabView == TAB_VIEW_REGIONS) {
    		return 5; // Left,Right,Header,Footer,Body
    	} else if(tablePageMasters == aTableView && m_currentTabView == TAB_VIEW_SEQUENCE_MASTER && m_pageSequenceMaster != null) {
    		Vector pages = m_pageSequenceMaster.getPageMasterReferences();
    		
    		if(pages != null) {
    			return pages.size();
    		}	
    			return 0;
    	}

    	return 0;
    }
    
    /**
     * For the regions table, shows the detail tab of the new selection. For the page masters
     * table, enables the remove button only while a row is selected, so doPageMastersAction always
     * has a row to remove.
     */
    public void tableViewSelectionDidChange(NSNotification aNotification)
    {
   	    Object anObject = aNotification.object();
   	        
    	if(anObject == tableRegions) {
    		showRegionDetail();
    	} else if(anObject==tablePageMasters) {
    		boolean bSelection = tablePageMasters.selectedRow() > -1;
    		matrixPageMasterBtns.cellAtLocation(0,0).setEnabled(bSelection);
   	    }
    }
    
    /**
     * Maps a fixed table row to the region of that name in spm. It returns null for a null master,
     * for an undefined region, and for rows outside 0 to 4, such as -1 when nothing is selected.
     */
    Region getRegionByRowId(SimplePageMaster spm,int rowIndex)
    {
		//figure out what region we are on
		if(spm == null) return null;
    	
    	Region aRegion=null;
    	Hashtable theRegions = spm.getRegions();
    	
    	if(rowIndex==ROWID_REGION_BODY) {
    		aRegion = (Region)theRegions.get("xsl-region-body");
    	} else if(rowIndex == ROWID_REGION_BEFORE) {
    		aRegion = (Region)theRegions.get("xsl-region-before");
    	} else if(rowIndex == ROWID_REGION_AFTER) {
    		aRegion = (Region)theRegions.get("xsl-region-after");
    	} else if(rowIndex == ROWID_REGION_START) {
    		aRegion = (Region)theRegions.get("xsl-region-start");
    	} else if(rowIndex == ROWID_REGION_END) {
    		aRegion = (Region)theRegions.get("xsl-region-end");
    	}
    	
    	return aRegion;
    }
    
	/**
	 * Loads the detail controls for one row. The body row shows four margins and the column
	 * settings. The other four rows show only the extent. An absent region blanks and disables its
	 * fields.
	 */
	void updatePageMasterRegion(int rowId)
	{
		Region aRegion = getRegionByRowId(m_simplePageMaster, rowId);

		if(rowId == ROWID_REGION_BODY) {
			if(aRegion != null) {
			    populateSizeWithValue(aRegion.getMarginTop(),textRegionTop,popupRegionTop); 	
			    populateSizeWithValue(aRegion.getMarginBottom(),textRegionBottom,popupRegionBottom); 	
			    populateSizeWithValue(aRegion.getMarginLeft(),textRegionLeft,popupRegionLeft); 	
			    populateSizeWithValue(aRegion.getMarginRight(),textRegionRight,popupRegionRight); 		
			    
			    textRegionTop.setEnabled(true);	
			    textRegionBottom.setEnabled(true);	
			    textRegionLeft.setEnabled(true);	
			    textRegionRight.setEnabled(true);	
			    
			    populateSizeWithValue(aRegion.getAttributeValue("column-gap"),textColumnGap,popupColumnGap);
			    
			    // A missing column-count is treated as "1". For example, "1" disables the gap
			    // controls, while "3" enables them and shows 3 in both the text field and the
			    // stepper.
			    String strValue = aRegion.getAttributeValue("column-count");
			    if(strValue == null) {
			    	strValue = "1";
			    }
			    boolean bEnableGap = ! strValue.equals("1");
			    
			    textColumnGap.setEnabled(bEnableGap);
			    popupColumnGap.setEnabled(bEnableGap);
			    textColumns.setStringValue(strValue);
			    stepColumns.setStringValue(strValue);
			    stepColumns.setEnabled(true);
			} else {
				populateSizeWithValue("",textRegionTop,popupRegionTop); 	
			    populateSizeWithValue("",textRegionBottom,popupRegionBottom); 	
			    populateSizeWithValue("",textRegionLeft,popupRegionLeft); 	
			    populateSizeWithValue("",textRegionRight,popupRegionRight); 			    
			    populateSizeWithValue("",textColumnGap,popupColumnGap); 			    
			    
			    textRegionTop.setEnabled(false);	
			    textRegionBottom.setEnabled(false);	
			    textRegionLeft.setEnabled(false);	
			    textRegionRight.setEnabled(false);
			    
			    stepColumns.setStringValue("1");
			    textColumns.setStringValue("1");
			    stepColumns.setEnabled(false);
			    textColumnGap.setEnabled(false);
			}
		} else {
			if(rowId == ROWID_REGION_BEFORE || rowId == ROWID_REGION_AFTER || rowId == ROWID_REGION_START || rowId == ROWID_REGION_END) {
				if(aRegion != null) {
				    populateSizeWithValue(aRegion.getExtent(),textRegionExtent,popupRegionExtent); 		
				    textRegionExtent.setEnabled(true);	
				} else {
			    	populateSizeWithValue("",textRegionExtent,popupRegionExtent); 		
			    	textRegionExtent.setEnabled(false);	
				}			
			}		
		}		
	}
	
	/**
	 * Chooses the detail tab from the selection (0 for body, 1 for any other row, 2 for none) and
	 * fills it only when a row is selected.
	 */
	private void showRegionDetail()
	{
    	boolean hasSelected;
    	int selectedRow;

    	hasSelected = tableRegions.numberOfSelectedRows() > 0;
		
		if(hasSelected) {
			selectedRow = tableRegions.selectedRow();
			if(selectedRow == ROWID_REGION_BODY) {
				tabRegionData.selectTabViewItemAtIndex(0);	
			} else {
				tabRegionData.selectTabViewItemAtIndex(1);	
			}
			updatePageMasterRegion(selectedRow);
		} else {
			tabRegionData.selectTabViewItemAtIndex(2);		
		}		
	}
	
	/**
	 * Links the incoming key view into the tab view, and points the last control of each tab at
	 * the outgoing one, so tabbing passes through whichever tab is visible.
	 */
	public void setKeyViews(NSView startKeyView, NSView endKeyView)
	{		
		startKeyView.setNextKeyView(tabView);
		popupColumnGap.setNextKeyView(endKeyView);

		tabRegionData.setNextKeyView(endKeyView);
		matrixApplyRevert.setNextKeyView(endKeyView);

		popupForcePageCount.setNextKeyView(endKeyView);
		popupRegionFlowName.setNextKeyView(endKeyView);
		
		matrixPageMasterBtns.setNextKeyView(endKeyView);
	}

	public void setEditor(Editor editor)
	{
		// Takes the PropertyEditor before super.setEditor and uses that reference for the checks
		// below.
		PropertyEditor pe = getPropertyEditor();
		super.setEditor(editor);
		// Reloads the master-dependent controls of an FO node already on screen for the new
		// editor. For a page sequence only the masters popup is rebuilt, using the existing
		// m_pageSequence.
		if(pe.isValid() && pe.isNodeNamespaceURI("http://www.w3.org/1999/XSL/Format")) {
			if(pe.isNodeName("page-sequence")) {
				populateMasters(editor);
			} else if(pe.isNodeName("page-sequence-master")) {
				populatePageSequenceMasterElement(pe);
			} else if(pe.isNodeName("simple-page-master")) {
				populateSimplePageMasterElement(pe);
			} 
		}
	}

	public void doPageMastersAction(Object sender)
	{
		// Column 1 sends addPageMasterReference with a null target, so Cocoa routes it along the
		// responder chain. Column 0 removes the selected reference from the DOM and reloads the
		// table.
		if(matrixPageMasterBtns.selectedColumn() == 1) {
			//If Select get a list by sending off an app wide message...
			NSApplication app = NSApplication.sharedApplication();
			app.sendActionToTargetFromSender(new NSSelector("addPageMasterReference",new Class[] {Object.class}), null, this);				
		} else {
			Vector pmrVector = m_pageSequenceMaster.getPageMasterReferences();
			// Relies on a selected row. tableViewSelectionDidChange enables this button only when
			// one exists.
			PageMasterReference pmrItem = (PageMasterReference)pmrVector.elementAt(tablePageMasters.selectedRow());
			
			pmrItem.removeFromDOM();
			tablePageMasters.reloadData();
			informChanges(false);		
		}	
	}

	/**
	 * Copies the stepper value to the columns field and updates the selected region. A value of
	 * "1" passes null for both column-count and column-gap and blanks the gap field. Any other
	 * value, such as "2", writes column-count and enables the gap field.
	 */
	public void stepperColumns(Object sender)
	{
		Region aRegion = getRegionByRowId(m_simplePageMaster, tableRegions.selectedRow()); 
		String strValue = stepColumns.stringValue();
		textColumns.setStringValue(strValue);
		boolean bEnableGap = ! strValue.equals("1");
		textColumnGap.setEnabled(bEnableGap);
		
		if(! bEnableGap) {
			populateSizeWithValue("",textColumnGap,popupColumnGap);			
			aRegion.setAttributeValue(getPropertyEditor().getUndoStack(), "column-count", null);
			aRegion.setAttributeValue(getPropertyEditor().getUndoStack(), "column-gap", null);
		} else {
			aRegion.setAttributeValue(getPropertyEditor().getUndoStack(), "column-count", strValue);
		}				

		informChanges(false);
	}

}
