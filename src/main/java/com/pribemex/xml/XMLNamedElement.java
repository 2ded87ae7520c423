package com.pribemex.xml;

import org.w3c.dom.Element;

public class XMLNamedElement extends XMLElement {
	public static final String ATTRIBUTE_NAME = "name";
	
	/**
	 * Construct an XMLElement and specify a parent but no element. Subclasses should add their
	 * element using setDOMElement. 
	 * @param parentElement
	 */
	public XMLNamedElement(XMLElement parentElement) {
		super(parentElement);
	}
	
	public XMLNamedElement(Element theElement) {
		super(theElement);
	}
	
	protected XMLNamedElement(XMLElement parentElement, Element anElement) {
		super(parentElement, anElement);
	}
	
	protected XMLNamedElement() {
		super(null, null);
	}
	
	/**
	 * Override this to store the name in a different attribute.
	 */
	protected String getNameAttribute() {
		return ATTRIBUTE_NAME;
	}
	
	public String getName() {
		return getAttributeValue(getNameAttribute());
	}
	
	public void setName(String newName) {
		String oldName = getName();
		// Recorded with the action name "attr.named" when an undo stack exists.
		this.setAttributeValue(getNameAttribute(), newName, "attr.named");
		/* Notify our parent of the rename so it can update any references to the old name. */
		if (oldName != null) {
			XMLElement parent = getParentElement();
			if (parent != null) {
				parent.xmlElementRenamed(this, oldName);
			}
		}
	}
	
	/**
	 * Undo reverted an attribute. When it is the name, tell our parent, as setName does; the
	 * previous value is the name being undone.
	 */
	public void revertChangedAttribute(String attributeName, String previousValue) {
		XMLElement parent = getParentElement();
		if (attributeName.equals(getNameAttribute()) && previousValue != null && parent != null) {
			parent.xmlElementRenamed(this, previousValue);
		}
	}
	
	protected void setName(String newName, String undoActionName) {
		String oldName = getName();
		this.setAttributeValue(getNameAttribute(), newName, undoActionName);
		/* Notify our parent of the rename so it can update any references to the old name. */
		if (oldName != null) {
			XMLElement parent = getParentElement();
			if (parent != null) {
				parent.xmlElementRenamed(this, oldName);
			}
		}
	}
}
