package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a xsl:import element in a XSLT document.
 * 
 */
public class Import extends XMLElement
{
	public static final String ELEMENT_NAME = "import";
	
	protected static final String ATTRIBUTE_HREF = "href";
  
	
	/**
	 * Constructor for Import.
	 * 
	 * @param parentElement The parent of the import.
	 * @param node The xsl:import node.
	 */
  public Import(XMLElement parentElement, Node node)
  {
    super(parentElement, (Element)node);
  }
  
  public String getHref()
  {
    return getAttributeValue(ATTRIBUTE_HREF);
  }

  public void setHref(String href)
  {
    setAttributeValue(ATTRIBUTE_HREF, href, "import.href");
  }

  /**
   * Creates a new untitled xsl:import node, and inserts it after the last existing xsl:import node
   * (or as the first child), returning the new Import object.
   */
  public static Import appendUntitled(XMLElement parentElement)
  {
  	Document					xsltDocument = parentElement.getDOMDocument();
    UndoStack         undoStack = parentElement.getUndoStack();
		Element    				docElement = xsltDocument.getDocumentElement();
    Node              importNode;
    Node              firstNonImportNode;
    NodeList          nodeList = docElement.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform",
                                                                   Import.ELEMENT_NAME);

		// The new import goes straight after the last existing xsl:import. If that import is the
		// last child, the reference node is null. With no imports, it goes before the first child,
		// which is also null for an empty stylesheet.
		if (nodeList.getLength() != 0)
    {
      // Create new xsl:import after last xsl:import node:
      firstNonImportNode = nodeList.item(nodeList.getLength() - 1).getNextSibling();
    }
    else
    {
      // Create first xsl:import node before first child node:
      firstNonImportNode = docElement.getFirstChild();
    }
    
    String tagName;
    String prefix = docElement.getPrefix();
    
    if (prefix != null)
    {
      // Place the new element in the same namespace as its parent:
      tagName = prefix + ":" + Import.ELEMENT_NAME;
    }
    else
    {
      tagName = Import.ELEMENT_NAME;
    }
    
    importNode = xsltDocument.createElementNS("http://www.w3.org/1999/XSL/Transform", tagName);
    
        
    // Undo is paused so that setting the default href is not recorded as a separate step. No undo
    // entry is pushed for the insert itself.
    if (undoStack != null)
    {
      undoStack.disableUndo();      
    }
    
    Import theImport = new Import(parentElement, importNode);
    
    // The href is set on the node before it is inserted into the document.
    theImport.setHref("untitled.xsl");
    
    if (undoStack != null)
    {
      undoStack.enableUndo();      
    }    
 
    Utility.insertBeforeIndented(docElement, importNode, firstNonImportNode, "\t", false, false);
    
    return theImport;
  }
}
