package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;
import com.pribemex.xslt.Editor;

import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a xsl:key element in a XSLT document.
 * 
 */
public class Key extends XMLNamedElement
{
	public static final String ELEMENT_NAME = "key";
	
	protected static final String ATTRIBUTE_MATCH = "match";
	protected static final String ATTRIBUTE_USE   = "use";
	
	
	/**
	 * Constructor for Key.
	 * 
	 * @param parentElement The parent of the key
	 * @param node The xsl:key node.
	 */
  public Key(XMLElement parentElement, Node node)
  {
    super(parentElement, (Element)node);
  }
  
  public String getMatch()
  {
    return getAttributeValue(ATTRIBUTE_MATCH);
  }
  
  public String getUse()
  {
    return getAttributeValue(ATTRIBUTE_USE);
  }
	
	
	/**
	 * Gets all Key objects in the document.
	 * 
	 * @param parentElement The parent of the key.
	 * @return The Map of key names.
	 */
	public static TreeMap getAllKeys(XMLElement parentElement)
	{        
    // Each call creates new Key objects. Keys with the same name keep only the last one in
    // document order, sorted by name.
    Document      doc = parentElement.getDOMDocument();
    TreeMap       map = new TreeMap();
    NodeList      keyList = doc.getDocumentElement().getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", ELEMENT_NAME);

    for (int i=0; i < keyList.getLength(); i++)
    {
      Key aKey = new Key(parentElement, keyList.item(i));

      map.put(aKey.getName(), aKey);
    }

    return map;
	}
	
  /**
   * Creates a new key, and appends it to the end of the document element.
   * 
   * @param parentElement This is the stylesheet element
   * @param name The name of the new key.
   */
  public static Key createNewKey(XMLElement parentElement, String name)
  {
    UndoStack         undoStack = parentElement.getUndoStack();    
    // Created first but pushed only after the node is in the document, so undo holds a single add
    // step for the new key.
    UndoChange        addChange = new AddKeyChange((Editor)parentElement, name);
		Document					document = parentElement.getDOMDocument();
		Element    				docElement = document.getDocumentElement();        
    String            prefix = docElement.getPrefix();
    String            tagName;
    
    if (prefix != null)
    {
      // Place the new element in the same namespace as its parent:
      tagName = prefix + ":" + ELEMENT_NAME;
    }
    else
    {
      tagName = ELEMENT_NAME;
    }

    Node newNode = document.createElementNS("http://www.w3.org/1999/XSL/Transform", tagName);
    Key  newKey  = new Key(parentElement, newNode);

    if (undoStack != null)
    {
      // Undo is paused so that the initial name is not recorded as a rename. The name is set
      // before the node is attached.
      undoStack.disableUndo();
    }
    
    newKey.setName(name);

    if (undoStack != null)
    {
      undoStack.enableUndo();
    }
    
    // The key is appended at the end of the document element, after any other children.
    Utility.appendChildIndented(docElement, newNode, "\t", false, false);

    if (undoStack != null)
    {
      undoStack.push(addChange);
    }
    
    return newKey;
  }
  
  /**
   * Overloaded over XMLElement.setName to handle the undo case.
   * 
   * @param newName The new name being set.
   */
  public void setName(String newName)
  {    
    // Renames through the undo-aware setName, labelling the action "key.rename".
    setName(newName, "key.rename");
  }
  

  /**
   * Notifies the parent element when the name attribute has been reverted.
   *
   * @param attributeName The attribute name.
   * @param previousValue The previous attribute value.
   */
  public void revertChangedAttribute(String attributeName, String previousValue)
  {
    // Only a reverted "name" triggers notification. The parent is given the old name, so it can
    // re-key anything indexed by name.
    if (attributeName.equals("name"))
    {
      getParentElement().xmlElementRenamed(this, previousValue);
    }
  }
  
  
	/**
	 * Removes the Key node from it's parent, recording the removal for undo.
	 */
  public void removeFromDOM()
  {
    UndoStack undoStack = getUndoStack();
    
    // The removal is recorded before the node is detached, and only when an undo stack exists.
    if (undoStack != null)
    {
      undoStack.push(new RemoveKeyChange((Editor)getParentElement(), this));
    }
    
    super.removeFromDOM();
  }
}
