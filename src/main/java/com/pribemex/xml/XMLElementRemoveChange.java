package com.pribemex.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Undo record for a child element removed from a parent. Reverting it puts the same DOM node back.
 */
public class XMLElementRemoveChange extends XMLElementChange {
	protected XMLElement m_childElement;
	protected Element m_domElement;
	protected Node m_parentNode;
	protected Node m_previousSibling;
	protected String m_previousValue;
	protected Node m_nextSibling;

	public XMLElementRemoveChange(XMLElement parentElement, XMLElement removeChildElement) {
		super(parentElement);
		m_childElement = removeChildElement;
		// Captured at construction, so revert reinserts this exact node even if the child object
		// changes later. The removal that follows trims the whitespace before the node, so its
		// value is kept too.
		m_domElement = m_childElement.getDOMElement();
		m_parentNode = m_domElement.getParentNode();
		m_previousSibling = m_domElement.getPreviousSibling();
		m_previousValue = m_previousSibling == null ? null : m_previousSibling.getNodeValue();
		m_nextSibling = m_domElement.getNextSibling();
	}
	
	protected XMLElement getRemovedElement() { return m_childElement; }
	
	public void revert() {
		XMLElement parentElement = (XMLElement) getElement();
		// Put back into the node it was removed from: right after the node that preceded it, whose
		// trimmed whitespace is given back, or first when it was first. When the preceding node has
		// gone, on a line of its own before the node that followed it, or last.
		Node refChild = (m_nextSibling != null && m_nextSibling.getParentNode() == m_parentNode) ? m_nextSibling : null;
		// Whitespace that left with the element (its add undone) comes back with it.
		if (m_previousSibling != null && m_previousSibling.getParentNode() == null && Utility.isWhitespace(m_previousSibling))
			m_parentNode.insertBefore(m_previousSibling, refChild);
		if (m_previousSibling != null && m_previousSibling.getParentNode() == m_parentNode) {
			if (m_previousValue != null)
				m_previousSibling.setNodeValue(m_previousValue);
			m_parentNode.insertBefore(m_domElement, m_previousSibling.getNextSibling());
		} else if (m_previousSibling == null) {
			m_parentNode.insertBefore(m_domElement, m_parentNode.getFirstChild());
		} else {
			Utility.insertBeforeIndented(m_parentNode, m_domElement, refChild, "\t", false, false);
		}
		// Makes the child valid again after removeFromDOM cleared the flag.
		m_childElement.setDOMElement(m_domElement);
		parentElement.revertAddedChildElement(m_childElement);
	}
}
