package com.pribemex.xml;

import org.w3c.dom.Element;

/**
 * Implements common ElementChange behavior.
 */
public abstract class ElementChange extends NodeChange {

    /**
     * Create a ElementChange
     * @param anElement an XMLUndoElement 
     */
    public ElementChange(XMLUndoElement anElement) {
        super(anElement);
    }
    
    /**
     * Returns the DOM Element encapsulated by this ElementChange.
     * @return the DOM Element encapsulated by this ElementChange.
     */
    public Element getDOMElement() {
        return ((XMLUndoElement)getElement()).getDOMElement();
    }

}
