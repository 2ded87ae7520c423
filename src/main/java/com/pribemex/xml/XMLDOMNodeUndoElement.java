package com.pribemex.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLDOMNodeUndoElement implements XMLUndoElement {

    protected Node m_node;
    
    public XMLDOMNodeUndoElement(Node node) {
        m_node = node;
    }
    
    @Override
	public Node getDOMNode() {
        return m_node;
    }
    
    @Override
	public Element getDOMElement() {
        if(m_node.getNodeType() == Node.ELEMENT_NODE) {
            return (Element)m_node;
        }
        return null;
    }

    @Override
	public void revertChangedAttribute(String attributeName, String previousValue) { 
        // nothing to update for a plain DOM node
    }
    
    @Override
	public void revertChangedChildNodes() { 
        // nothing to update for a plain DOM node
    }
    
    @Override
	public void setAttributeValue(String attributeName, String attributeValue) {
        Node attribNode = getAttribute(attributeName);
        if(attribNode != null) {
            if(attributeValue != null) {
                attribNode.setNodeValue(attributeValue);
            } else {
                removeAttribute(attributeName);
            }
        } else {
            if(attributeValue != null) {
                getDOMElement().setAttribute(attributeName, attributeValue);
            }
        }
    }

    @Override
	public String getAttributeValue(String attributeName) {
        Node attributeNode = getDOMElement().getAttributes().getNamedItem(attributeName);
        if(attributeNode != null) {
            return attributeNode.getNodeValue();
        }
        return null;
    }

    /**
     * Returns the attribute node with the given name.
     * @param attributeName the attribute being fetched
     */
    @Override
	public Node getAttribute(String attributeName) {
        return getDOMElement().getAttributes().getNamedItem(attributeName);
    }

    /**
     * Remove an attribute from an Element.
     * @param attributeName the attribute to remove
     */
    @Override
	public void removeAttribute(String attributeName) { 
        getDOMElement().removeAttribute(attributeName);
    }

}
