package com.pribemex.xml;

import com.pribemex.undo.UndoChange;

import org.w3c.dom.Element;

/**
 * Base class for undoable changes made to an XMLElement.
 *
 */
public abstract class XMLElementChange extends UndoChange {
	/**
	 * Constructor
	 * @param anElement The XMLElement whose property is changing
	 */
	public XMLElementChange(XMLElement anElement) {
		// The element is stored by UndoChange and returned by getElement.
		super(anElement);
	}
	
	public Element getDOMElement() {
		// The element must implement XMLUndoElement, or this throws ClassCastException.
		return ((XMLUndoElement) getElement()).getDOMElement();
	}
}
