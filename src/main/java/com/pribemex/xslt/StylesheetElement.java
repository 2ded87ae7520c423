/*
 * Base wrapper for an element of an XSLT stylesheet DOM. On top of XMLElement it adds direct
 * rebinding of the wrapped node, deep import of child nodes from other documents, and attribute
 * setters that store an empty value as null. It can also replace the element's inner markup from a
 * string, parsing it and moving the result in through importContents.
 */
package com.pribemex.xslt;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Parser;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLUndoChangeListener;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StylesheetElement extends XMLElement implements XMLUndoChangeListener {

	public StylesheetElement(Node node) {
		super((Element)node);
	}

	protected StylesheetElement (XMLElement parentElement, Node node) {
		super(parentElement, (Element)node);
	}

	protected StylesheetElement (StylesheetElement parentElement, Node node) {
		super (parentElement, (Element)node);
	}

	protected StylesheetElement() {
		super(null, null);
	}

	public Node getNode () {
		return getDOMNode();
	}

	/**
	 * Rebinds the wrapper directly, with no undo record or notification, for elements created
	 * after construction.
	 */
	protected void setNode(Node node) {
		_domElement = (Element)node;
	}

	public void importContents(NodeList nodeList, boolean replace) {
		Node parentNode = getDOMNode();
		Node childNode;
		Document doc = parentNode.getOwnerDocument();

		if (replace)
			removeAllChildNodes();
		for (int i=0; i<nodeList.getLength(); i++) {
			// Deep import copies each node into this document, since nodes owned by another
			// document cannot be appended directly.
			childNode = doc.importNode(nodeList.item(i), true);
			parentNode.appendChild(childNode);
		}
	}

	protected void setAttributeEmptyDisallowed(String attributeName, String attributeValue) {
		// An empty string becomes null, so an empty value is never passed on; null passes through
		// unchanged.
		if (attributeValue!=null && attributeValue.equals(""))
			attributeValue = null;
		setAttributeValue(attributeName, attributeValue);
	}

	protected boolean setAttributeEmptyDisallowed(UndoStack undoStack, String attributeName, String attributeValue) {
		return setAttributeEmptyDisallowed(undoStack, attributeName, attributeValue, null);
	}

	protected boolean setAttributeEmptyDisallowed(UndoStack undoStack, String attributeName, String attributeValue, String actionName) {
		if (attributeValue!=null && attributeValue.equals(""))
			attributeValue = null;
		return setAttributeValue(undoStack, attributeName, attributeValue, actionName);
	}

	public String getValueWithContents(String contents) {
		return Utility.nodeToStringWithContents(getDOMNode(), contents);
	}

	public boolean setInnerXML(String contents) {
		// Contents are wrapped in a serialization of this element carrying its namespace
		// declarations, so prefixed markup parses. On any parse failure the raw text is stored as
		// CDATA and false is returned.
		Vector namespaces = Utility.getNamespaces(getDOMNode());
		String newNodeString = Utility.nodeToStringWithContents(getDOMNode(), contents, namespaces);

		Document doc = null;
		Parser parser = new Parser();
		try {
			doc = parser.parseString(newNodeString);
			importContents(doc.getDocumentElement().getChildNodes(), true);
			return true;
		}
		catch (Exception ex) {
			Utility.setInnerCDATAIndented(getDOMElement(), contents);
			return false;
		}
	}

	public boolean isNode(Node theNode) {
		return (theNode==getDOMNode());
	}

	public NamedNodeMap getAttributes() {
		return getDOMNode().getAttributes();
	}

	public Document getDocument() {
		return getDOMDocument();
	}

	// intentionally does nothing
	public final void elementWasRemoved(StylesheetElement childElement) {
	}
}
