package com.pribemex.xml;

import com.pribemex.undo.UndoChange;
import com.pribemex.undo.UndoStack;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLElement - implements undo capable property changes of one or more DOM nodes.
 * Subclasses contain a single DOM node they wish to provide editing capabilities
 * for (and undo support). Updates to the DOM hierarchy will be done in child objects corresponding
 * to DOM nodes in the hierarchy below this object's node. If these objects have a common parent
 * in the DOM, they can use the parent's undo stack. 
 * 
 *  */
public class XMLElement implements XMLUndoElement {
	/** Our DOM element */
	protected Element _domElement;
	
	/** The parent XMLElement. */
	protected XMLElement _parentElement;
	
	/** false if we have no DOM element or it has been removed */
	protected boolean _isValid;
		
	/**
	 * Construct an XMLElement and specify a parent but no element. Subclasses should add their
	 * element using setDOMElement. 
	 * @param parentElement
	 */
	public XMLElement(XMLElement parentElement) {
		// No element yet, so this stays invalid until setDOMElement is called.
		_parentElement = parentElement;
		_domElement = null;
		_isValid = false;
	}
	
	/**
	 * With no parent, getUndoStack returns null here, so attribute changes are not recorded and
	 * removeFromDOM notifies no one.
	 */
	public XMLElement(Element anElement) {
		_domElement = anElement;
		_isValid = anElement != null;
	}
	
	public XMLElement(XMLElement parentElement, Element anElement) {
		_domElement = anElement;
		_parentElement = parentElement;
		_isValid = anElement != null;
	}
	
	public Document getDOMDocument() {
		// Throws NullPointerException if no element has been set.
		return _domElement.getOwnerDocument();
	}
	
	/**
	 * Get the parent of this element. 
	 * @return this object's parent element
	 */
	protected XMLElement getParentElement() {
		return _parentElement;
	}

	/**
	 * Get this node's element. 
	 * @return
	 */
	public Element getDOMElement() {
		return _domElement;
	}
	
	/**
	 * Subclasses should call this to update this element's root DOM element. 
	 * @param anElement
	 */
	protected void setDOMElement(Element anElement) {
		 _domElement = anElement;
		 _isValid = anElement != null;
	 }
	
	/**
	 * Get this node as a generic DOM Node.
	 * @return
	 */
    public Node getDOMNode() {
    	return _domElement;
    }
	
	/**
	 * Get the undo stack from our parent, to whom undos are delegated. 
	 */
	public UndoStack getUndoStack() {
		// The base class only walks up the parent chain, so only an override in some ancestor can
		// supply a stack. With no override, this returns null.
		if (_parentElement != null)
			return _parentElement.getUndoStack();
		else
			return null;
	}
	
	/**
	 * Get an attribute node (which may not exist)
	 * @param attributeName the name of the attribute
	 * @return attribute node or null if it does not exist
	 */
	public Node getAttribute(String attributeName) {
		// getNamedItem returns null for a missing attribute. A missing DOM element throws
		// NullPointerException.
		return getDOMElement().getAttributes().getNamedItem(attributeName);
	}
	
	/**
	 * Get an attribute value on this node (which may not exist). 
	 * @param attributeName the name of the attribute
	 * @return the value of the named attribute or null if it does not exist
	 */
	public String getAttributeValue(String attributeName) {
		Node attributeNode = getDOMElement().getAttributes().getNamedItem(attributeName);
		if (attributeNode != null) {
			return attributeNode.getNodeValue();
		} else 
			return null;
	}
	
	/**
	 * This implementation sets the value of an attribute on this node's DOM element. 
	 * This function will automatically add the attribute if it doesn't exist. If the
	 * attributeValue parameter is null, it will remove the attribute if it exists. 
	 * If an undo stack exists, the change is pushed with the given action name. 
	 * @param attributeName The name of the attribute
	 * @param attributeValue The new attribute value, which may be the 
	 * same 		as the old
	 * or a new value.
	 * @param undoActionName Name for action to put in undo
	 */
	public void setAttributeValue(String attributeName, String attributeValue, String undoActionName) {
		// Without a stack, the action name is dropped and the DOM is changed directly.
		if (getUndoStack() != null)
			setAttributeValue(getUndoStack(), attributeName, attributeValue, undoActionName);
		else
			setAttributeValue(attributeName, attributeValue);
	}

	/**
	 * This implementation sets the value of an attribute on this node's DOM element. 
	 * This function will automatically add the attribute if it doesn't exist. If the
	 * attributeValue parameter is null, it will remove the attribute if it exists. 
	 * @param attributeName The name of the attribute
	 * @param attributeValue The new attribute value, which may be the same 
	 * 		as the old
	 * or a new value. 
	 */
	public void setAttributeValue(String attributeName, String attributeValue) {
		// With a stack, the change is recorded but has no action name.
		if (getUndoStack() != null)
			setAttributeValue(getUndoStack(), attributeName, attributeValue);
		else {
			Node attribNode = getAttribute(attributeName);
			
			if (attribNode != null) {
				if (attributeValue != null)
					attribNode.setNodeValue(attributeValue);
				else
					getDOMElement().removeAttribute(attributeName);
			} else if (attributeValue != null)
				getDOMElement().setAttribute(attributeName, attributeValue);
		}
	}
	
	/**
	 * Set an attribute of this object to a specified value, recording the change
	 * in undo/redo without an action name. 
	 * @param undoStack Undo Manager
	 * @param attributeName Name of attribute
	 * @param attributeValue New value of the attribute
	 * @return true if a new change was pushed, false if there was not change
	 */
	public boolean setAttributeValue(UndoStack undoStack, String attributeName, String attributeValue) {
		return setAttributeValue(undoStack, attributeName, attributeValue, null);
	}
	
	/**
	 * Set an attribute of this object to a specified value, with an action string to display 
	 * in undo/redo. If the value is null, the attribute is removed. 
	 * @param undoStack Undo Manager
	 * @param attributeName Name of attribute
	 * @param attributeValue New value of the attribute
	 * @param actionName Name for action to put in undo
	 * @return true if a new change was pushed, false if there was not change
	 */
	public boolean setAttributeValue(UndoStack undoStack, String attributeName, String attributeValue, String actionName) {
		boolean bDidPush = false;
		
		Node attribNode = getAttribute(attributeName);
		
		if (attribNode != null) {
			String currentValue = attribNode.getNodeValue();
			// equals(null) is false, so a null value for an existing attribute always records a
			// change and then removes the attribute. An equal value pushes nothing and leaves the
			// DOM alone.
			if (false == currentValue.equals(attributeValue)) {
				// The old value is captured and pushed before the DOM is changed.
				UndoChange undoChange = new ElementAttributeChange(this, attributeName, currentValue);
				undoChange.setActionName( actionName );				
				undoStack.push(undoChange);
				bDidPush = true;
				
				if (attributeValue != null)
					attribNode.setNodeValue(attributeValue);
				else
					getDOMElement().removeAttribute(attributeName);
			}
		} else if (attributeValue != null) {
			// A previous value of null records that the attribute did not exist before.
			UndoChange undoChange = new ElementAttributeChange(this, attributeName, null);
			undoChange.setActionName( actionName );				
			undoStack.push(undoChange);
			
			getDOMElement().setAttribute(attributeName, attributeValue);
			bDidPush = true;
		}
		// False when the value was unchanged, or when the attribute was absent and the value is
		// null.
		return bDidPush;
	}
	
	/**
	 * Get the contents of this element as a string. 
	 * @return this element's contents as a string
	 */
	public String getValue() {
		return Utility.nodeChildrenToString(_domElement);
	}
	
	/**
	 * Sets the text of this element to the new value. 
	 * @param newValue new string value for this element
	 */
	public void setValue(String newValue) {
		Utility.setInnerText(_domElement, newValue);
	}
	
	/**
	 * Get the value of this element, including element name, as a string.
	 * @return with enclosing element as a string. 
	 */
	public String getValueWithEnclosing() {
		return Utility.nodeToString(_domElement);
	}
	
	/**
	 * The node must be a direct child of this element. Otherwise DOM throws NOT_FOUND_ERR.
	 */
	public Node removeChild(Node node) {
		return _domElement.removeChild(node);
	}
	
	/**
	 * Remove this node from the DOM and clean up any white space. 
	 * 
	 *
	 */
	public void removeFromDOM() {
		// The node must still be attached, because its parent is used below.
		Node node = getDOMNode(); 
		// Read the previous sibling before removal, because a detached node has no siblings.
		Node previousNode = node.getPreviousSibling();
		Node parentNode = node.getParentNode();
		parentNode.removeChild(node);
		if (previousNode != null) {
			Utility.trimFromStart(previousNode);
		}
		if (_parentElement != null) {
			// The parent is told after the DOM change. This removal is not pushed onto any undo
			// stack.
			_parentElement.xmlElementRemoved(this);
		}
		// _domElement is kept; only the flag is cleared. XMLElementRemoveChange relies on this to
		// put back the same node.
		_isValid = false;
	}
	
	protected void removeAllChildNodes() {
		NodeList children = _domElement.getChildNodes();
		// The child list is live, so keep removing item(0). Removing by a rising index would skip
		// every other node.
		while (children.getLength() > 0) {
			_domElement.removeChild(children.item(0));
		}
	}
	
	/**
	 * Remove the named attribute from this element.
	 * @param attributeName Name of the attribute to remove
	 */
	public void removeAttribute(String attributeName) {
		getDOMElement().removeAttribute(attributeName);
	}
	
	/**
	 * Hooks called when undo reverts a change. The base class ignores them.
	 */
	public void revertChangedAttribute(String attributeName, String previousValue) {}
	public void revertChangedAttributes() {}
	
	public void revertChangedChildNodes() {}
	
	public void revertAddedChildElement(XMLElement childElement) {}
	public void revertRemovedChildNodes(Vector nodes) {}
	public void xmlElementRemoved(XMLElement childElement) {}
	
	/** 
	 * Handle a child object's name being changed. By default this element will do nothing, but may be overridden.
	 * @param anElement element with name change
	 * @param oldName the element's prior name
	*/
	public void xmlElementRenamed(XMLElement anElement, String oldName) {}
	
	/**
	 * @return true if this object has a DOM element that has not been removed
	 */
	public boolean isValid() { return _isValid; }
	
	/**
	 * Get the DOM node attributes of this object as NamedNodeMap.
	 * @return NamedNodeMap representing node's attributes in the DOM tree
	 */
	public NamedNodeMap getAttributes() {
		return getDOMNode().getAttributes();
	}
	
	/**
	 * @return the DOM node represented by this object
	 */
	public Node getNode() { return getDOMNode(); }
	
	/**
	 * Check if the passed node is the same as this object's node. 
	 * @param node check node
	 * @return true if node is this object's node
	 */
	public boolean isNode(Node node) { return node == getDOMNode(); } 
	
	protected void setAttributeEmptyDisallowed(String attributeName, String attributeValue) {
		// An empty string is treated as null, so setting "" removes the attribute.
		if (attributeValue != null && attributeValue.equals(""))
			attributeValue = null;
		if (getUndoStack() != null)
			setAttributeValue(getUndoStack(), attributeName, attributeValue);
		else
			setAttributeValue(attributeName, attributeValue);
	}
	
	protected void setAttributeEmptyDisallowed(String attributeName, String attributeValue, String undoActionName) {
		if (attributeValue != null && attributeValue.equals(""))
			attributeValue = null;
		if (getUndoStack() != null)
			setAttributeValue(getUndoStack(), attributeName, attributeValue, undoActionName);
		else
			setAttributeValue(attributeName, attributeValue, undoActionName);
	}
	
	/**
	 * Set an attribute of this object to a specified value, recording the change 
	 * in undo/redo. If the value is null or empty string, the attribute is removed.
	 * @param undoStack Undo Manager
	 * @param attributeName Name of attribute
	 * @param attributeValue New value of the attribute
	 * @return true if a new change was pushed, false if there was no change
	 */
	protected boolean setAttributeEmptyDisallowed(UndoStack undoStack, String attributeName, String attributeValue) {
		return setAttributeEmptyDisallowed(undoStack, attributeName, attributeValue, null); 
	}
	
	/**
	 * Set an attribute of this object to a specified value, with an action string to display 
	 * in undo/redo. If the value is null or empty string, the attribute is removed.
	 * @param undoStack Undo Manager
	 * @param attributeName Name of attribute
	 * @param attributeValue New value of the attribute
	 * @param actionName Name for action to put in undo
	 * @return true if a new change was pushed, false if there was no change
	 */
	protected boolean setAttributeEmptyDisallowed(UndoStack undoStack, String attributeName, String attributeValue, String actionName) {
		if (attributeValue != null && attributeValue.equals(""))
			attributeValue = null;
		return setAttributeValue(undoStack, attributeName, attributeValue, actionName);
	}
	
	/**
	 * Set the contents of this element directly, by parsing the new contents as XML
	 * and appending them. If the new XML cannot be parsed,
	 * simply put it in a CDATA section in this element. 
	 * @param contents New contents of this node
	 * @return {boolean} true if contents have been set, false if 
	 * they have been put in a CDATA section
	 */
	public boolean setInnerXML(String contents) {
		// Put the current namespaces in the new document
		Vector namespaces = Utility.getNamespaces(getDOMNode());
		// Put the current node name in the new document so it can be parsed. 
		String newNodeString = Utility.nodeToStringWithContents(getDOMNode(), contents, namespaces);
		// Parse the contents
		Parser parser = new Parser();
		// If parseString returns null, the import below throws NullPointerException. That is caught,
		// and the contents fall back to CDATA.
		Document doc = null;
		try {
			doc = parser.parseString(newNodeString);
			// If the result is valid, set it in our document
			importContents(doc.getDocumentElement().getChildNodes(), true);
		} catch (Exception ex) {
			// Keep the unparsable contents as CDATA
			Utility.setInnerCDATAIndented(getDOMElement(), contents);
			return false;
		}
		return true;
	}
	
	public void importContents(NodeList nodeList, boolean replace) {
		Node parentNode = getDOMNode();
		Document doc = parentNode.getOwnerDocument();
		// Old children are removed before importing, so a replace leaves only the new nodes.
		if (replace)
			removeAllChildNodes();
		for(int i=0; i < nodeList.getLength(); i++) {
			// Nodes from another Document cannot be appended directly (WRONG_DOCUMENT_ERR). Deep
			// import copies them, with their subtrees, into this document.
			Node importNode = doc.importNode(nodeList.item(i), true);
			parentNode.appendChild(importNode);
		}
	}
}
