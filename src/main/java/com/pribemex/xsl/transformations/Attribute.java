package com.pribemex.xsl.transformations;

import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLNamedElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

/**
 * This class represents a xsl:attribute element in a XSLT document.  It currently does not implement
 * the complete attribute interface.
 * 
 */
public class Attribute extends XMLNamedElement implements Attr
{
	/**
	 * A string containing the element name.
	 */
	public static final String ELEMENT_NAME = "attribute";
	
	/**
	 * A string containing the default attribute name.
	 */
	private static final String UNTITLED_ATTRIBUTE = "untitled";
	
	/**
	 * Constructor for Attribute
	 * 
	 * @param containedInSet The containing node.
	 * @param node The attribute node.
	 */
  public Attribute(AttributeSet containedInSet, Node node)
  {
    // The node must be an Element; any other node type makes this cast throw ClassCastException.
    super(containedInSet, (Element)node);
  }
  
   
	/**
	 * Adds a node to the end of the list of children of this node.
	 * @param newChild The node to add.
	 * @return Node The node added.
	 */
  public Node appendChild(Node newChild)
  {
    return getDOMNode().appendChild(newChild);
  }
  
  
	/**
	 * Returns a duplicate of this node, i.e., serves as a generic copy constructor for nodes.
	 * @param deep Whether to recursively clone the subtree under the specified node. 
	 * @return Node The duplicate node.
	 */
  public Node cloneNode(boolean deep)
  {
    return getDOMNode().cloneNode(deep);
  }
  
  
	/**
	 * @return NodeList A NodeList that contains all children of this node. 
	 */
  public NodeList getChildNodes()
  {
    return getDOMNode().getChildNodes();
  }
  
  
	/**
	 * @return Node The first child of this node.
	 */
  public Node getFirstChild()
  {
    return getDOMNode().getFirstChild();
  }

  
	/**
	 * @return Node The last child of this node. 
	 */
  public Node getLastChild()
  {
    return getDOMNode().getLastChild();
  }
  
  
	/**
	 * @return String The local part of the qualified name of this node. 
	 */
  public String getLocalName()
  {
    return getDOMNode().getLocalName();
  }
  

	/**
	 * @return String The namespace URI of this node, or null if it is unspecified. 
	 */
  public String getNamespaceURI()
  {
    return getDOMNode().getNamespaceURI();
  }
  

	/**
	 * @return Node The node immediately following this node. 
	 */
  public Node getNextSibling()
  {
    return getDOMNode().getNextSibling();
  }
  

	/**
	 * @return String The name of this node, depending on its type.
	 */
  public String getNodeName()
  {
    return getDOMNode().getNodeName();
  }


	/**
	 * @return short A code representing the type of the underlying object. 
	 */
  public short getNodeType()
  {
    return getDOMNode().getNodeType();
  }


	/**
	 * @return Document The Document object associated with this node. 
	 */
  public Document getOwnerDocument()
  {
    return getDOMNode().getOwnerDocument();
  }


	/**
	 * @return Node The parent of this node. 
	 */
  public Node getParentNode()
  {
    return getDOMNode().getParentNode();
  }


	/**
	 * @return String The namespace prefix of this node, or null if it is unspecified. 
	 */
  public String getPrefix()
  {
    return getDOMNode().getPrefix();
  }


	/**
	 * @return Node The node immediately preceding this node. 
	 */
  public Node getPreviousSibling()
  {
    return getDOMNode().getPreviousSibling();
  }
  
  		
	/**
	 * Returns whether this node (if it is an element) has any attributes.
	 * @return boolean true if this node has any attributes, false otherwise.  
	 */
  public boolean hasAttributes()
  {
    return getDOMNode().hasAttributes();
  }


	/**
	 * Returns whether this node has any children.
	 * @return boolean true if this node has any children, false otherwise. 
	 */
  public boolean hasChildNodes()
  {
    return getDOMNode().hasChildNodes();
  }

  
	/**
	 * Inserts the node newChild before the existing child node refChild.
	 * @param newChild The node to insert.
	 * @param refChild The reference node, i.e., the node before which the new node must be inserted. 
	 * @return Node The node being inserted. 
	 */
  public Node insertBefore(Node newChild, Node refChild)
  {
    return getDOMNode().insertBefore(newChild, refChild);
  }


	/**
	 * Tests whether the DOM implementation implements a specific
	 * feature and that feature is supported by this node.
	 * @param feature The name of the feature to test. This is the same name 
	 * which can be passed to the method hasFeature on DOMImplementation.
	 * @param version The version number of the feature to test.
	 * @return boolean Returns true if the specified feature is supported on this node,
	 * false otherwise.
	 */
  public boolean isSupported(String feature, String version)
  {
    return getDOMNode().isSupported(feature, version);
  }
  
  
	/**
	 * Puts all Text nodes in the full depth of the sub-tree underneath this 
	 * Node, including attribute nodes, into a "normal" form where only markup 
	 * (e.g., tags, comments, processing instructions, CDATA sections, and entity 
	 * references) separates Text nodes, i.e., there are neither adjacent Text nodes 
	 * nor empty Text nodes.
	 */
  public void normalize()
  {
    getDOMNode().normalize();
  }

  
	/**
	 * This attribute returns the value of the attribute.
	 * @return String The attribute value, as a string.
	 */
  public String getNodeValue()
  {
    // The value comes from getValue(), not from the DOM node, so the node-value and value
    // accessors always agree.
    return getValue();
  }

  
	/**
	 * @return Node The node replaced.
	 * @param newChild The new node to put in the child list.
	 * @param oldChild The node being replaced in the list. 
	 */
  public Node replaceChild(Node newChild, Node oldChild)
  {
    return getDOMNode().replaceChild(newChild, oldChild);
  }


	/**
	 * This attribute sets the value of the attribute.
	 * @param nodeValue The attribute value.
	 */
  public void setNodeValue(String nodeValue)
  {
    // This writes through setValue(), so it takes the same path as a direct value change.
    setValue(nodeValue);
  }

  
	/**
	 * @param prefix The namespace prefix of this node.
	 */
  public void setPrefix(String prefix)
  {
    getDOMNode().setPrefix(prefix);
  }


	/**
	 * @return Element The xsl:attribute element backing this attribute.
	 */
  public Element getOwnerElement()
  {
    // Returns the backing xsl:attribute element itself. There is no separate owner element,
    // because this object wraps an element.
    return getDOMElement();
  }


	/**
	 * Always true for an xsl:attribute element.
	 * @return boolean Always true. 
	 */
  public boolean getSpecified()
  {
    return true;
  }


	/**
	 * Always false: an xsl:attribute element is not declared of type ID.
	 * @return boolean Always false.
	 */
  public boolean isId()
  {
    return false;
  }


	/**
	 * @return TypeInfo The type information of the backing element.
	 */
  public TypeInfo getSchemaTypeInfo()
  {
    return ((Element)getDOMNode()).getSchemaTypeInfo();
  }


	/**
	 * @return String The absolute base URI of this node.
	 */
  public String getBaseURI()
  {
    return getDOMNode().getBaseURI();
  }


	/**
	 * @param other The node to compare against.
	 * @return short How the other node is positioned relative to this node.
	 */
  public short compareDocumentPosition(Node other)
  {
    return getDOMNode().compareDocumentPosition(other);
  }


	/**
	 * @return String The attribute value, as getNodeValue gives it.
	 */
  public String getTextContent()
  {
    return getValue();
  }


	/**
	 * @param textContent The attribute value, set as setNodeValue sets it.
	 */
  public void setTextContent(String textContent)
  {
    setValue(textContent);
  }


	/**
	 * @param other The node to test.
	 * @return boolean Whether other is the backing node.
	 */
  public boolean isSameNode(Node other)
  {
    return getDOMNode().isSameNode(other);
  }


	/**
	 * @param namespaceURI The namespace URI to look for.
	 * @return String The prefix bound to it, or null.
	 */
  public String lookupPrefix(String namespaceURI)
  {
    return getDOMNode().lookupPrefix(namespaceURI);
  }


	/**
	 * @param namespaceURI The namespace URI to test.
	 * @return boolean Whether it is the default namespace.
	 */
  public boolean isDefaultNamespace(String namespaceURI)
  {
    return getDOMNode().isDefaultNamespace(namespaceURI);
  }


	/**
	 * @param prefix The prefix to look for.
	 * @return String The namespace URI bound to it, or null.
	 */
  public String lookupNamespaceURI(String prefix)
  {
    return getDOMNode().lookupNamespaceURI(prefix);
  }


	/**
	 * @param arg The node to compare with.
	 * @return boolean Whether the backing node equals arg.
	 */
  public boolean isEqualNode(Node arg)
  {
    return getDOMNode().isEqualNode(arg);
  }


	/**
	 * @param feature The name of the feature.
	 * @param version The version number of the feature.
	 * @return Object The object that implements the feature, or null.
	 */
  public Object getFeature(String feature, String version)
  {
    return getDOMNode().getFeature(feature, version);
  }


	/**
	 * @param key The key of the data.
	 * @param data The data to keep, or null to remove it.
	 * @param handler The handler to call when the node is cloned, imported or renamed.
	 * @return Object The data that was kept under key before.
	 */
  public Object setUserData(String key, Object data, UserDataHandler handler)
  {
    return getDOMNode().setUserData(key, data, handler);
  }


	/**
	 * @param key The key of the data.
	 * @return Object The data kept under key, or null.
	 */
  public Object getUserData(String key)
  {
    return getDOMNode().getUserData(key);
  }


	/**
	 * Creates an Attribute that has as it's node, an untitled element. The new element will have
	 * a prefix if the parent node has one.  It will also be inserted at the end of the passed in
	 * AttributeSet.  It is assumed that a check has already been made to make sure that there isn't 
	 * already an  'untitled' attribute node.
	 * 
	 * @param set The set in which to create.
	 * @return The newly created untitled attribute.
	 */
	static Attribute createUntitledAttribute(AttributeSet set)
	{
		// Always uses the name "untitled" and leaves the content empty. The caller must first
		// check that the set has no "untitled" entry.
		return createAttribute(set, UNTITLED_ATTRIBUTE, null);	
	}
	
	
	/**
	 * Creates an Attribute that has as it's node, a named element. The new element will have
	 * a prefix if the parent node has one.  It will also be inserted at the end of the passed in
	 * AttributeSet.
	 * 
	 * @param set The set in which to create.
	 * @param attributeName The name of the new attribute.
	 * @param value The text content of the new attribute, or null for none.
	 * 
	 * @return The newly created attribute.
	 */
	static Attribute createAttribute(AttributeSet set, String attributeName, String value)
	{
		// Builds the element and appends it to the set's DOM node only. The set's name map is not
		// updated here, so callers (createUntitled, setAttribute) must add the result themselves.
		Node parentNode = set.getDOMNode();
    String tagName = ELEMENT_NAME;
    // The new element reuses the parent's prefix. For example, a parent "xsl:attribute-set" gives
    // "xsl:attribute". An unprefixed parent gives plain "attribute". The namespace URI is always
    // the XSLT one.
    String prefix = parentNode.getPrefix();
    
    if (prefix != null)
    {
      // Place the new element in the same namespace as its parent:
      tagName  =  prefix + ":" + tagName;
    }
		
		Element e = parentNode.getOwnerDocument().createElementNS(
      				"http://www.w3.org/1999/XSL/Transform", tagName);
      
		e.setAttribute("name", attributeName);
		
		// A null value leaves the element with no text content.
		if (value != null)
		{
			Utility.setInnerText(e, value);
		}
		
		Utility.appendChildIndented(parentNode, e, "\t", false, false);
		
		return new Attribute(set, e);
	}
}
