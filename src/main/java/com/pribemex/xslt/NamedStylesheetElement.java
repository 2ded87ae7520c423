package com.pribemex.xslt;

import com.pribemex.xml.XMLElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A stylesheet element identified by its "name" attribute.
  */

public class NamedStylesheetElement extends StylesheetElement {
	public static final String ATTRIBUTE_NAME = "name";

	public NamedStylesheetElement (Node theNode) {
		super(theNode);
	}

	protected NamedStylesheetElement(XMLElement parentElement, Node node) {
		super (parentElement, node);
	}

	protected NamedStylesheetElement(StylesheetElement parentElement, Node node ) {
		super(parentElement, node);
	}

	/**
	 * Passes a null node. The cast in StylesheetElement accepts null, and subclasses can attach a
	 * node later through setNode.
	 */
	protected NamedStylesheetElement() {
		super(null);
	}

	public String getName () {
		return getAttributeValue(ATTRIBUTE_NAME);
	}

	public void setName (String newName) {
		setAttributeValue(ATTRIBUTE_NAME, newName);
	}

	/**
	 * Always returns null.
	 */
	public static NamedStylesheetElement createNamedElement(String name, Element parentElement) {
		return null;

	}

	/** A named child stylesheet element was renamed, the parent
	  * element has the chance to rename any references, etc.
	  */
	public void namedElementWasRenamed (NamedStylesheetElement childElement, String oldName) {
	}

}
