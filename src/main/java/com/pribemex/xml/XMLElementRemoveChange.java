package com.pribemex.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Undo record for a child element removed from a parent. Reverting it puts the same DOM node back.
 */
public class XMLElementRemoveChange extends XMLElementChange {
	protected XMLElement m_childElement;
	protected Element m_domElement;
	protected Node m_nextSibling;

	public XMLElementRemoveChange(XMLElement parentElement, XMLElement removeChildElement) {
		super(parentElement);
		m_childElement = removeChildElement;
		// Captured at construction, so revert reinserts this exact node even if the child object
		// changes later.
		m_domElement = m_childElement.getDOMElement();
		m_nextSibling = m_domElement.getNextSibling();
	}
	
	protected XMLElement getRemovedElement() { return m_childElement; }
	
	public void revert() {
		XMLElement parentElement = (XMLElement) getElement();
		Element theElement = getDOMElement();
		// Put back before the node that followed it, or last when that node has gone too.
		Node refChild = (m_nextSibling != null && m_nextSibling.getParentNode() == theElement) ? m_nextSibling : null;
		Utility.insertBeforeIndented(theElement, m_domElement, refChild, "\t", false, false);
		// Makes the child valid again after removeFromDOM cleared the flag.
		m_childElement.setDOMElement(m_domElement);
		parentElement.revertAddedChildElement(m_childElement);
	}
}
