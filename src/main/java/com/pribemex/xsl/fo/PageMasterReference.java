/*
 * Base for the references a page sequence master holds to a page master, each named by its
 * master-reference attribute. createNamedReference builds the DOM element for a subclass, and
 * removeFromDOM records an undo change before the superclass removes the element.
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLNamedElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class PageMasterReference extends XMLNamedElement {
	protected static final String ATTRIBUTE_NAME = "master-reference";

	
	public PageMasterReference( PageSequenceMaster sequenceMaster, Node node) {
		super( sequenceMaster, (Element)node);
	}
	
    /**
	 * Returns the name of the attribute used to get the key name
	 * for this element.
	 */
	public String getNameAttribute() {
		return ATTRIBUTE_NAME;
	}
	
	
	/**
	 * Returns the local name without prefix, for example single-page-master-reference for
	 * fo:single-page-master-reference.
	 */
	public String getType() {
		return getNode().getLocalName();
	}


	public PageSequenceMaster getPageSequenceMaster() {
		return (PageSequenceMaster)getParentElement();
	}
	

	/**
	 * The new element reuses the parent's prefix, so a parent fo:page-sequence-master yields
	 * fo:single-page-master-reference; the master name goes into master-reference before the
	 * element is attached.
	 */
	protected static Element createNamedReference( Node parentNode, String masterName, String elementName) {
		Document	doc = parentNode.getOwnerDocument();
		String tagName;
		String prefix = parentNode.getPrefix();
		if( prefix != null)
			tagName = prefix + ":" + elementName;
		else
			tagName = elementName;
		Element e = doc.createElementNS( "http://www.w3.org/1999/XSL/Format", tagName);
		e.setAttribute( ATTRIBUTE_NAME, masterName);
		Utility.appendChildIndented( parentNode, e, "\t", false, true);
		return e;
	}


	public void removeFromDOM() {
		UndoStack undoStack = getUndoStack();
		// The change is pushed before super.removeFromDOM() runs, while the reference is still
		// attached to its parent.
		if( undoStack != null)
			undoStack.push( new RemovePageMasterRefChange( (PageSequenceMaster)getParentElement(), this));
		super.removeFromDOM();
	}
}
