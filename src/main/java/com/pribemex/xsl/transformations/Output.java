/*
 * Wraps an XSLT output element and reads and writes its serialization attributes through the
 * XMLElement attribute helpers. Most settings have two setters. The plain setter writes the
 * attribute directly. The UndoStack setter also passes an action key such as "output.method".
 * Yes/no flags read true only for the exact string "yes". The cdata-section-elements list is
 * parsed once into the cached _cdataElements Vector, edited in place and written back as a
 * space-delimited string, and revertChangedAttribute drops that cache so the list is re-read.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Output extends XMLElement
{
	public static final String ELEMENT_NAME = "output";

	
	public static final String METHOD_XML  = "xml"; 
	public static final String METHOD_HTML = "html";
	public static final String METHOD_TEXT = "text";

	// Attributes
	protected final static String ATTRIBUTE_METHOD = "method";	
	protected final static String ATTRIBUTE_INDENT = "indent";
	protected final static String ATTRIBUTE_OMIT_XML = "omit-xml-declaration";
	protected final static String ATTRIBUTE_STANDALONE = "standalone";
	protected final static String ATTRIBUTE_ENCODING = "encoding";
	protected final static String ATTRIBUTE_VERSION = "version";
	protected final static String ATTRIBUTE_CDATA_ELEMENTS = "cdata-section-elements";

	protected final static String ATTRIBUTE_DOCTYPE_PUBLIC = "doctype-public";
	protected final static String ATTRIBUTE_DOCTYPE_SYSTEM = "doctype-system";
	protected final static String ATTRIBUTE_MEDIA_TYPE = "media-type";

	// Values
	protected final static String VALUE_ON = "yes";
	protected final static String VALUE_OFF = "no";


	/**
	 * Parsed form of cdata-section-elements; null until getCDATAElements first reads it, edited in
	 * place by setCDATAElement and reset by revertChangedAttribute.
	 */
	protected Vector _cdataElements = null;

	
	public Output(XMLElement parentElement, Element node)
	{
		super(parentElement, node);	
	}

	/**
	 * Returns the output method, defaulting to "xml".
	 */
	public String getMethod()
	{
		// The "xml" default covers both a missing node and a missing attribute; any present value,
		// even one outside the three constants, is returned unchanged.
		Node myNode = getNode();
		if (myNode != null)
		{

			// Get the string
			String method = getAttributeValue(ATTRIBUTE_METHOD);
			if (method == null)
			{
				return METHOD_XML;
			}
			else return method;
		}

		return METHOD_XML;
	}

	public void setMethod(String value)
	{
		setAttributeValue(ATTRIBUTE_METHOD, value);
	}

	public boolean setMethod(UndoStack undoStack, String newValue)
	{
		// The last argument is the action key stored with the undo entry; the boolean comes
		// straight from setAttributeValue.
		return setAttributeValue(undoStack, ATTRIBUTE_METHOD, newValue, "output.method");		
	}
	

	public void setIndentOn(UndoStack undoStack)
	{
		setAttributeValue(undoStack, ATTRIBUTE_INDENT, VALUE_ON, "output.indenton");
	}

	public void setIndentOn()
	{
		setAttributeValue(ATTRIBUTE_INDENT, VALUE_ON);
	}	
	

	public void setIndentOff(UndoStack undoStack)
	{
		setAttributeValue(undoStack, ATTRIBUTE_INDENT, VALUE_OFF, "output.indentoff");
	}

	public void setIndentOff()
	{
		setAttributeValue(ATTRIBUTE_INDENT, VALUE_OFF);
	}	

	public boolean isIndentOn()
	{
		// Only the exact string "yes" counts as on; an absent attribute, "no" or other text such
		// as "YES" all give false.
		String value = getAttributeValue(ATTRIBUTE_INDENT);
		if (value != null)
		{
			if (value.equals(VALUE_ON))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isStandalone()
	{
		String value = getAttributeValue(ATTRIBUTE_STANDALONE);
		if (value != null)
		{
			if (value.equals(VALUE_ON))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * False writes "no" rather than removing the attribute, so the stylesheet keeps
	 * standalone="no".
	 */
	public void setStandalone(boolean isStandalone)
	{
		if (isStandalone)
		{
			setAttributeValue(ATTRIBUTE_STANDALONE, VALUE_ON);
		} else
		{
			setAttributeValue(ATTRIBUTE_STANDALONE, VALUE_OFF);
		}
	}


	public void setStandalone(UndoStack undoStack, boolean isStandalone)
	{
		if (isStandalone)
		{
			setAttributeValue(undoStack, ATTRIBUTE_STANDALONE, VALUE_ON, "output.standaloneon");
		} else
		{
			setAttributeValue(undoStack, ATTRIBUTE_STANDALONE, VALUE_OFF, "output.standaloneoff");
		}
	}	
	

	public String getMediaType()
	{
		return getAttributeValue(ATTRIBUTE_MEDIA_TYPE);
	}

	public boolean setMediaType(UndoStack undoStack, String value)	
	{
		// Unlike the plain setMediaType, which calls setAttributeValue, this path goes through
		// setAttributeEmptyDisallowed and returns its result.
		return setAttributeEmptyDisallowed(undoStack, ATTRIBUTE_MEDIA_TYPE, value, "output.mediatype");
	}
	
	
	public void setMediaType(String value)
	{
		setAttributeValue(ATTRIBUTE_MEDIA_TYPE, value);
	}

	public void resetMediaType()
	{
		removeAttribute(ATTRIBUTE_MEDIA_TYPE);
	}


	public boolean hasOmitXMLDeclaration()
	{
		String strValue = getAttributeValue(ATTRIBUTE_OMIT_XML);
		if (strValue != null)
		{
			if (strValue.equals(VALUE_ON))
			{
				return true;
			}
		}
		return false;
	}

	public void setOmitXMLDeclaration(boolean omit)
	{
		if (omit)
		{
			setAttributeValue(ATTRIBUTE_OMIT_XML, VALUE_ON);
		} else
		{
			setAttributeValue(ATTRIBUTE_OMIT_XML, VALUE_OFF);
		}
	}


	public void setOmitXMLDeclaration(UndoStack undoStack, boolean omit)
	{
		if (omit)
		{
			setAttributeValue(undoStack, ATTRIBUTE_OMIT_XML, VALUE_ON, "output.omitxmldeclon");
		} else
		{
			setAttributeValue(undoStack, ATTRIBUTE_OMIT_XML, VALUE_OFF, "output.omitxmldecloff");
		}
	}	
	
	
	public Vector getCDATAElements()
	{

		// Not read from the attribute yet ?
		if (_cdataElements == null)
		{

			// Get it
			String value = getAttributeValue(ATTRIBUTE_CDATA_ELEMENTS);
			// Parsed only on the first call; later calls return this same Vector, so edits made
			// through it are what setCDATAElement writes back.
			_cdataElements = Utility.spaceDelimitedToVector(value);
		}
		return _cdataElements;
	}

	/**
	 * Adds elementName when elementOn is true and it is not yet listed, and removes it when it is
	 * listed; in every other case newValue stays null and the attribute is not touched.
	 */
	public void setCDATAElement(String elementName, boolean elementOn)
	{
		Vector v = getCDATAElements();
		String newValue = null;
		if (elementOn)
		{
			boolean bAdd = true;
			if (v != null)
			{
				if (v.contains(elementName))
				{
					bAdd = false;
				}
			}

			// Can we add it ?
			if (bAdd)
			{
				// The code allows the parsed list to be null, so a new Vector is made before the
				// first add.
				if (_cdataElements == null)
				{
					_cdataElements = new Vector();
				}
				_cdataElements.addElement(elementName);

				newValue = Utility.vectorToSpaceDelimited(_cdataElements);
			}
		} else
		{
			if (v != null)
			{
				if (v.contains(elementName) == true)
				{
					_cdataElements.removeElement(elementName);
					newValue = Utility.vectorToSpaceDelimited(_cdataElements);
				}
			}
		}
		// Example: with "pre code" cached, turning off "code" writes "pre"; turning off "pre" next
		// gives an empty string, so the attribute is removed instead of being set empty.
		if (newValue != null)
		{

			// Not empty
			if (newValue.length() > 0)
			{
				setAttributeValue(ATTRIBUTE_CDATA_ELEMENTS, newValue);
			} else
			{
				removeAttribute(ATTRIBUTE_CDATA_ELEMENTS);
			}
		}
	}

	/**
	 * Same list edit as the plain overload, but the write is recorded on the undo stack; returns
	 * false when the name was already in the requested state.
	 */
	public boolean setCDATAElement(UndoStack undoStack, String elementName, boolean elementOn)
	{
		Vector v = getCDATAElements();
		String newValue = null;
		if (elementOn)
		{
			boolean bAdd = true;
			if (v != null)
			{
				if (v.contains(elementName))
				{
					bAdd = false;
				}
			}

			// Can we add it ?
			if (bAdd)
			{
				if (_cdataElements == null)
				{
					_cdataElements = new Vector();
				}
				_cdataElements.addElement(elementName);

				newValue = Utility.vectorToSpaceDelimited(_cdataElements);
			}
		} else
		{
			if (v != null)
			{
				if (v.contains(elementName) == true)
				{
					_cdataElements.removeElement(elementName);
					newValue = Utility.vectorToSpaceDelimited(_cdataElements);
				}
			}
		}
		
		if (newValue != null)
		{
			return setAttributeEmptyDisallowed(undoStack, ATTRIBUTE_CDATA_ELEMENTS, newValue, "output.cdataelements");
		}
		
		return false;
	}	
	

	public boolean isCDATAElement(String elementName)
	{
		Vector v = getCDATAElements();
		boolean bResult = false;
		if (v != null)
		{
			bResult = v.contains(elementName);
		}
		return bResult;
	}

	/**
	 * Inserts a new output element as the first child of the given element.
	 */
	public static Output createOutput(XMLElement parentXMLElement, Element parentElement)
	{		
		Document doc = parentElement.getOwnerDocument();
		Node firstChild = parentElement.getFirstChild();
		Node newNode = null;

		// Make the new node
		String tagName = null;

		// The new element takes the parent's prefix, so a parent named xsl:stylesheet gives
		// xsl:output; with no prefix the tag is plain output.
		String prefix = parentElement.getPrefix();
		if (prefix != null)
		{		
			tagName = prefix + ":" + ELEMENT_NAME;
		}
		else
		{
			tagName = ELEMENT_NAME;
		}
		// Each insert goes before the node added just before it: the newline first, then the
		// element before the newline, then a tab before the element. The result is tab, output,
		// newline, old first child. With no children, firstChild is null and insertBefore appends.
		newNode = parentElement.insertBefore(doc.createTextNode("\n"), firstChild);		
		Element outputElement  = doc.createElementNS("http://www.w3.org/1999/XSL/Transform", tagName);
		newNode = parentElement.insertBefore(outputElement, newNode);		
		parentElement.insertBefore(doc.createTextNode("\t"), newNode);
		
		return new Output(parentXMLElement, outputElement);
	}

	public String getEncoding()
	{
		return getAttributeValue(ATTRIBUTE_ENCODING);
	}	
	
	public void setEncoding(String encoding)
	{
		// No undo entry here, and the boolean from setAttributeEmptyDisallowed is dropped.
		setAttributeEmptyDisallowed(ATTRIBUTE_ENCODING, encoding);
	}
	
	public boolean setEncoding(UndoStack undoStack, String encoding)
	{
		return setAttributeEmptyDisallowed(undoStack, ATTRIBUTE_ENCODING, encoding, "output.encoding");
	}

	public String getDoctypePublic()
	{
		return getAttributeValue(ATTRIBUTE_DOCTYPE_PUBLIC);
	}
	
	public void setDoctypePublic(String doctype)
	{
		setAttributeValue(ATTRIBUTE_DOCTYPE_PUBLIC, doctype);
	}
	
	/**
	 * The plain doctype setters use setAttributeValue, while these undo variants use
	 * setAttributeEmptyDisallowed.
	 */
	public boolean setDoctypePublic(UndoStack undoStack, String doctype)
	{
		return setAttributeEmptyDisallowed(undoStack, ATTRIBUTE_DOCTYPE_PUBLIC, doctype, "output.pubdoctype");
	}	
	
	public String getDoctypeSystem()
	{
		return getAttributeValue(ATTRIBUTE_DOCTYPE_SYSTEM);
	}	
	
	public void setDoctypeSystem(String doctype)
	{
		setAttributeValue(ATTRIBUTE_DOCTYPE_SYSTEM, doctype);
	}
	
	public boolean setDoctypeSystem(UndoStack undoStack, String doctype)
	{
		return setAttributeEmptyDisallowed(undoStack, ATTRIBUTE_DOCTYPE_SYSTEM, doctype, "output.sysdoctype");
	}	

	/**
	 * Only cdata-section-elements has a cached copy in this class, so only that name resets the
	 * cache and the next getCDATAElements re-parses the attribute; previousValue is not used here.
	 */
	public void revertChangedAttribute(String attributeName, String previousValue)
	{

		// Drop the cached list so it is re-read from the attribute
		if (attributeName.equals(ATTRIBUTE_CDATA_ELEMENTS))
		{
			_cdataElements = null;
		}
	}
}
