/*
 * Wraps a page-sequence element whose key name is its master-reference attribute, the master it
 * takes its page layout from, and reads and writes its letter-value, initial-page-number and
 * force-page-count attributes. Each setter hands the caller's undo stack to
 * setAttributeEmptyDisallowed and returns its result.
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PageSequence extends XMLNamedElement {
    public static final String		ELEMENT_NAME="page-sequence";
    /**
     * The key is a reference to a master, not an identifier of the sequence, so two sequences
     * using the same master share a key.
     */
    public static final String		ATTRIBUTE_NAME="master-reference";
    protected static final String	ATTRIBUTE_COUNTRY="country";
    protected static final String	ATTRIBUTE_FORMAT="format";
    protected static final String	ATTRIBUTE_LANGUAGE="language";
    protected static final String	ATTRIBUTE_LETTER_VALUE="letter-value";
    protected static final String	ATTRIBUTE_GROUPING_SEPARATOR="grouping-separator";
    protected static final String	ATTRIBUTE_GROUPING_SIZE="grouping-size";
    protected static final String	ATTRIBUTE_ID="id";
    protected static final String	ATTRIBUTE_INITIAL_PAGE_NUMBER="initial-page-number";
    protected static final String	ATTRIBUTE_FORCE_PAGE_COUNT="force-page-count";
    /**
     * In XSL-FO initial-page-number takes an integer or one of these keywords.
     */
    public static final String INITIAL_PAGE_NUMBER_AUTO="auto";
    public static final String INITIAL_PAGE_NUMBER_ODD="auto-odd";
    public static final String INITIAL_PAGE_NUMBER_EVEN="auto-even";
    /**
     * Keywords XSL-FO allows for force-page-count, which constrains whether the sequence has an
     * even or odd page count.
     */
    public static final String FORCE_PAGE_COUNT_AUTO="auto";
    public static final String FORCE_PAGE_COUNT_EVEN="even";
    public static final String FORCE_PAGE_COUNT_ODD="odd";
    public static final String FORCE_PAGE_COUNT_ENDONEVEN="end-on-even";
    public static final String FORCE_PAGE_COUNT_ENDONODD="end-on-odd";
    public static final String FORCE_PAGE_COUNT_NOFORCE="no-force";
    /**
     * Keywords for letter-value, which together with format chooses alphabetic or traditional
     * numbering.
     */
    public static final String LETTER_VALUE_AUTOMATIC="auto";
    public static final String LETTER_VALUE_ALPHABETIC="alphabetic";
    public static final String LETTER_VALUE_TRADITIONAL="traditional";
    
    
	public PageSequence( XMLElement parentElement, Node node) {
    	super( parentElement, (Element)node);
    }

    
    /**
     * Builds a page sequence with no parent element.
     */
    public PageSequence( Node node) {
    	super( null, (Element)node);
    }

    /**
	 * Returns the name of the attribute used to get the key name
	 * for this element.
	 */
	public String getNameAttribute() {
		return ATTRIBUTE_NAME;
	}


    public String getLetterValue() {
    	return getAttributeValue( ATTRIBUTE_LETTER_VALUE);
    }

    /**
     * No check against the keyword constants is made here; any string is passed on, and the
     * boolean comes straight from setAttributeEmptyDisallowed.
     */
    public boolean setLetterValue( UndoStack undoStack, String value) {
    	return setAttributeEmptyDisallowed( undoStack, ATTRIBUTE_LETTER_VALUE, value);
    }
    
    
    public String getInitialPageNumber() {
    	return getAttributeValue( ATTRIBUTE_INITIAL_PAGE_NUMBER);
    }

    public boolean setInitialPageNumber( UndoStack undoStack, String value) {
    	return setAttributeEmptyDisallowed( undoStack, ATTRIBUTE_INITIAL_PAGE_NUMBER, value);
    }

    public String getForcePageCount() {
    	return getAttributeValue( ATTRIBUTE_FORCE_PAGE_COUNT);
    }

    public boolean setForcePageCount( UndoStack undoStack, String value) {
    	return setAttributeEmptyDisallowed( undoStack, ATTRIBUTE_FORCE_PAGE_COUNT, value);
    }

}
