package com.pribemex.xml;

import com.pribemex.undo.UndoChange;

import org.w3c.dom.Node;

/**
 * Implements common NodeChange behavior.
 */
public abstract class NodeChange extends UndoChange {

    /**
     * Create a NodeChange
     * @param anElement an XMLUndoElement 
     */
    public NodeChange(XMLUndoElement anElement) {
        super(anElement);
    }
    
    /**
     * Returns the DOM Node encapsulated by this NodeChange.
     * @return the DOM Node encapsulated by this NodeChange.
     */
    public Node getNode() {
        return ((XMLUndoElement)getElement()).getDOMNode();
    }

}
