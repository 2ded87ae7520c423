package com.pribemex.xml;

import com.pribemex.undo.UndoChange;

/**
 * Handles general attribute changes.
 */
public class ElementAttributeChange extends ElementChange {
    
    /**
     * the name of the attribute changed
     */
    protected String m_attributeName;
    
    /**
     * the affected Element's previous attribute value
     */
    protected String m_previousValue;

    /**
     * Create a ElementAttributeChange
     * @param anElement an XMLUndoElement 
     * @param attributeName the name of the attribute to be changed
     * @param previousValue the previous value of the attribute (may be null)
     */
    public ElementAttributeChange(XMLUndoElement anElement,String attributeName, String previousValue) {
        super(anElement);
        m_attributeName = attributeName;
        m_previousValue = previousValue;
    }
    
    /**
     * Perform the undo action
     */
    @Override
	public void revert() {
        XMLUndoElement theElement = (XMLUndoElement)getElement();
        String currentValue = theElement.getAttributeValue(m_attributeName);
        // Written to the DOM directly, so that undoing records no new change
        if (m_previousValue != null)
            theElement.getDOMElement().setAttribute(m_attributeName, m_previousValue);
        else
            theElement.getDOMElement().removeAttribute(m_attributeName);
        theElement.revertChangedAttribute(m_attributeName, currentValue);
    }
    
    /**
     * Perform the undo revert operation, creating a Redo operation
     */
    @Override
	public UndoChange revertWithRedo() {
    	String value = ((XMLUndoElement)getElement()).getAttributeValue(m_attributeName);
    	ElementAttributeChange redoChange = new ElementAttributeChange((XMLUndoElement)getElement(),m_attributeName,value);
    	
    	revert();
    	return redoChange;
    }
    
    /**
     * Returns a string representation of this object.
     * @return string containing this AttributeChange's attribute name = previous attribute value
     */
    @Override
	public String toString() {
        return m_attributeName + "=" + m_previousValue;
    }
    
    /**
     * Returns the name of the action associated with this change.
     * @return the name of the action associated with this change.  
     */
    @Override
	public String getActionName() {
        if (m_actionName == null) {
            return "attr." + m_attributeName;
        } else {
            return m_actionName;
        }
    }
    
    /**
     * Returns the name of the action associated with this change.
     * @return the name of the action associated with this change.  
     */
    @Override
	public String getDefaultActionName() {
        return "attr.value";
    }

}
