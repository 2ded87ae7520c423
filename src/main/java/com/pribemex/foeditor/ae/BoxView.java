package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSNotification;
import com.pribemex.foeditor.PropertyEditor;

/**
 * Attribute pane for box size, padding and margins. The padding and margin matrices each have one
 * column and four rows, indexed by the MR_ side constants, and each row has its own measure popup.
 * A "same" checkbox switches its side set between one shorthand value held in the top row and four
 * separate values.
 */
public class BoxView extends AttributesView
{
    /**
     * Row indices into matrixPadding and matrixMargins. controlTextDidChange maps the selected row
     * back to its popup through these.
     */
    private static final int MR_TOP = 0;
    private static final int MR_BOTTOM = 1;
    private static final int MR_LEFT = 2;
    private static final int MR_RIGHT = 3;

    /**
     * Row indices into matrixSize only. They reuse the values 0 and 1, so they must never be used
     * to index the padding or margin matrices.
     */
    private static final int MR_WIDTH = 0;
    private static final int MR_HEIGHT = 1;

    NSButton buttonMarginSame;
    NSButton buttonPaddingSame;

    NSMatrix matrixMargins;
    NSMatrix matrixPadding;
    NSPopUpButton popupMarginBottom;
    NSPopUpButton popupMarginLeft;
    NSPopUpButton popupMarginRight;
    NSPopUpButton popupMarginTop;
    NSPopUpButton popupPaddingBottom;
    NSPopUpButton popupPaddingLeft;
    NSPopUpButton popupPaddingRight;
    NSPopUpButton popupPaddingTop;

    NSPopUpButton popupHeight;
    NSPopUpButton popupWidth;
    
    
    NSMatrix matrixSize;

    // These keep track of whether the attributes were originally the same or not.
    // We need the information if the user "resets" the padding or margin pane to
    // be able to revert (since a simple check of the buttons wouldn't do).
    protected boolean m_bPaddingNotSame = false;
    protected boolean m_bMarginsNotSame = false;

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    private static final String PAGE_WIDTH = "page-width";
    private static final String PAGE_HEIGHT = "page-height";

    private static final String PADDING_LEFT = "padding-left";
    private static final String PADDING_RIGHT = "padding-right";
    
    // These are either width/height or page-width/page-height, depending
    // on the context
    private String m_widthName;
    private String m_heightName;
    
    public String getName()
    {
        return "box";
    }
  
    /**
     * Loads the node's values into the controls and records whether each side set started out
     * split. reset() and setEnabled() later rely on those flags.
     */
    public void putValues(PropertyEditor pe)
    {
        // Cleared first because the code below only ever ORs these flags to true, so a true left
        // over from the previous node would keep its set split.
        m_bPaddingNotSame = false;
        m_bMarginsNotSame = false;
        
        // Handle the case where we are editing a simple-page-master
        if (pe.isNodeNamespaceURI("http://www.w3.org/1999/XSL/Format") &&
            pe.isNodeName("simple-page-master"))
        {
            // Inside fo:simple-page-master the size fields edit page-width and page-height.
            // getChanged() writes through these same names, so putValues must run before it.
            m_widthName = PAGE_WIDTH;
            m_heightName = PAGE_HEIGHT;
        }
        else
        {
            m_widthName = WIDTH;
            m_heightName = HEIGHT;
        }
            
        /******************************** SIZE *******************************/
        populateSize(m_widthName, matrixSize.cellAtLocation(MR_WIDTH, 0), popupWidth);
        populateSize(m_heightName, matrixSize.cellAtLocation(MR_HEIGHT, 0), popupHeight);
        
        /****************************** PADDING ******************************/

        if (pe.containsValue("padding"))
        {
            // We are same by definition, no need to "put" the values...
            populateSize("padding", matrixPadding.cellAtLocation(MR_TOP, 0), popupPaddingTop);
        }
        else
        {
            // If any side's populateSize returns true, the set is marked split. If all four return
            // false, the checkbox starts on, even though the separate attributes were read.
            m_bPaddingNotSame |= populateSize("padding-top", matrixPadding.cellAtLocation(MR_TOP, 0), popupPaddingTop);
            m_bPaddingNotSame |= populateSize("padding-bottom", matrixPadding.cellAtLocation(MR_BOTTOM, 0), popupPaddingBottom);

            m_bPaddingNotSame |= populateSize(PADDING_LEFT, matrixPadding.cellAtLocation(MR_LEFT, 0), popupPaddingLeft);
            m_bPaddingNotSame |= populateSize(PADDING_RIGHT, matrixPadding.cellAtLocation(MR_RIGHT, 0), popupPaddingRight);
        }

        setPaddingSame(!m_bPaddingNotSame);
            

        /****************************** MARGINS ******************************/
        if (pe.containsValue("margin"))
        {
            populateSize("margin", matrixMargins.cellAtLocation(MR_TOP, 0), popupMarginTop);
        }
        else
        {
            m_bMarginsNotSame |= populateSize("margin-top", matrixMargins.cellAtLocation(MR_TOP, 0), popupMarginTop);
            m_bMarginsNotSame |= populateSize("margin-bottom", matrixMargins.cellAtLocation(MR_BOTTOM, 0), popupMarginBottom);

            m_bMarginsNotSame |= populateSize("margin-left", matrixMargins.cellAtLocation(MR_LEFT, 0), popupMarginLeft);
            m_bMarginsNotSame |= populateSize("margin-right", matrixMargins.cellAtLocation(MR_RIGHT, 0), popupMarginRight);
        }
        
        setMarginsSame(!m_bMarginsNotSame);
    }
    
    /**
     * Reverts the checkboxes to the state recorded by putValues, not to their current state, so a
     * toggle made by the user is undone.
     */
    public void reset()
    {
        setPaddingSame(!m_bPaddingNotSame);
        setMarginsSame(!m_bMarginsNotSame);
    }
    
    /**
     * While a "same" checkbox is on, only the shorthand is written, taken from the top row. The
     * other rows are ignored, which is why setPaddingSame and setMarginsSame blank them.
     */
    public void getChanged(PropertyEditor pe)
    {
        /*************************** SIZE ****************************/
        putSizeChange(m_widthName, matrixSize.cellAtLocation(MR_WIDTH, 0), popupWidth);
        putSizeChange(m_heightName, matrixSize.cellAtLocation(MR_HEIGHT, 0), popupHeight);
        
        /*************************** PADDING *************************/
        if (buttonPaddingSame.state() == NSCell.OnState)
        {
            putSizeChange("padding", matrixPadding.cellAtLocation(MR_TOP, 0), popupPaddingTop);
        }
        else
        {
            putSizeChange("padding-top", matrixPadding.cellAtLocation(MR_TOP, 0), popupPaddingTop);
            putSizeChange("padding-bottom", matrixPadding.cellAtLocation(MR_BOTTOM, 0), popupPaddingBottom);
            
            putSizeChange(PADDING_LEFT, matrixPadding.cellAtLocation(MR_LEFT, 0), popupPaddingLeft);
            putSizeChange(PADDING_RIGHT, matrixPadding.cellAtLocation(MR_RIGHT, 0), popupPaddingRight);
        }
        
        /************************ MARGINS *************************/
        if (buttonMarginSame.state() == NSCell.OnState)
        {
            putSizeChange("margin", matrixMargins.cellAtLocation(MR_TOP, 0), popupMarginTop);
        }
        else
        {
            putSizeChange("margin-top", matrixMargins.cellAtLocation(MR_TOP, 0), popupMarginTop);
            putSizeChange("margin-bottom", matrixMargins.cellAtLocation(MR_BOTTOM, 0), popupMarginBottom);

            putSizeChange("margin-left", matrixMargins.cellAtLocation(MR_LEFT, 0), popupMarginLeft);
            putSizeChange("margin-right", matrixMargins.cellAtLocation(MR_RIGHT, 0), popupMarginRight);
        }
    }
    
    public void setEnabled(boolean b)
    {
        // Must come before the setPaddingSame and setMarginsSame calls below, because both read
        // isEnabled().
        super.setEnabled(b);
        buttonMarginSame.setEnabled(b);
        buttonPaddingSame.setEnabled(b);
        
        // Enabling goes through setPaddingSame and setMarginsSame rather than enabling every cell,
        // so the bottom, left and right rows stay disabled while their set is "same".
        if (b)
        {
            // Re-enable the cells as necessary
            setPaddingSame(!m_bPaddingNotSame);
            setMarginsSame(!m_bMarginsNotSame);
        }
        else
        {
            // Disable all
            matrixPadding.setEnabled(b);
            matrixMargins.setEnabled(b);
            popupPaddingTop.setEnabled(b);
            popupPaddingBottom.setEnabled(b);
            popupPaddingLeft.setEnabled(b);
            popupPaddingRight.setEnabled(b);
            
            popupMarginTop.setEnabled(b);
            popupMarginBottom.setEnabled(b);
            popupMarginLeft.setEnabled(b);
            popupMarginRight.setEnabled(b);
        }
        
        matrixSize.setEnabled(b);
    }

    /******************************** ACCESSORS ********************************/
    private void setPaddingSame(boolean b)
    {
        // If the set is not same and the view is disabled, neither branch below runs, so the
        // checkbox state and the other three rows are left as they were.
        boolean enabled = isEnabled();
        buttonPaddingSame.setEnabled(enabled);
        
        // Top is always enabled if we are enabled
        NSCell cell = matrixPadding.cellAtLocation(MR_TOP, 0);
        cell.setEnabled(enabled);
        enableMeasureIfNumeric(cell, popupPaddingTop);

        if (b)
        {
            buttonPaddingSame.setState(NSCell.OnState);
            
            cell = matrixPadding.cellAtLocation(MR_BOTTOM, 0);
            // Blanked so a stale value is not shown beside the shorthand. getChanged never reads
            // these rows while the checkbox is on.
            cell.setEnabled(false);
            cell.setStringValue("");
            
            cell = matrixPadding.cellAtLocation(MR_LEFT, 0);
            cell.setEnabled(false);
            cell.setStringValue("");
            
            cell = matrixPadding.cellAtLocation(MR_RIGHT, 0);
            cell.setEnabled(false);
            cell.setStringValue("");
        }
        else if (isEnabled())
        {
            buttonPaddingSame.setState(NSCell.OffState);
            
            cell = matrixPadding.cellAtLocation(MR_BOTTOM, 0);
            cell.setEnabled(enabled);
            enableMeasureIfNumeric(cell, popupPaddingBottom);
            
            cell = matrixPadding.cellAtLocation(MR_LEFT, 0);
            cell.setEnabled(enabled);
            enableMeasureIfNumeric(cell, popupPaddingLeft);
            
            cell = matrixPadding.cellAtLocation(MR_RIGHT, 0);
            cell.setEnabled(enabled);
            enableMeasureIfNumeric(cell, popupPaddingRight);
        }
    }
    
    private void setMarginsSame(boolean b)
    {
        boolean enabled = isEnabled();
        buttonMarginSame.setEnabled(enabled);
        
        // Top is always enabled if we are enabled
        NSCell cell = matrixMargins.cellAtLocation(MR_TOP, 0);
        cell.setEnabled(enabled);
        enableMeasureIfNumeric(cell, popupMarginTop);
        
        if (b)
        {
            buttonMarginSame.setState(NSCell.OnState);
            
            cell = matrixMargins.cellAtLocation(MR_BOTTOM, 0);
            cell.setEnabled(false);
            cell.setStringValue("");
            
            cell = matrixMargins.cellAtLocation(MR_LEFT, 0);
            cell.setEnabled(false);
            cell.setStringValue("");
            
            cell = matrixMargins.cellAtLocation(MR_RIGHT, 0);
            cell.setEnabled(false);
            cell.setStringValue("");
        }
        else if (isEnabled())
        {
            buttonMarginSame.setState(NSCell.OffState);
            
            cell = matrixMargins.cellAtLocation(MR_BOTTOM, 0);
            cell.setEnabled(true);
            enableMeasureIfNumeric(cell, popupMarginBottom);
            
            cell = matrixMargins.cellAtLocation(MR_LEFT, 0);
            cell.setEnabled(true);
            enableMeasureIfNumeric(cell, popupMarginLeft);
            
            cell = matrixMargins.cellAtLocation(MR_RIGHT, 0);
            cell.setEnabled(true);
            enableMeasureIfNumeric(cell, popupMarginRight);
        }
    }
    
    /******************************** EVENT HANDLERS ********************************/
    
    public void controlTextDidEndEditing(NSNotification note)
    {
        // If the user has tabbed into either the measure popup or a button OR
        // clicked on the measure popup and selected an item we will end up here.  The
        // current value of the selected cell will have been recorded and we can
        // proceed as normal.
        
        informChanges();
    }
    
    public void controlTextDidChange(NSNotification note)
    {
        Object theObject = note.object();

        // See if we should enable the corresponding measure
        if (theObject.equals(matrixPadding))
        {
            NSPopUpButton whichPopUp = null;
            // A selected row outside the four mapped rows leaves whichPopUp null, and no popup is
            // touched.
            switch (matrixPadding.selectedRow())
            {
                case MR_TOP: whichPopUp = popupPaddingTop; break;
                case MR_BOTTOM: whichPopUp = popupPaddingBottom; break;
                case MR_LEFT: whichPopUp = popupPaddingLeft; break;
                case MR_RIGHT: whichPopUp = popupPaddingRight; break;
            }
                
            if (whichPopUp != null)
                enableMeasureIfNumeric(matrixPadding.selectedCell().stringValue(), whichPopUp);
        }
        else if (theObject.equals(matrixMargins))
        {
            NSPopUpButton whichPopUp = null;
            switch (matrixMargins.selectedRow())
            {
                case MR_TOP: whichPopUp = popupMarginTop; break;
                case MR_BOTTOM: whichPopUp = popupMarginBottom; break;
                case MR_LEFT: whichPopUp = popupMarginLeft; break;
                case MR_RIGHT: whichPopUp = popupMarginRight; break;
            }
                
            if (whichPopUp != null)
                enableMeasureIfNumeric(matrixMargins.selectedCell().stringValue(), whichPopUp);
        }
        else if (theObject.equals(matrixSize))
        {
            NSPopUpButton whichPopUp = null;
            switch (matrixSize.selectedRow())
            {
                case MR_WIDTH: whichPopUp = popupWidth; break;
                case MR_HEIGHT: whichPopUp = popupHeight; break;
            }
                
            if (whichPopUp != null)
                enableMeasureIfNumeric(matrixSize.selectedCell().stringValue(), whichPopUp);
        }
        
    }
    
    public void selectMeasure(Object sender)
    {
        informChanges();
    }
    
    public void togglePaddingSame(Object sender)
    {
        // The button has already changed state when its action arrives, so the new state drives
        // the update.
        boolean state = buttonPaddingSame.state() == NSCell.OnState;
        setPaddingSame(state);
        
        if (state)
        {
            // Warning - this code makes use of some knowledge of the PropertyEditor class
            PropertyEditor pe = getPropertyEditor();
            
            // Passing null deletes each separate attribute, so none of them can conflict with the
            // shorthand written next from the top row.
            pe.putPropertyChange("padding-top", null);
            pe.putPropertyChange("padding-bottom", null);
            pe.putPropertyChange(PADDING_LEFT, null);
            pe.putPropertyChange(PADDING_RIGHT, null);

            putSizeChange("padding", matrixPadding.cellAtLocation(MR_TOP, 0), popupPaddingTop);
            
            // The individual padding attributes have been deleted
            // but we still want the values to look reasonable
            // after the toggle.
            
            popupPaddingBottom.setEnabled(false);
            popupPaddingLeft.setEnabled(false);
            popupPaddingRight.setEnabled(false);
            informChanges(false);
        }
        else
        {
            // Copy all of the values from the top into the boxes below
            // and select the corresponding measure

            String szTheValue = matrixPadding.cellAtLocation(MR_TOP, 0).stringValue();            
            // Read before the shorthand is deleted. Copying the top value and its measure index
            // gives the other rows the same start, e.g. top "2" with measure index 1 makes all
            // four rows "2" with index 1.
            int nMeasure = popupPaddingTop.indexOfSelectedItem();

            matrixPadding.cellAtLocation(MR_BOTTOM, 0).setStringValue(szTheValue);
            matrixPadding.cellAtLocation(MR_LEFT, 0).setStringValue(szTheValue);
            matrixPadding.cellAtLocation(MR_RIGHT, 0).setStringValue(szTheValue);

            popupPaddingBottom.selectItemAtIndex(nMeasure);
            popupPaddingLeft.selectItemAtIndex(nMeasure);
            popupPaddingRight.selectItemAtIndex(nMeasure);

            // Uses the copied string rather than reading each cell, since all four now hold it.
            enableMeasureIfNumeric(szTheValue, popupPaddingBottom);
            enableMeasureIfNumeric(szTheValue, popupPaddingLeft);
            enableMeasureIfNumeric(szTheValue, popupPaddingRight);
            
            // We need to delete the combined padding attribute so that
            // it doesn't conflict with the individual attribute values.
            PropertyEditor pe = getPropertyEditor();

            // Do this by passing null for the padding attribute, which
            // will delete it
            pe.putPropertyChange("padding", null);
            
            informChanges();
        }
    }

    /**
     * Same sequence as togglePaddingSame, applied to the margin controls and attributes.
     */
    public void toggleMarginsSame(Object sender)
    {
        boolean state = buttonMarginSame.state() == NSCell.OnState;
        setMarginsSame(state);
        
        if (state)
        {
            // Warning - this code makes use of some knowledge of the PropertyEditor class
            PropertyEditor pe = getPropertyEditor();
            
            pe.putPropertyChange("margin-top", null);
            pe.putPropertyChange("margin-bottom", null);
            pe.putPropertyChange("margin-left", null);
            pe.putPropertyChange("margin-right", null);

            putSizeChange("margin", matrixMargins.cellAtLocation(MR_TOP, 0), popupMarginTop);
            
            // The individual margin attributes have been deleted
            // but we still want the values to look reasonable
            // after the toggle.
            
            popupMarginBottom.setEnabled(false);
            popupMarginLeft.setEnabled(false);
            popupMarginRight.setEnabled(false);
            informChanges(false);
        }
        else
        {
            // Copy all of the values from the top into the boxes below
            // and select the corresponding measure

            String szTheValue = matrixMargins.cellAtLocation(MR_TOP, 0).stringValue();            
            int nMeasure = popupMarginTop.indexOfSelectedItem();

            matrixMargins.cellAtLocation(MR_BOTTOM, 0).setStringValue(szTheValue);
            matrixMargins.cellAtLocation(MR_LEFT, 0).setStringValue(szTheValue);
            matrixMargins.cellAtLocation(MR_RIGHT, 0).setStringValue(szTheValue);

            popupMarginBottom.selectItemAtIndex(nMeasure);
            popupMarginLeft.selectItemAtIndex(nMeasure);
            popupMarginRight.selectItemAtIndex(nMeasure);

            enableMeasureIfNumeric(szTheValue, popupMarginBottom);
            enableMeasureIfNumeric(szTheValue, popupMarginLeft);
            enableMeasureIfNumeric(szTheValue, popupMarginRight);
            
            // We need to delete the combined margin attribute so that
            // it doesn't conflict with the individual attribute values.
            PropertyEditor pe = getPropertyEditor();

            // Do this by passing null for the margin attribute, which
            // will delete it
            pe.putPropertyChange("margin", null);
            
            informChanges();
        }
    }

    /****************************** UTILITY FUNCTIONS ******************************/
    public void setKeyViews(NSView startKeyView, NSView endKeyView)
    {
        // Links this view's controls into the caller's key view chain.
        
        // Top of size matrix
        startKeyView.setNextKeyView(matrixSize);
        
        // Right margin popup
        popupMarginRight.setNextKeyView(endKeyView);
    }
}
