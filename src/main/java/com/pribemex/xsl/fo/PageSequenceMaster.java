/*
 * Wraps a page-sequence-master element and keeps its single and repeatable page master references
 * in the _pages list. The list is filled from the element's direct children on construction and
 * appended to by the add methods, which first push an AddPageMasterRefChange when an undo stack is
 * present. The xmlElementRemoved and revert callbacks keep the list in step with DOM changes made
 * elsewhere and by undo.
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PageSequenceMaster extends XMLNamedElement {
    public static final String ELEMENT_NAME="page-sequence-master";
    public static final String ATTRIBUTE_NAME="master-name";
    /**
     * PageMasterReference objects in document order as read, with later additions appended.
     */
    protected Vector _pages = new Vector();
    
    
	public PageSequenceMaster( LayoutMasterSet masterSet, Node node) {
    	super( masterSet, (Element)node);
    	initialize();
	}

    
	/**
	 * Create a new PageSequenceMaster in the DOM as a child of the specified
	 * layout master set.
	 */
	public PageSequenceMaster( LayoutMasterSet layout, String name) {
		super( layout);
		// The element gets the parent's prefix, for example fo:page-sequence-master under
		// fo:layout-master-set, and becomes this wrapper's element before being attached; _pages
		// stays empty because the new element has no children.
		Node parentNode = layout.getNode();
		Document doc = parentNode.getOwnerDocument();
		String tagName;
		String prefix = parentNode.getPrefix();
		if( prefix != null)
			tagName = prefix + ":" + ELEMENT_NAME;
		else
			tagName = ELEMENT_NAME;
		Element e = doc.createElementNS( "http://www.w3.org/1999/XSL/Format", tagName);
		e.setAttribute( ATTRIBUTE_NAME, name);
        setDOMElement( e);
		Utility.appendChildIndented( parentNode, e, "\t", false, true);
	}
    
	
    /**
	 * Returns the attribute name for page sequence master elements ("master-name").
	 */
	public String getNameAttribute() {
		return ATTRIBUTE_NAME;
	}
	

	/**
	 * Only direct children are scanned; text and comment nodes fail the ELEMENT_NODE case, and
	 * elements with other local names are skipped.
	 */
	protected void initialize() {
		Node theNode = getNode();
		String nodeName;
		NodeList nodeList = theNode.getChildNodes();

		for( int i=0; i<nodeList.getLength(); i++) {
			theNode = nodeList.item( i);

			switch( theNode.getNodeType()) {
				case Node.ELEMENT_NODE:
					nodeName = theNode.getLocalName();
					
					if( nodeName.equals( "single-page-master-reference")) {
						SinglePageMasterReference	ref = new SinglePageMasterReference( this, (Element)theNode);
						_pages.addElement( ref);
					} else
					if( nodeName.equals( "repeatable-page-master-reference")) {
						RepeatablePageMasterReference	ref = new RepeatablePageMasterReference( this, (Element)theNode);
						_pages.addElement( ref);
					}
			}
		}
	}

	/**
	 * Returns a vector containing PageMasterReference objects
	 * that represent the single-page-master-reference and repeatable-page-master-reference
	 * elements associated with this page master.
	 */
	public Vector getPageMasterReferences() {
		return _pages;
	}
	

	public void addSinglePageMasterReference( String masterName) {
		// The undo change is pushed before the reference is created, and the new reference goes to
		// the end of _pages.
		UndoStack undoStack = getUndoStack();
		if( undoStack != null)
			undoStack.push( new AddPageMasterRefChange( this, masterName, SinglePageMasterReference.class));

		SinglePageMasterReference	ref = SinglePageMasterReference.createNamedReference( this, masterName);
		_pages.addElement( ref);
	}


	public void addRepeatablePageMasterReference( String masterName) {
		UndoStack undoStack = getUndoStack();
		if( undoStack != null)
			undoStack.push( new AddPageMasterRefChange( this, masterName, RepeatablePageMasterReference.class));

		RepeatablePageMasterReference	ref = RepeatablePageMasterReference.createNamedReference( this, masterName);
		_pages.addElement( ref);
	}


	/**
	 * Detaches the node directly and pushes no undo change, unlike removeFromDOM on the reference
	 * itself.
	 */
	public void removePageMasterReference( PageMasterReference pmr) {
		Node parentNode = getNode();
		parentNode.removeChild( pmr.getNode());
		_pages.removeElement( pmr);
	}

	
	/**
	 * Drops a removed page master reference from the list; other elements are ignored.
	 */
	public void xmlElementRemoved( XMLElement element) {
		if( element instanceof PageMasterReference)
			_pages.removeElement( element);
	}

	
	public void removeFromDOM() {
		UndoStack undoStack = getUndoStack();
		// The change is recorded against the parent layout master set before super.removeFromDOM()
		// runs.
		if( undoStack != null)
			undoStack.push( new RemovePageSequenceMasterChange( (LayoutMasterSet)getParentElement(), this));
		super.removeFromDOM();
	}


	/**
	 * Undo puts the reference back in the list at its place among the master's references.
	 */
	public void revertAddedChildElement( XMLElement childElement) {
		if( childElement instanceof PageMasterReference) {
			int	index = 0;
			// Skips entries whose node comes before the child's node, so the child lands before
			// the first one that does not; with entries at A and C and the child B between them, A
			// precedes B giving index 1, C does not, so B is inserted at 1.
			while( index < _pages.size() && (((XMLElement)_pages.elementAt( index)).getNode().compareDocumentPosition( childElement.getNode()) & Node.DOCUMENT_POSITION_FOLLOWING) != 0)
				index++;
			_pages.insertElementAt( childElement, index);
		}
	}
	
	
	public void revertRemovedChildNodes( Vector nodes) {
		// enumerate a copy so removing entries does not skip the next one
		Enumeration	e = ((Vector)_pages.clone()).elements();
		while( e.hasMoreElements()) {
			PageMasterReference	aRef = (PageMasterReference)e.nextElement();
			// Only the list is updated; the DOM nodes are left as they are.
			if( nodes.contains( aRef.getDOMNode()))
				_pages.removeElement( aRef);
		}
	}
}
