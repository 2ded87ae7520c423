package com.pribemex.xml;

import com.pribemex.undo.UndoChange;
import com.pribemex.xsl.transformations.Attribute;
import com.pribemex.xsl.transformations.AttributeSet;

/**
 * Handles set-attribute changes.
 */
public class ElementAttrSetAttributeChange extends ElementAttributeChange {


	/**
	 * Create a ElementAttrSetAttributeChange
	 * @param anElement an AttributeSet Element 
	 * @param attributeName the name of the attribute to be changed
	 * @param previousValue the previous value of the attribute (may be null)
	 */
	public ElementAttrSetAttributeChange(AttributeSet anElement,String attributeName, String previousValue) {
		super(anElement,attributeName,previousValue);
	}


    /**
     * Restores the attribute's previous value, or removes it if there was none.
     */
    @Override
	public void revert() {
    	
    	// its a set attribute element
    	AttributeSet theElement = (AttributeSet)getElement();

    	// restore the previous value, or remove the attribute
    	if (m_previousValue != null) {
    		theElement.setAttribute(m_attributeName,m_previousValue);
    	} else {
    		theElement.removeAttribute(m_attributeName);    		
    	}
    }

    @Override
	public UndoChange revertWithRedo() {
    	// its a set attribute element
    	AttributeSet theElement = (AttributeSet)getElement();
    	Attribute theAttr = (Attribute)theElement.getAttributeElement(m_attributeName);
    	
    	// get value for reverse
    	String value = null;
    	if (theAttr != null) {
    		value = theAttr.getValue();
    	}
    	ElementAttrSetAttributeChange redoChange = new ElementAttrSetAttributeChange(theElement,m_attributeName,value);
    	revert();
    	return redoChange;
    }
    
    
    /**
     * Returns the name of the action associated with this change.
     * @return the name of the action associated with this change.  
     */
    @Override
	public String getDefaultActionName() {
        return "attrset.value";
    }

}
