package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;
import com.pribemex.xslt.Editor;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a <xsl:attribute-set> node in a XSLT document.
 * 
 */
public class AttributeSet extends XMLNamedElement
{
	/**
	 * A string containing the element name.
	 */
	public static final String ELEMENT_NAME = "attribute-set";
	
	/**
	 * A string containing the attribute name for use-attribute-sets attributes.
	 */
	public static final String ATTRIBUTE_USE_ATTRIBUTE_SETS = "use-attribute-sets";
	
	/**
	 * A string containing the default name for untitled attributes.
	 */
	private static final String UNTITLED_ATTRIBUTE = "untitled";
	
	/**
	 * A private field containing the list of attributes in the set.
	 */
	private AttributeNodeMap _attributes = null;
	
	/**
	 * A private field containing the list of use-attribute-sets items in the set.
	 */
	private Vector _useAttributeSets = null;
	
	
	/**
	 * Constructor for AttributeSet
	 * 
	 * @param parentElement The parent of the attribute set.
	 * @param theNode The xsl:attribute-set node.
	 */
  public AttributeSet(XMLElement parentElement, Node theNode)
  {
    // The node must be an Element, or the cast throws.
    super(parentElement, (Element)theNode);
  }

  
	/**
	 * Returns the xsl:attribute elements in the set.
	 * @return NamedNodeMap A NamedNodeMap containing the xsl:attribute elements of this set.
	 */
  public NamedNodeMap getAttributes()
  {
    // Put all attribute nodes into the map:
    if (_attributes == null)
    {
      // Built lazily and cached. revertChangedChildNodes() clears it so the next call rebuilds it
      // from the DOM. The search covers all descendants, not just direct children.
      _attributes = new AttributeNodeMap();
        
      Element elemNode = getDOMElement();
      NodeList nodeList = elemNode.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", "attribute");
            
      for (int i=0; i < nodeList.getLength(); i++)
      {
        Attribute newAttribute = new Attribute(this, nodeList.item(i));
        
        // Keyed by name. If two xsl:attribute elements share a name, only the later one in
        // document order stays in the map.
        _attributes.put(newAttribute.getName(), newAttribute);
      }
    }
        
    return _attributes;
  }

  /**
	 * Currently does nothing.
	 *
	 * @param name The name of the attribute.
	 * @param value  The value in string form.
   */
  public void addAttribute(String name, String value)
  {
  }
  
  
	/**
	 * Removes an xsl:attribute element of the set by name.
	 * 
	 * @param name The name of the attribute to remove. 
   */
  public void removeAttribute(String name)
  {
    getAttributes();
    if (_attributes.containsKey(name))
    {
      Attribute attribute = (Attribute)_attributes.remove(name);
      
      if (attribute != null)
      {         
        attribute.removeFromDOM();
      }
    }
  }
  
  
	/**
	 * Removes an xsl:attribute element of the set by index.
	 * 
	 * @param index The index of the attribute to remove. 
   */
  public void removeAtIndex(int index)
  {
    // The index follows alphabetical name order (see AttributeNodeMap.item), not document order.
    // An index past the end removes the last attribute.
    XMLNamedElement   attribute = (Attribute)_attributes.item(index);
    
    attribute.removeFromDOM();
    _attributes.remove(attribute.getName());
  }
  
	/**
	 * Retrieves an xsl:attribute element of the set by name.
	 * 
	 * @param name The name of the attribute to retrieve. 
	 * @return The attribute with the specified name, or null if no such attribute exists.
   */
  public XMLNamedElement getAttributeElement(String name)
  {
    getAttributes();
    if (_attributes.containsKey(name))
    {
      return (Attribute)_attributes.get(name);
    }
    
    return null;
  }
  
  
	/**
	 * Returns a Vector of strings if the use-attribute-sets attribute has been specified in the set. 
	 * 
	 * @return The list of attributes that the attribute set uses.
   */
  public Vector getUseAttributeSets()
  {
    if (_useAttributeSets == null)
    {
      // Cached after the first call, and the setters below modify this cached Vector directly. A
      // cached value of null means the attribute has not been read yet.
      _useAttributeSets = Utility.spaceDelimitedToVector(getAttributeValue(ATTRIBUTE_USE_ATTRIBUTE_SETS));
    }
    
    return _useAttributeSets;
  }

	/**
	 * Returns  a boolean value indicating whether the attribute set uses the specified attribute set.
	 * If the set does not contain the specified attribute set, the return value is false 
	 * 
	 * @param name The name of the attribute set to check.
	 * @return The boolean value indicating whether the set uses the specified attribute set.
	 */
  public boolean isUseAttributeSet(String name)
  {
    Vector useSets = getUseAttributeSets();
    boolean bResult = false;
    
    if (useSets != null)
    {
      bResult = useSets.contains(name);  
    }  
      
    return bResult;
  }

	/**
	 * Changes the attribute set use-attribute-sets attribute, if 'use' is true the named attribute set is added,
   * otherwise any reference to the named attribute set is removed.
   */
  public void setUseAttributeSet(String name, boolean use)
  {
    // v and _useAttributeSets are the same cached Vector, so changes made to one show up in the
    // other.
    Vector  v = getUseAttributeSets();
    String  newValue = null;
    
    // Adding a name that is already listed does nothing. newValue stays null, so the DOM is not
    // touched.
    if (use)
    {
      boolean bAdd = true;
      
      if (v != null)
      {
        if (v.contains(name))
        {
          bAdd = false;
        }
      }
      
      if (bAdd)
      {
        if (_useAttributeSets == null)
        {
          _useAttributeSets = new Vector();
        }        
        _useAttributeSets.addElement(name);
        newValue = Utility.vectorToSpaceDelimited(_useAttributeSets);
      }
    }
    else if (v != null)
    {
      if (v.contains(name))
      {
        _useAttributeSets.removeElement(name);
        newValue = Utility.vectorToSpaceDelimited(_useAttributeSets);
      }
    }
    
    if (newValue != null)
    {
      // If the list is now empty, the attribute is dropped rather than written as an empty string.
      if (newValue.length() > 0)
      {
        setAttributeValue(ATTRIBUTE_USE_ATTRIBUTE_SETS, newValue);
      }
      else
      {
        setAttributeValue(ATTRIBUTE_USE_ATTRIBUTE_SETS, null);
      }
    }    
  }
  
	/**
	 * Drops the cached use-attribute-sets list, which undo may have changed, and tells the parent
	 * of a reverted name.
	 */
  public void revertChangedAttribute(String attributeName, String previousValue)
  {
    _useAttributeSets = null;
    super.revertChangedAttribute(attributeName, previousValue);
  }

  
	/**
	 * Changes the use-attribute-sets attribute at the specified index to the specified name. 
	 * 
	 * @param name The name of the attribute set to use for the given index.
	 * @param atIndex The index to insert the name.
   */
  public void setUseAttributeSetAtIndex(String name, int atIndex)
    throws Exception
  {
    Vector  v = getUseAttributeSets();
    String  newValue = null;
    
    // A null list or an index outside the list throws a plain Exception, and no change is made.
    if ((v != null) && (atIndex >= 0) && (atIndex < v.size()))
    {
      _useAttributeSets.setElementAt(name, atIndex);
      newValue = Utility.vectorToSpaceDelimited(_useAttributeSets);

      if (newValue.length() > 0)
      {
        setAttributeValue(ATTRIBUTE_USE_ATTRIBUTE_SETS, newValue);
      }
      else
      {
        setAttributeValue(ATTRIBUTE_USE_ATTRIBUTE_SETS, null);
      }
    }
    else
    {
      throw new Exception();
    }
  }
  
	/**
	 * Creates an untitled xsl:attribute element in the XSLT file at the end of the set, unless the
	 * set already contains an 'untitled' attribute.
	 * 
	 * @return The newly created untitled XMLNamedElement, or null if one already exists.
	 */  
	public XMLNamedElement createUntitled()
	{
		// The map must be loaded first, because _attributes.put below writes to it directly.
		if (_attributes == null)
		{
			getAttributes();
		}
		if (getAttributeElement(UNTITLED_ATTRIBUTE) == null)
		{
			Attribute result = Attribute.createUntitledAttribute(this);		
			
			// Attribute.createAttribute does not register the new element, so it is added to the
			// map here.
			_attributes.put(result.getName(), result);

			return result;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Updates the map of attributes after an Attribute in the set has been renamed.
   * 
	 * @param attr The renamed attribute.
	 * @param oldName The previous name of the attribute.
	 * @param newName The new name of the attribute.
	 */
	public void renameAttribute(Attribute attr, String oldName, String newName)
	{
		// The entry is re-keyed so lookups by the new name find the same Attribute object.
		_attributes.remove(oldName);
		_attributes.put(newName,  attr);
	}
	
	/**
	 * Re-keys the map when an Attribute in the set is renamed, or its rename is undone.
	 * 
	 * @param element The renamed attribute.
	 * @param oldName The previous name of the attribute.
	 */
	public void xmlElementRenamed(XMLElement element, String oldName)
	{
		getAttributes();
		renameAttribute((Attribute)element, oldName, ((Attribute)element).getName());
	}
  
	/**
	 * Adds the attribute named attributeName to the set with the value 'value'.  If the attribute name does
   * not exist, this method adds a new xsl:attribute element to the set, otherwise the element's value is changed.
	 * 
	 * @param attributeName The name of the new attribute.
	 * @param value The value of the new attribute.
	 */
  public void setAttribute(String attributeName, String value)
  {
    // New attributes are both appended to the DOM and registered in the map.
    Attribute attribute = (Attribute)getAttributes().getNamedItem(attributeName);
    
    if (attribute != null)
    {
      attribute.setValue(value);
    }
    else
    {        
      Attribute newAttribute = Attribute.createAttribute(this, attributeName, value);
      
      _attributes.put(attributeName, newAttribute);
    } 
  }


	/**
	 * Allows several attributes to be changed at once; a null value removes the attribute.
	 *
	 * @param attributeValues A Map containing keys/values pairs of the attribute names and values.
	 */
  public void updateFromMap(Map attributeValues)
  {
    // Entries are applied in the Map's own iteration order. A null value removes the attribute,
    // and any other value sets it.
    Iterator iter = attributeValues.entrySet().iterator(); 
    
    while (iter.hasNext()) 
    { 
      Map.Entry entry = (Map.Entry)iter.next(); 
        
      if (entry.getValue() == null) 
      { 
        removeAttribute((String)entry.getKey()); 
      } 
      else 
      { 
        setAttribute((String)entry.getKey(), (String)entry.getValue()); 
      } 
    }     
  }
    
	/**
	 * Returns an TreeMap of AttributeSet objects contained in the XML file specified by the 
	 * type of the parentElement node, starting from the xsl:stylesheet node.
	 * 
	 * @param parentElement The parent of the attribute set.
	 * @return The Map of attribute set names.
	 */
	public static TreeMap getAllAttributeSets(XMLElement parentElement)
	{
		// Each call wraps every set in a new object. Sets with the same name collapse to the last
		// one in document order, and keys are sorted by name.
		TreeMap map = new TreeMap();

		// Put all attribute sets into the map:
		NodeList nodeList = parentElement.getDOMDocument().getDocumentElement().getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", ELEMENT_NAME);
    
		for (int i=0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			AttributeSet set = new AttributeSet(parentElement, node);
			
			map.put(set.getName(), set);
		}
		
		return map;
	}
	
	         
	/**
	 * Creates a new attribute-set with the given name. The new attribute set is inserted at the end of the document element.
	 * 
	 * @param parentElement The xsl:stylesheet parent of the attribute set.
	 * @param name The name of the new attribute set.
	 * 
	 * @return The newly created AttributeSet.
	 */  
	public static AttributeSet createNamedAttributeSet(XMLElement parentElement, String name)
	{
    UndoStack         undoStack = parentElement.getUndoStack();
		Document					document = parentElement.getDOMDocument();
		Node							parent = document.getDocumentElement();
    String tagName  = ELEMENT_NAME;
    String prefix = parent.getPrefix();
      
    if (prefix != null)
    {
      // Place the new element in the same namespace as its parent:
      tagName  =  prefix + ":" + tagName;
    }
    
    // The add is recorded before the element exists. The record holds only the name, so the new
    // set is found again by that name.
    if (undoStack != null)
    {
      undoStack.push(new AddAttrSetChange((Editor)parentElement, name));
    }
      
    Element e = document.createElementNS("http://www.w3.org/1999/XSL/Transform", tagName);
    e.setAttribute("name", name);    
              
    Utility.appendChildIndented(parent, e, "\t", false, true);
    
    return new AttributeSet(parentElement, e);
	}
    
    
  /**
   * Overloaded over XMLElement.setName to handle the undo case.
   * 
   * @param newName The new name being set.
   */
  public void setName(String newName)
  {    
    // Renames through the undo-aware setName, labelling the action "attrset.rename".
    setName(newName, "attrset.rename");
  }
  
  
  /**
   * Revert the changed child nodes to unchanged.
   */
  public void revertChangedChildNodes()
  {
    // Drops the cached map so getAttributes() rebuilds it from the current DOM.
    _attributes = null;
  }
  

	/**
	 * Removes the AttributeSet node from it's parent, recording the removal for undo.
	 */
  public void removeFromDOM()
  {
    // The removal is recorded before the node is detached, and only when an undo stack exists.
    UndoStack undoStack = getUndoStack();
    
    if (undoStack != null)
    {
      undoStack.push(new RemoveAttrSetChange((Editor)getParentElement(), this));
    }
    
    super.removeFromDOM();
  }
}
