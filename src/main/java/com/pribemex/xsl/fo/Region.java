package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Named by its region-name attribute, cached in _name. When that attribute is absent, getName()
 * falls back to a default derived from the element type.
 */
public class Region extends XMLNamedElement {
    public static final String ELEMENT_REGION_BODY="region-body";
    public static final String ELEMENT_REGION_BEFORE="region-before";
    public static final String ELEMENT_REGION_AFTER="region-after";
    public static final String ELEMENT_REGION_START="region-start";
    public static final String ELEMENT_REGION_END="region-end";
    public static final String REGION_BODY="xsl-region-body";
    public static final String REGION_BEFORE="xsl-region-before";
    public static final String REGION_AFTER="xsl-region-after";
    public static final String REGION_START="xsl-region-start";
    public static final String REGION_END="xsl-region-end";
	private static final String	ATTRIBUTE_MARGIN_TOP="margin-top";
	private static final String	ATTRIBUTE_MARGIN_LEFT="margin-left";
	private static final String	ATTRIBUTE_MARGIN_RIGHT="margin-right";
	private static final String	ATTRIBUTE_MARGIN_BOTTOM="margin-bottom";
	private static final String	ATTRIBUTE_EXTENT="extent";
	private static final String ATTRIBUTE_REGION_NAME="region-name";
	protected String _name;
	
	
	public Region( XMLElement parentElement, Element domElement) {
		super( parentElement, domElement);
		_name = getAttributeValue( ATTRIBUTE_REGION_NAME);
	}


	/**
	 * The attribute and the cache are updated together; the element's own undo stack, if any,
	 * records the change.
	 */
	public void setName( String name) {
		setAttributeValue( ATTRIBUTE_REGION_NAME, name);
		_name = name;
	}
	
	
	public String getName() {
		// A missing name is derived from the element's local name, so region-body gives
		// "xsl-region-body"; reading it leaves the document as it is. For an unknown element
		// the name stays null.
		if( _name == null) {
			String nodeName = getNode().getLocalName();
			if( nodeName.equals( ELEMENT_REGION_END))
				_name = REGION_END;
			else
			if( nodeName.equals( ELEMENT_REGION_START))
				_name = REGION_START;
			else
			if( nodeName.equals( ELEMENT_REGION_BEFORE))
				_name = REGION_BEFORE;
			else
			if( nodeName.equals( ELEMENT_REGION_AFTER))
				_name = REGION_AFTER;
			else
			if( nodeName.equals( ELEMENT_REGION_BODY))
				_name = REGION_BODY;
		}
		return _name;
	}


	/**
	 * Returns the value of the margin-top attribute
	 */
	public String getMarginTop() {
		return getAttributeValue( ATTRIBUTE_MARGIN_TOP);
	}
	
	/**
	 * Each margin and extent has two setters: one that records on the element's own undo stack, if
	 * any, with no action name, and one that records on the given stack under an action key such as
	 * "region.top".
	 */
	public void setMarginTop( String value) {
		setAttributeEmptyDisallowed( ATTRIBUTE_MARGIN_TOP, value);
	}

	public void setMarginTop( UndoStack undoStack, String value) {
		setAttributeEmptyDisallowed( undoStack, ATTRIBUTE_MARGIN_TOP, value, "region.top");
	}


	/**
	 * Returns the value of the margin-left attribute
	 */	
	public String getMarginLeft() {
		return getAttributeValue( ATTRIBUTE_MARGIN_LEFT);
	}
	
	public void setMarginLeft( String value) {
		setAttributeEmptyDisallowed( ATTRIBUTE_MARGIN_LEFT, value);
	}

	public void setMarginLeft( UndoStack undoStack, String value) {
		setAttributeEmptyDisallowed( undoStack, ATTRIBUTE_MARGIN_LEFT, value, "region.left");
	}


	/**
	 * Returns the value of the margin-right attribute
	 */
	public String getMarginRight() {
		return getAttributeValue( ATTRIBUTE_MARGIN_RIGHT);
	}

	public void setMarginRight( String value) {
		setAttributeEmptyDisallowed( ATTRIBUTE_MARGIN_RIGHT, value);
	}

	public void setMarginRight( UndoStack undoStack, String value) {
		setAttributeEmptyDisallowed( undoStack, ATTRIBUTE_MARGIN_RIGHT, value, "region.right");
	}


	/**
	 * Returns the value of the margin-bottom attribute
	 */
	public String getMarginBottom() {
		return getAttributeValue( ATTRIBUTE_MARGIN_BOTTOM);
	}
	
	public void setMarginBottom( String value) {
		setAttributeEmptyDisallowed( ATTRIBUTE_MARGIN_BOTTOM, value);
	}

	public void setMarginBottom( UndoStack undoStack, String value) {
		setAttributeEmptyDisallowed( undoStack, ATTRIBUTE_MARGIN_BOTTOM, value, "region.bottom");
	}


	/**
	 * Returns the value of the extent attribute
	 */
	public String getExtent() {
		return getAttributeValue( ATTRIBUTE_EXTENT);
	}
	
	public void setExtent( String value) {
		setAttributeEmptyDisallowed( ATTRIBUTE_EXTENT, value);
	}

	public void setExtent( UndoStack undoStack, String value) {
		setAttributeEmptyDisallowed( undoStack, ATTRIBUTE_EXTENT, value, "region.extent");
	}


	/**
	 * Throws NullPointerException when getName() returns null, which happens for an element of
	 * none of the five region types that also has no region-name.
	 */
	public boolean isBody() {
		return getName().equals( REGION_BODY);
	}


	/**
	 * Create a new Region of the specified type in the DOM as a child of the specified
	 * element.
	 */
	public static Region createNamedRegion( XMLElement parentElement, String name) throws Exception {
		// name must be one of the five xsl-region-* values. Anything else throws a plain Exception
		// before the DOM is changed. Example: "xsl-region-before" under prefix "fo" gives the tag
		// "fo:region-before".
		Node parentNode = parentElement.getDOMNode();
		Document doc = parentNode.getOwnerDocument();
		String tagName;
		String prefix = parentNode.getPrefix();
		
		if( name.equals( REGION_BODY))
			tagName = ELEMENT_REGION_BODY;
		else
		if( name.equals( REGION_BEFORE))
			tagName = ELEMENT_REGION_BEFORE;
		else
		if( name.equals( REGION_AFTER))
			tagName = ELEMENT_REGION_AFTER;
		else
		if( name.equals( REGION_START))
			tagName = ELEMENT_REGION_START;
		else
		if( name.equals( REGION_END))
			tagName = ELEMENT_REGION_END;
		else
			throw new Exception();
		
		if( prefix != null)
			tagName = prefix + ":" + tagName;
		Element e = doc.createElementNS( "http://www.w3.org/1999/XSL/Format", tagName);
		// region-name is written explicitly, even though it matches the default that getName()
		// would derive.
		e.setAttribute( ATTRIBUTE_REGION_NAME, name);
		// Appended as the last child of the parent, indented with a tab.
		Utility.appendChildIndented( parentNode, e, "\t", false, true);
		return new Region( parentElement, e);
	}	
}
