package com.pribemex.xml;

import com.pribemex.undo.UndoElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * What undo changes use to reach the element's DOM node and restore its attributes.
 */
public interface XMLUndoElement extends UndoElement {
	/** @return our DOM Node */
	public Node getDOMNode();
	/** @return our DOM element */
	public Element getDOMElement();
	public void setAttributeValue(String attributeName, String attributeValue);
	public String getAttributeValue(String attributeName);
	/** @return the attribute node, or null if it does not exist */
	public Node getAttribute(String attributeName);
	public void removeAttribute(String attributeName);
	/**
	 * XMLElement records a previousValue of null when the attribute did not exist before.
	 */
	public void revertChangedAttribute(String attributeName, String previousValue);	
	public void revertChangedChildNodes();
}
