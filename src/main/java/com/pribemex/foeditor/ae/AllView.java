/*
 * Presents every attribute held by the property editor as a two-column name/value table, acting as
 * the table's data source and delegate. Adding, removing and editing cells write straight into the
 * PropertyEditor with putPropertyChange and then post the change notification through
 * informChanges. addAction remembers the name it generated, and the next putValues reload selects
 * that row and opens it for editing. Key attributes reported by the editor's context are locked:
 * their cells refuse editing, and selecting one disables the Remove cell and shows a lock status.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSImageView;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSEnumerator;
import com.apple.cocoa.foundation.NSNotification;
import com.pribemex.foeditor.PropertyEditor;

public class AllView extends AttributesView {
    /**
     * Candidate names and values are this prefix alone, then the prefix followed by 1, 2, 3 and so
     * on.
     */
    protected final static String NEW_ATTRIBUTE_PREFIX = "newAttribute"; //NOI18N
    protected final static String NEW_VALUE_PREFIX = "newValue"; //NOI18N
    NSView contentView;
    /**
     * Cell (0,0) is the Remove button, enabled only for a selection that is not a key attribute;
     * cell (0,1) follows setEnabled.
     */
    NSMatrix matrixActions;
    NSTableView tableItems;
    NSImageView imgStatus;
    NSTextField lblStatus;
    /**
     * Name of the item to start editing after the next reload, or null.
     */
    String m_editItemWithName = null;
    /**
     * Cached in awakeFromNib so the delegate methods can read a row's name even when they are
     * called with the value column.
     */
    NSTableColumn nameColumn;

    /**
     * Answers the name of this pane.
     */
    public String getName() {
        return "all"; //NOI18N
    }


    /**
     * Adds a new attribute with a generated name and value.
     */
    public void addAction(Object sender) {
        PropertyEditor pe = getPropertyEditor();
        boolean bFound = false;
        int nIndex = -1;
        // Discards any cell edit in progress so it is not written back after the attribute list
        // changes.
        tableItems.abortEditing();
        
        //find a new name which is not yet in use
        while(!bFound) {
            String strName = NEW_ATTRIBUTE_PREFIX;
            if(nIndex != -1)
                strName += String.valueOf(nIndex+1);
            // Stops at the first candidate for which containsValue answers false; e.g. with
            // newAttribute and newAttribute1 taken, nIndex runs -1, 0, 1 and the third try stores
            // newAttribute2 with newValue2.
            bFound = !pe.containsValue(strName);
            if(bFound) {
                String strValue = NEW_VALUE_PREFIX;
                if(nIndex != -1)
                    strValue += String.valueOf(nIndex+1);
                pe.putPropertyChange(strName,strValue);
                // putValues looks this name up after the reload and starts editing its row.
                m_editItemWithName = strName;
            }
            nIndex++;
        }
        // false skips getChanged, which gathers nothing in this pane; the notification is still
        // posted when the editor reports changes.
        informChanges(false);
    }


    /**
     * Removes the selected attributes.
     */
    public void removeAction(Object sender) {
        tableItems.abortEditing();
        NSEnumerator enumSelected = tableItems.selectedRowEnumerator();
        PropertyEditor pe = getPropertyEditor();
        while(enumSelected.hasMoreElements()) {
            // Each selected row index is turned into its attribute name and given a null value,
            // which is how this pane removes it.
            pe.putPropertyChange(pe.getNameAtIndex(((Integer)enumSelected.nextElement()).intValue()),null);
        }
        informChanges();
    }


    public void putValues(PropertyEditor pe) {
        reset();
        // Only the first reload after addAction acts on the pending name; it is cleared whether or
        // not the row was found, so a name that is not found is simply dropped.
        if(m_editItemWithName != null) {
            int index = pe.getIndexOfItemWithName(m_editItemWithName);
            if(index != -1) {
                tableItems.selectRow(index,false);
                // Opens the cell in column 0 of the new row with its text selected, so typing
                // replaces the generated text.
                tableItems.editLocation(0, index, null, true);
            }
            m_editItemWithName = null;
        }
    }


    public void reset() {
        tableItems.abortEditing();
        tableItems.reloadData();
    }


    /**
     * Left empty because table edits are written to the editor as each cell is committed, so there
     * is nothing to gather here.
     */
    public void getChanged(PropertyEditor pe) {
    }


// TABLE VIEW DELEGATE & DATASOURCE METHODS \\
    public int numberOfRowsInTableView(NSTableView tableView) {
        // Answers 0 while no property editor is set, so the table can load before
        // setPropertyEditor is called.
        return (getPropertyEditor() != null)? getPropertyEditor().getNumberOfAttributes() : 0;
    }


    /**
     * Always prefer to use the identifier to determine the column.
     */
    public Object tableViewObjectValueForLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex) {
        // Any column other than the one identified as nameColumn shows the value.
        if(aTableColumn.identifier().equals("nameColumn"))
            return getPropertyEditor().getNameAtIndex(rowIndex);
        return getPropertyEditor().getValueAtIndex(rowIndex);
    }


    public void tableViewSetObjectValueForLocation(NSTableView aTableView, Object anObject, NSTableColumn aTableColumn, int rowIndex) {
        PropertyEditor pe = getPropertyEditor();
        // Edits made against an invalid editor are dropped without notifying.
        if(!pe.isValid()) return;

        if(aTableColumn.identifier().equals("nameColumn")) {
            // Committing an unchanged cell posts no notification.
            if(anObject.equals(pe.getNameAtIndex(rowIndex)) == false) {
                // A rename is a removal of the old name followed by a put of the new name carrying
                // the row's value.
                pe.putPropertyChange(pe.getNameAtIndex(rowIndex),null);
                pe.putPropertyChange((String)anObject,pe.getValueAtIndex(rowIndex));
                informChanges();
            }
        } else {
            if(anObject.equals(pe.getValueAtIndex(rowIndex)) == false) {
                pe.putPropertyChange(pe.getNameAtIndex(rowIndex), (String)anObject);
                informChanges();
            }
        }
    }


    /**
     * Enables the Remove button for a selection and shows a lock status for key attributes.
     */
    public void tableViewSelectionDidChange(NSNotification aNotification) {
        // While the pane is disabled the Remove cell and the status are left as they are.
        if(isEnabled()) {
            boolean hasSelection = (tableItems.numberOfSelectedRows() > 0);
            boolean resetStatus = true;
            if(hasSelection) {
                Contexts.Context theContext = getPropertyEditor().getContext();
                if(theContext.hasKeyAttributes()) {
                    // Only the row from selectedRow is tested for being a key attribute; other
                    // rows of a multiple selection are not checked.
                    int rowIndex = tableItems.selectedRow();
                    if(theContext.isKeyAttribute((String)tableViewObjectValueForLocation(tableItems, nameColumn, rowIndex))) {
                        hasSelection = false;
                        lblStatus.setStringValue(NSBundle.localizedString("attribute.key.status"));
                        imgStatus.setImage(NSImage.imageNamed("lock"));
                        resetStatus = false;
                    }
                }
            }
            if(resetStatus) {
                lblStatus.setStringValue("");
                imgStatus.setImage(null);
            }
            matrixActions.cellAtLocation(0,0).setEnabled(hasSelection);       
        }
    }


    public void awakeFromNib() {
        // Disable the Remove button until there is a selection.
        matrixActions.cellAtLocation(0,0).setEnabled(false);
        nameColumn = tableItems.tableColumnWithIdentifier("nameColumn");
        lblStatus.setStringValue("");
    }


    /**
     * Together with the empty comboBoxSelectionDidChange below, this replaces the base behaviour
     * of calling informChanges, since table edits notify for themselves in
     * tableViewSetObjectValueForLocation.
     */
    public void controlTextDidEndEditing(NSNotification notification) {
    }


    public void comboBoxSelectionDidChange(NSNotification notification) {

    }



    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        NSArray columns = tableItems.tableColumns();
        for(int i = 0; i < columns.count(); i++)
            ((NSTableColumn)columns.objectAtIndex(i)).setEditable(flag);
        // The Remove cell (0,0) is not touched here; tableViewSelectionDidChange decides its
        // state.
        matrixActions.cellAtLocation(0,1).setEnabled(flag);
    }



    public void setKeyViews(NSView startKeyView, NSView endKeyView) {
        // Tabbing enters the pane at the table and leaves it from the action matrix.
        startKeyView.setNextKeyView(tableItems);
        matrixActions.setNextKeyView(endKeyView);
    }


    /**
     * Key attributes may not be edited.
     */
    public boolean tableViewShouldEditLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex) {
        Contexts.Context theContext = getPropertyEditor().getContext();
        if(theContext.hasKeyAttributes()) {
            // The name is read through nameColumn whatever column is asked about, so both cells of
            // a key attribute's row are locked.
            if(theContext.isKeyAttribute((String)tableViewObjectValueForLocation(aTableView, nameColumn, rowIndex))) {
                return false;
            }
        }
        return true;
    }


}
