/*
 * Edits the background attributes: color and image as text, repeat and attachment as popups whose
 * item 0 stands for no value, and horizontal and vertical position as combo boxes paired with
 * measure popups. putValues reads each attribute from the stored editor into its control, and
 * getChanged writes each control back with the matching put helper. Each finished edit, popup
 * choice and combo selection calls informChanges, which gathers through getChanged and posts the
 * change notification. Each measure popup is enabled only while its combo holds a number.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSNotification;
import com.pribemex.foeditor.PropertyEditor;

public class BackgroundView extends AttributesView {
    NSTextField tfColor;
    NSTextField tfImage;
    NSPopUpButton popupRepeat;
    NSPopUpButton popupAttachment;
    /**
     * NSPopUpButton: the measure for the horizontal position (px, cm, etc)
     */
    NSPopUpButton popupHPosMeasure;
    /**
     * NSPopUpButton: the measure for the vertical position (px, cm, etc)
     */
    NSPopUpButton popupVPosMeasure;
    /**
     * Instance Variable: Combo box of items for the horizontal position of the background
     */
    NSComboBox comboHPos;
    /**
     * Instance Variable: Combo box of items for the vertical position of the background
     */
    NSComboBox comboVPos;


    /**
     * Answers "background".
     */
    public String getName() {
        return "background"; //NOI18N
    }



    /**
     * The pe argument is not used; the populate helpers read the editor set with
     * setPropertyEditor, and the combo boxes are passed to populateSize as text fields.
     */
    public void putValues(PropertyEditor pe) {
        populate("background-color", tfColor);
        populate("background-image", tfImage);
        populate("background-repeat", popupRepeat, 0);
        populate("background-attachment", popupAttachment, 0);
        populateSize("background-position-horizontal", comboHPos, popupHPosMeasure);
        populateSize("background-position-vertical", comboVPos, popupVPosMeasure);
    }


    /**
     * Clears only the two text fields; the popups and position combos keep their state until the
     * next putValues.
     */
    public void reset() {
        tfColor.setStringValue(""); //NOI18N
        tfImage.setStringValue(""); //NOI18N
    }



    public void getChanged(PropertyEditor pe) {
        putChange("background-color", tfColor);
        putChange("background-image", tfImage);
        // Index 0 of each popup is the default and is stored as null, matching the defaults used
        // in putValues.
        putChange("background-repeat", popupRepeat, 0);
        putChange("background-attachment", popupAttachment, 0);
        // A negative position is not stored, because putSizeChange drops the exception that
        // getSize throws.
        putSizeChange("background-position-horizontal", comboHPos, popupHPosMeasure);
        putSizeChange("background-position-vertical", comboVPos, popupVPosMeasure);
    }


    public void controlTextDidEndEditing(NSNotification notification) {
        informChanges();
    }


    /**
     * An Action message
     */
    public void selectPopUpItem(Object sender) {
        // The chosen item is not read from sender; getChanged picks up every popup when
        // informChanges gathers.
        informChanges();
    }


    /**
     * An Action message
     */
    public void selectPopUpMeasure(Object sender) {
        informChanges();
    }


    public void comboBoxSelectionDidChange(NSNotification notification) {
        NSComboBox theObject = (NSComboBox)notification.object();
        // Copies the chosen item into the combo's value first, so the numeric check and getChanged
        // read the new choice rather than the previous text.
        theObject.setObjectValue(theObject.objectValueOfSelectedItem());
        if(theObject.equals(comboHPos))
            AttributesView.enableMeasureIfNumeric(comboHPos,popupHPosMeasure);
        else if(theObject.equals(comboVPos))
            AttributesView.enableMeasureIfNumeric(comboVPos,popupVPosMeasure);
        informChanges();
    }


    /**
     * Runs on each keystroke and only toggles the matching measure popup; the change itself is
     * reported when editing ends.
     */
    public void controlTextDidChange(NSNotification notification) {
        Object theObject = notification.object();
        if(theObject.equals(comboHPos))
            AttributesView.enableMeasureIfNumeric(comboHPos,popupHPosMeasure);
        else if(theObject.equals(comboVPos))
            AttributesView.enableMeasureIfNumeric(comboVPos,popupVPosMeasure);
    }


    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        tfColor.setEnabled(flag);
        tfImage.setEnabled(flag);
        popupRepeat.setEnabled(flag);
        popupAttachment.setEnabled(flag);
        // Enabling re-checks the combo text instead of turning the measure popups on outright, so
        // a non-numeric position keeps its popup disabled.
        if(flag) {
            AttributesView.enableMeasureIfNumeric(comboHPos,popupHPosMeasure);
            AttributesView.enableMeasureIfNumeric(comboVPos,popupVPosMeasure);
        } else {
            popupHPosMeasure.setEnabled(flag);
            popupVPosMeasure.setEnabled(flag);
        }
        comboHPos.setEnabled(flag);
        comboVPos.setEnabled(flag);
    }



    public void setKeyViews(NSView startKeyView, NSView endKeyView) {
        // Tabbing enters the pane at the color field and leaves it after the vertical measure
        // popup.
        startKeyView.setNextKeyView(tfColor);
        popupVPosMeasure.setNextKeyView(endKeyView);
    }


}// BackgroundView
