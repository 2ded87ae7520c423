package com.pribemex.xml;

import com.pribemex.undo.UndoChange;

/**
 * Handles Element contents changes.
 */
public class ElementValueChange extends ElementChange {
    
    /**
     * the affected Element's previous text content
     */
    protected String m_value;

    /**
     * Create a ValueChange
     * @param anElement an XMLUndoElement 
     */
    public ElementValueChange(XMLUndoElement anElement, String previousValue) {
        super(anElement);
        m_value = previousValue;
    }
    
    /**
     * Undo revert operation
     */
    @Override
	public void revert() {
        XMLUndoElement theElement = (XMLUndoElement)getElement();
        Utility.setInnerText(theElement.getDOMNode(),m_value);
    }

    @Override
	public UndoChange revertWithRedo() {
    	String value = Utility.nodeChildrenToString(((XMLUndoElement)getElement()).getDOMNode());
    	ElementValueChange redoChange = new ElementValueChange((XMLUndoElement)getElement(),value);

    	revert();
    	return redoChange;
}

    /**
     * Returns the name of the action associated with this change.
     * @return the name of the action associated with this change.  
     */
    @Override
	public String getDefaultActionName() {
        return "element.value";
    }

}
