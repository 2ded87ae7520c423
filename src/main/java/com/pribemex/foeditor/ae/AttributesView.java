/*
 * Base class for the attribute panes: holds the PropertyEditor and an enabled flag, and supplies
 * helpers that move attribute strings between the editor and Cocoa text fields, cells and popups.
 * Subclasses implement putValues to fill controls from the editor and getChanged to write controls
 * back into it. The default control callbacks call informChanges, which gathers changes through
 * getChanged and posts SSAttributesViewChangesMade with this view as object when the editor has
 * changes. Size values are split with SizeParts into a number and a measure, the measure shown in
 * a popup whose item indexes are the MENUITEM constants. setPropertyEditor must run before the
 * populate, put and getEditor helpers, which use the editor without a null check.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.pribemex.foeditor.PropertyEditor;
import com.pribemex.foeditor.SizeParts;
import com.pribemex.xslt.Editor;

import java.util.Enumeration;

public abstract class AttributesView extends NSObject {
    /**
     * Name of the notification posted when changes were made.
     */
    protected final static String SSAttributesViewChangesMade = "SSAttributesViewChangesMade"; //NOI18N

    /**
     * Item indexes of the measure popup, in menu order from points at 0 to percent at 8;
     * populateSizeMeasure and getSize translate through this same table, so they and the popup's
     * menu must stay in step.
     */
    private static final int MENUITEM_PIXELS = 1;
    private static final int MENUITEM_POINTS = 0;
    private static final int MENUITEM_IN = 2;
    private static final int MENUITEM_CM = 3;
    private static final int MENUITEM_MM = 4;
    private static final int MENUITEM_PICAS = 5;
    private static final int MENUITEM_EMS = 6;
    private static final int MENUITEM_EXS = 7;
    private static final int MENUITEM_PERCENT = 8;
    
    /**
     * The Property Editor
     */
    protected PropertyEditor _propertyEditor = null;

    /**
     * A flag to indicate if the view is editable.
     */
    protected boolean _isEnabled = true;


    /**
     * The name of the pane
     */
    abstract public String getName();
    

    /**
     * Fills the pane's controls from the editor; update calls it with the stored editor.
     */
    abstract public void putValues(PropertyEditor pe);

    
    /**
     * No-op by default; subclasses override it to clear their controls.
     */
    public void reset() {
    }

    
    /**
     * Writes the pane's control values into the editor; informChanges calls it when asked to
     * gather changes.
     */
    abstract public void getChanged(PropertyEditor pe);



    /**
     * Answers null since this is not responsible for any views.
     */
    public final Object getFirstResponder() {return null;}
    

    /**
     * Answers null since this is not responsible for any views.
     */
    public final Object getLastResponder() {return null;}
    

    /**
     * Subclasses override this to enable or disable their controls and call it so isEnabled stays
     * current; populateSizeMeasure consults the flag before enabling a measure popup.
     */
    public void setEnabled(boolean flag) {
        _isEnabled = flag;
    }

    
    public final boolean isEnabled() {
        return _isEnabled;
    }
    

    public void setEditor(Editor editor) {
    }

    
    /**
     * Answers the editor of the property editor.
     */
    public final Editor getEditor() {
        // Throws a NullPointerException if no property editor has been set.
        return _propertyEditor.getEditor();
    }
    

    public void setPropertyEditor(PropertyEditor editor) {
        _propertyEditor = editor;
    }
    
    
    protected final PropertyEditor getPropertyEditor() {
        return _propertyEditor;
    }


    /**
     * Same as informChanges(true): gathers with getChanged before deciding whether to post.
     */
    protected final void informChanges() {
        informChanges(true);
    }


    /**
     * Posts only when the editor reports changes; nothing is forced.
     */
    protected final void informChanges(boolean shouldGetAllChanges) {
        informChanges(shouldGetAllChanges,false);
    }

    /**
     * Optionally collects the changes and posts a notification if there are any.
     */
    protected final void informChanges(boolean shouldGetAllChanges, boolean forceChange) {
        if(_propertyEditor != null) {
            if(shouldGetAllChanges)
                getChanged(_propertyEditor);
            // forceChange posts even when hasChanges is false; with no editor set, nothing is
            // gathered or posted at all.
            if(_propertyEditor.hasChanges() || forceChange) {
                NSNotification notify = new NSNotification(SSAttributesViewChangesMade, this);
                NSNotificationCenter.defaultCenter().postNotification(notify);
            }
        }
    }


    /**
     * The popup is enabled only for a non-empty string that SizeParts.isNumeric accepts; an empty
     * value always disables it.
     */
    public static void enableMeasureIfNumeric(String value, NSPopUpButton popUpButton) {
        if(value.length() != 0 && SizeParts.isNumeric(value))
            popUpButton.setEnabled(true);
        else
            popUpButton.setEnabled(false);
    }


    public static void enableMeasureIfNumeric(NSTextField textField, NSPopUpButton popUpButton) {
        enableMeasureIfNumeric(textField.stringValue(), popUpButton);
    }


    public static void enableMeasureIfNumeric(NSCell cell, NSPopUpButton popUpButton) {
        enableMeasureIfNumeric(cell.stringValue(), popUpButton);
    }


    /**
     * Default for text controls whose delegate is this view: gather everything and post.
     */
    public void controlTextDidEndEditing(NSNotification notification) {
        informChanges();
    }



    public void comboBoxSelectionDidChange(NSNotification notification) {
        informChanges();
    }



    /**
     * Re-fills the controls from the stored editor; does nothing before setPropertyEditor.
     */
    public void update() {
        if(_propertyEditor != null)
            putValues(_propertyEditor);
    }
    
    
    public final void selectPopUpItemWithTag(NSPopUpButton button, int tag) {
        // Selects the item carrying the given tag by first looking up its index.
        button.selectItemAtIndex(button.indexOfItemWithTag(tag));
    }
    

    /**
     * Answers whether the attribute has a value; when it is absent the popup falls back to
     * defaultIndex, which putChange(String, NSPopUpButton, int) maps back to null.
     */
    public boolean populate(String attributeName, NSPopUpButton popUpButton, int defaultIndex) {
        String strValue = _propertyEditor.getValue(attributeName);
        if(strValue != null)
            popUpButton.setStringValue(strValue);
        else
            popUpButton.selectItemAtIndex(defaultIndex);
        return strValue != null;
    }
    

    public boolean populate(String attributeName, NSTextField textField) {
        String strValue = _propertyEditor.getValue(attributeName);
        // An absent attribute clears the field rather than leaving the earlier text in place.
        if(strValue != null)
            textField.setStringValue(strValue);
        else
            textField.setStringValue(""); //$NON-NLS-1$
        return strValue != null;
    }

    /**
     * Same as populateSize but takes the value directly instead of reading an attribute; null or
     * empty clears the field and resets the measure popup to points, disabled.
     */
    public boolean populateSizeWithValue(String strValue, NSTextField textField, NSPopUpButton popupSize) {
        if(strValue != null && strValue.length() > 0) {
            // SizeParts splits the value into its number, shown in the field, and its measure,
            // which selects the popup item.
            SizeParts sizeParts = new SizeParts(strValue);
            textField.setStringValue(sizeParts.getNumber());
            populateSizeMeasure(sizeParts.getMeasure(), popupSize);
            return true;
        }
        textField.setStringValue("");
        populateSizeMeasure(null,popupSize);
        return false;
    }
    

    
    /**
     * The text-field and cell variants share this logic; an absent or empty attribute gives an
     * empty field, a disabled points popup and a false answer.
     */
    public boolean populateSize(String attributeName, NSTextField textField, NSPopUpButton popupSize) {
        String strValue = _propertyEditor.getValue(attributeName);
        
        if(strValue != null && strValue.length() > 0) {
            SizeParts sizeParts = new SizeParts(strValue);
            textField.setStringValue(sizeParts.getNumber());
            populateSizeMeasure(sizeParts.getMeasure(), popupSize);
            return true;
        }
        textField.setStringValue("");
        populateSizeMeasure(null,popupSize);
        return false;
    }
    
    
    public boolean populateSize(String attributeName, NSCell textField, NSPopUpButton popupSize) {
        String strValue = _propertyEditor.getValue(attributeName);
        
        if(strValue != null && strValue.length() > 0) {
            SizeParts sizeParts = new SizeParts(strValue);
            textField.setStringValue(sizeParts.getNumber());
            populateSizeMeasure(sizeParts.getMeasure(), popupSize);
            return true;
        }
        textField.setStringValue("");
        populateSizeMeasure(null,popupSize);
        return false;
    }
    
    
    /**
     * Selects the menu item for the given measure; a null measure selects points and disables the popup.
     */
    public void populateSizeMeasure(String sizeMeasure, NSPopUpButton popupSize) {
        // A measure not in the list leaves the current selection unchanged, though the popup is
        // still enabled when the view is.
        if (sizeMeasure != null) {                    
            if (sizeMeasure.equals("pt")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_POINTS);
            }
            else if (sizeMeasure.equals("px")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_PIXELS);
            }
            else if (sizeMeasure.equals("in")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_IN);
            }
            else if (sizeMeasure.equals("cm")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_CM);
            }
            else if (sizeMeasure.equals("mm")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_MM);
            }
            else if (sizeMeasure.equals("picas")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_PICAS);
            }
            else if (sizeMeasure.equals("ems")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_EMS);
            }
            else if (sizeMeasure.equals("exs")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_EXS);
            }
            else if (sizeMeasure.equals("%")) { //NOI18N
                popupSize.selectItemAtIndex(MENUITEM_PERCENT);
            }

            // re-enable the measure popup if the view is editable
            if (isEnabled() == true) {
                popupSize.setEnabled(true);
            }
        }
        else {
            popupSize.selectItemAtIndex(MENUITEM_POINTS);
            popupSize.setEnabled(false);
        }
    }


    /**
     * Answers the size with the selected measure appended; throws for negative numbers.
     */
    public String getSize(String sizeNumber, NSPopUpButton popupSize) throws Exception {
        // Empty input answers null, which putSizeChange passes on as a null property change.
        if(sizeNumber.length() > 0) {
            // isNumeric does not take a sign, so a negative number is tested for apart.
            if(sizeNumber.startsWith("-") && SizeParts.isNumeric(sizeNumber.substring(1)))
                throw new Exception();
            // Example: 12 with the pixels item (index 1) selected gives 12px; a value that
            // isNumeric rejects is returned unchanged, without a measure.
            if(SizeParts.isNumeric(sizeNumber)) {
                int measureSelected = popupSize.indexOfSelectedItem();
                String strMeasure = null;
                switch(measureSelected) {
                    case MENUITEM_POINTS:
                        strMeasure = "pt"; //NOI18N
                        break;
                    case MENUITEM_PIXELS:
                        strMeasure = "px"; //NOI18N
                        break;
                    case MENUITEM_IN:
                        strMeasure = "in"; //NOI18N
                        break;
                    case MENUITEM_CM:
                        strMeasure = "cm"; //NOI18N
                        break;
                    case MENUITEM_MM:
                        strMeasure = "mm"; //NOI18N
                        break;
                    case MENUITEM_PICAS:
                        strMeasure = "picas"; //NOI18N
                        break;
                    case MENUITEM_EMS:
                        strMeasure = "ems"; //NOI18N
                        break;
                    case MENUITEM_EXS:
                        strMeasure = "exs"; //NOI18N
                        break;
                    case MENUITEM_PERCENT:
                        strMeasure = "%"; //NOI18N
                        break;
                }
                // A selection outside 0 to 8, such as -1 when nothing is selected, leaves
                // strMeasure null and the bare number is answered.
                if(strMeasure != null)
                    return sizeNumber + strMeasure;
                else
                    return sizeNumber;
            }
            else
                return sizeNumber;
        }
        else
            return null;
    }
    
    
    /**
     * getSize throws for a negative number; the exception is swallowed, so no change is put and
     * the editor keeps its previous value.
     */
    public void putSizeChange(String attributeName, NSTextField tfSize, NSPopUpButton puMeasure) {
        try {
            _propertyEditor.putPropertyChange(attributeName, getSize(tfSize.stringValue(),puMeasure));
        } catch(Exception ex) {}
    }
    
    
    public void putSizeChange(String attributeName, NSCell cellSize, NSPopUpButton puMeasure) {
        try {
            _propertyEditor.putPropertyChange(attributeName, getSize(cellSize.stringValue(),puMeasure));
        } catch(Exception ex) {}
    }
    
    
    public void putChange(String propertyName, NSPopUpButton popUpButton) {
        String strValue = popUpButton.titleOfSelectedItem();
        // An empty title is stored as null rather than as an empty string.
        if(strValue != null && strValue.equals(""))
            strValue = null;
        _propertyEditor.putPropertyChange(propertyName, strValue);
    }
    
    /**
     * As in putChange, an empty title becomes null; nullEquivalant is passed to the editor along
     * with the value.
     */
    public void putChangeWithEquivalant(String propertyName, NSPopUpButton popUpButton, String nullEquivalant) {
        String strValue = popUpButton.titleOfSelectedItem();
        if(strValue != null && strValue.equals(""))
            strValue = null;
        _propertyEditor.putPropertyChangeWithEquivalant(propertyName, strValue,nullEquivalant);
    }


    public void putChange(String propertyName, NSPopUpButton popUpButton, int defaultIndex) {
        String strValue = null;
        // Choosing the default item stores null, the same state populate treats as absent, so a
        // value round-trips through the popup unchanged.
        if(popUpButton.indexOfSelectedItem() == defaultIndex)
            strValue = null;
        else
            strValue = popUpButton.titleOfSelectedItem();
        _propertyEditor.putPropertyChange(propertyName, strValue);
    }
    

    public void putChange(String propertyName, NSTextField textField) {
        String value = textField.stringValue();
        // An empty field is stored as null.
        if(value != null && value.equals(""))
            value = null;
        _propertyEditor.putPropertyChange(propertyName, value);
    }
    

    public void populateValues(NSPopUpButton button, Enumeration enumValues) {
        // Appends to the existing items without clearing them; every element must be a String or
        // the cast throws ClassCastException.
        while(enumValues.hasMoreElements())
            button.addItem((String)enumValues.nextElement());
    }
    
    
    /**
     * No-op by default; panes override it to link their first and last controls into the key-view
     * chain.
     */
    public void setKeyViews(NSView startKeyView, NSView endKeyView) {
    }
    
}// AttributesView
