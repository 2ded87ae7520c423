package com.pribemex.xml;

import org.w3c.dom.Element;

/**
 * Undo record for a child element removed from a parent. Reverting it puts the same DOM node back.
 */
public class XMLElementRemoveChange extends XMLElementChange {
	protected XMLElement m_childElement;
	protected Element m_domElement;

	public XMLElementRemoveChange(XMLElement parentElement, XMLElement removeChildElement) {
		super(parentElement);
		m_childElement = removeChildElement;
		// Captured at construction, so revert reinserts this exact node even if the child object
		// changes later.
		m_domElement = m_childElement.getDOMElement();
	}
	
	protected XMLElement getRemovedElement() { return m_childElement; }
	
	public void revert() {
		XMLElement parentElement = (XMLElement) getElement();
		Element theElement = getDOMElement();
		// Appended as the parent's last child, not at its original position.
		Utility.appendChildIndented(theElement, m_domElement, "\t", false, false);
		// Makes the child valid again after removeFromDOM cleared the flag.
		m_childElement.setDOMElement(m_domElement);
		parentElement.revertAddedChildElement(m_childElement);
	}
}
