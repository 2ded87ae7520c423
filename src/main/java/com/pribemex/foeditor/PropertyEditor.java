/*
 * Tracks one selected node for an attribute-editing panel and collects pending edits to its
 * attributes, its element attributes and its text. edit picks editAttributeSet or editDOMNode by
 * the argument's type. Each loads the node's current attribute map, clears pending changes and
 * records the name, namespace, context and parent; passing the same node again keeps the existing
 * state. The put*Change methods compare a value with the current map, push an undo entry holding
 * the old value, then store the new value in a map that callers read back. Registered
 * AttributesView objects are kept by name and are reset, enabled, updated or given an editor
 * together.
 */
package com.pribemex.foeditor;

import com.pribemex.foeditor.ae.AttributesView;
import com.pribemex.foeditor.ae.Contexts;
import com.pribemex.undo.UndoStack;
import com.pribemex.xml.ElementAddChildChange;
import com.pribemex.xml.ElementAttrSetAttributeChange;
import com.pribemex.xml.ElementAttributeChange;
import com.pribemex.xml.ElementRemoveChildChange;
import com.pribemex.xml.ElementValueChange;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLDOMNodeUndoElement;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLUndoElement;
import com.pribemex.xsl.transformations.Attribute;
import com.pribemex.xsl.transformations.AttributeSet;
import com.pribemex.xslt.Editor;
import com.pribemex.xslt.StylesheetElement;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PropertyEditor
{
	public final static String NAMESPACE_XSLFO = "http://www.w3.org/1999/XSL/Format";
	public final static String NAMESPACE_XSLT = "http://www.w3.org/1999/XSL/Transform";
	public final static String NAMESPACE_XMLNS = "http://www.w3.org/2000/xmlns/";
	public final static String NAMESPACE_FOX = "http://xml.apache.org/fop/extensions";
	public final static String NAMESPACE_APACHE_XSLT = "http://xml.apache.org/xslt";

	/**
	 * Attributes under edit: the node's attribute map, or the set's own Attribute entries for an
	 * attribute set; null when nothing is loaded.
	 */
	protected NamedNodeMap m_currentValues;
	/**
	 * For an attribute set, the attributes of the set's own element; null for a plain node, which
	 * hasElementProperties reports.
	 */
	protected NamedNodeMap	m_currentElementValues;
	/**
	 * Pending attribute values by name, created on first use; a null value marks an attribute that
	 * had a value and is to have none.
	 */
	protected Map m_newValues;
	protected Map m_newElementValues;
	/**
	 * True when m_currentValues holds Attribute entries, whose names come from Attribute.getName
	 * instead of getNodeName.
	 */
	protected boolean m_isAttributeNodeMap;
	/**
	 * The value "attribute-set" sends pushUndoChange down its attribute-set branch.
	 */
	protected String m_nodeName;
	protected String m_nodeNamespaceURI;
	protected Editor m_editor;
	protected Contexts.Context m_context;
	protected Hashtable m_attributesViews;
	protected Element m_parentElement;
	protected String m_elementName;
	protected Node m_node;
	/**
	 * Pending text for the node; null means no text change is pending.
	 */
	protected String m_nodeValue;
	protected UndoStack m_undoStack = new UndoStack();
	/**
	 * Argument of the last edit call when it is an XMLUndoElement, used as the undo target instead
	 * of a fresh wrapper.
	 */
	protected XMLUndoElement m_undoElement;

	public PropertyEditor()
	{
		m_currentValues = null;
		m_currentElementValues = null;
		m_newValues = null;
		m_newElementValues = null;
		m_isAttributeNodeMap = false;
		m_attributesViews = null;

		// Field initialisers run before this body, so m_undoStack exists when clear calls
		// resetChanges.
		clear();
	}

	/**
	 * Returns true only when the argument names a different node from the one already loaded;
	 * AttributeSet is tested before XMLElement, and any other type throws
	 * IllegalArgumentException.
	 */
	public boolean edit(Object o)
	{
		boolean retValue = false;

		if (o instanceof AttributeSet)
		{
			retValue = editAttributeSet((AttributeSet)o);
		}
		else if (o instanceof XMLElement)
		{
			retValue = editDOMNode(((XMLElement)o).getDOMNode());
		}
		else if (o instanceof StylesheetElement)
		{
			retValue = editDOMNode(((StylesheetElement)o).getNode());
		}
		else if (o instanceof Node)
		{
			retValue = editDOMNode((Node)o);
		}
		else
		{
			throw new IllegalArgumentException();
		}

		// m_undoElement is set only after the edit call. A bare Node leaves it null, so
		// pushUndoChange wraps the DOM node instead.
		if (o instanceof XMLUndoElement)
		{
			m_undoElement = (XMLUndoElement)o;
		}
		else
		{
			m_undoElement = null;
		}

		return retValue;
	}

	/**
	 * Loads the set unless its DOM node is already loaded, in which case pending changes are kept;
	 * m_undoElement still holds the previous object until edit sets it afterwards.
	 */
	public boolean editAttributeSet(AttributeSet attrSet)
	{
		boolean bNew = !attrSet.getDOMNode().equals(m_node);
		
		if (bNew)
		{
			m_node = attrSet.getDOMNode();
			
			m_currentValues = attrSet.getAttributes();
			m_currentElementValues = m_node.getAttributes();
			
			resetChanges();
			
			m_elementName = attrSet.getName();
			
			// Fixed name, so undo entries for this set become ElementAttrSetAttributeChange.
			m_nodeName = "attribute-set";
			m_nodeNamespaceURI = NAMESPACE_XSLT;			
			m_context = Contexts.contextOfXMLElement(attrSet);
			
			m_isAttributeNodeMap = true;		
			// The set's parent node is cast to Element, so the set must sit inside another
			// element.
			m_parentElement = (Element)m_node.getParentNode();			
		}
		
		return bNew;
	}

	public boolean editDOMNode(Node node)
	{
		boolean bNew = !node.equals(m_node);

		if (bNew)
		{		
			m_currentValues = node.getAttributes();
			m_currentElementValues = null;
			
			resetChanges();
			
			m_node = node;
			m_elementName = null;
			
			// getLocalName is null for nodes made with DOM Level 1 methods and for most
			// non-element nodes; the node name, such as "#text", is used then.
			m_nodeName = node.getLocalName();
	
			if (m_nodeName == null)
			{
				m_nodeName = node.getNodeName();
			}
			
			m_nodeNamespaceURI = node.getNamespaceURI();
			
			m_context = Contexts.contextOfNode(node);
			
			m_isAttributeNodeMap = false;
			// The document element's parent is the document node, so it has no parent element.
			m_parentElement = (node.getParentNode() instanceof Element) ? (Element)node.getParentNode() : null;
		}
		
		return bNew;
	}

	/**
	 * True when exactly one of the new value and the current attribute is null, or both exist and
	 * differ; false when both are null or equal, or when nothing is loaded. For example, an absent
	 * attribute with new value "" counts as changed. Only the current map is compared, not a
	 * pending value.
	 */
	public boolean hasPropertyChanged(String propertyName, String newValue)
	{
		if (!isValid())
		{
			return false;
		}

		Node attributeNode = m_currentValues.getNamedItem(propertyName);

		if ((newValue != null) && (attributeNode != null))
		{
			if (!newValue.equals(attributeNode.getNodeValue()))
			{
				return true;
			}
		}
		else if (((newValue == null) && (attributeNode != null)) || ((newValue != null) && (attributeNode == null)))
		{
			return true;
		}

		return false;
	}

	/**
	 * An absent attribute whose new value equals nullEquivalant counts as unchanged; for instance,
	 * with nullEquivalant "normal", an absent attribute set to "normal" gives false. A present
	 * attribute is compared as usual.
	 */
	public boolean hasPropertyChangedWithEquivalant(String propertyName, String newValue, String nullEquivalant)
	{
		if (!isValid())
		{
			return false;
		}

		Node attributeNode = m_currentValues.getNamedItem(propertyName);

		if ((attributeNode == null) && (newValue != null) && (newValue.equals(nullEquivalant)))
		{
			return false;
		}

		return hasPropertyChanged(propertyName, newValue);
	}

	protected void putPropertyValue(String propertyName, String newValue)
	{
		if (m_newValues == null)
		{
			m_newValues = new HashMap();
		}

		m_newValues.put(propertyName, newValue);
	}

	public void putPropertyChange(String propertyName, String newValue)
	{
		if (hasPropertyChanged(propertyName, newValue))
		{
			// The undo entry takes its old value from the current map, so repeated edits of one
			// name each push an entry with the same original value.
			pushUndoChange(propertyName);
			putPropertyValue(propertyName, newValue);
		}
	}

	public void putPropertyChangeWithEquivalant(String propertyName, String newValue, String nullEquivalant)
	{
		if (hasPropertyChangedWithEquivalant(propertyName, newValue, nullEquivalant))
		{
			pushUndoChange(propertyName);
			putPropertyValue(propertyName, newValue);
		}
	}

	/**
	 * Plain nodes use the object passed to edit when it was an XMLUndoElement, or else a wrapper
	 * round the DOM node. The attribute-set branch casts m_undoElement to AttributeSet, so the set
	 * must have been loaded through edit.
	 */
	protected void pushUndoChange(String propertyName)
	{
		Node attributeNode = m_currentValues.getNamedItem(propertyName);
		String oldValue = null;

		if (attributeNode != null)
		{
			oldValue = attributeNode.getNodeValue();
		}

		if (!m_nodeName.equals("attribute-set"))
		{
			if (m_undoElement != null)
			{
				m_undoStack.push(new ElementAttributeChange(m_undoElement, propertyName, oldValue));
			}
			else
			{
				m_undoStack.push(new ElementAttributeChange(new XMLDOMNodeUndoElement(getDOMNode()), propertyName, oldValue));
			}
		}
		else
		{
			m_undoStack.push(new ElementAttrSetAttributeChange((AttributeSet)m_undoElement, propertyName, oldValue));
		}
	}

	public Map getPropertyChanges()
	{
		return m_newValues;
	}

	public String getValue(String attributeName)
	{
		Node node = m_currentValues.getNamedItem(attributeName);

		if (node != null)
		{
			return node.getNodeValue();
		}
		else
		{
			return null;
		}
	}

	public boolean containsValue(String attributeName)
	{
		return (getValue(attributeName) != null);
	}

	/**
	 * index must be below getNumberOfAttributes, since item returns null beyond the end.
	 */
	public String getNameAtIndex(int index)
	{
		Node aNode = m_currentValues.item(index);
		
		if (!m_isAttributeNodeMap)
		{
			return aNode.getNodeName();
		}
		else
		{
			return ((Attribute)aNode).getName();
		}
	}
	
	/**
	 * Linear scan that returns the first matching index, or -1 when no name matches.
	 */
	public int getIndexOfItemWithName(String name)
	{
		if (!m_isAttributeNodeMap)
		{
			for (int index = 0; index < m_currentValues.getLength(); index++)
			{
				Node aNode = m_currentValues.item(index);
				
				if (aNode.getNodeName().equals(name))
				{
					return index;
				}
			}			
		}
		else
		{
			for (int index = 0; index < m_currentValues.getLength(); index++)
			{
				Node aNode = m_currentValues.item(index);
				
				if (((Attribute)aNode).getName().equals(name))
				{
					return index;
				}
			}						
		}
		return -1;
	}

	public String getValueAtIndex(int index)
	{
		// item returns null for an index out of range, giving a null result here.
		Node node = m_currentValues.item(index);

		if (node != null)
		{
			return node.getNodeValue();
		}
		else
		{
			return null;
		}
	}

	public int getNumberOfAttributes()
	{
		// Gives 0 when nothing is loaded.
		if (m_currentValues != null)
		{
			return m_currentValues.getLength();
		}

		return 0;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("has changes - " + hasChanges());
		buf.append("\nundo stack - ");
		buf.append(m_undoStack.toString());

		if (m_currentValues != null)
		{
			buf.append("\ncurrent values - ");
			buf.append(Utility.namedNodeMapToString(m_currentValues));
		}

		if (m_newValues != null)
		{
			buf.append("\nnew values - ");
			buf.append(m_newValues.toString());
		}

		return buf.toString();
	}

	/**
	 * Discards pending attribute, element-attribute and text changes and empties the undo stack.
	 * The maps are cleared in place, so maps already returned by getPropertyChanges empty too.
	 */
	public void resetChanges()
	{
		if (m_newValues != null)
		{
			m_newValues.clear();
		}
		
		if (m_newElementValues != null)
		{
			m_newElementValues.clear();
		}
		
		m_nodeValue = null;
		
		m_undoStack.popAll();
	}

	/**
	 * Requires a loaded node; m_nodeName is null after clear.
	 */
	public boolean isNodeName(String nodeName)
	{
		return m_nodeName.equals(nodeName);
	}

	public boolean isNodeNamespaceURI(String uri)
	{
		if (m_nodeNamespaceURI != null)
		{
			return m_nodeNamespaceURI.equals(uri);
		}
		else
		{
			return (uri == null);
		}
	}

	public String getNodeNamespaceURI()
	{
		return m_nodeNamespaceURI;
	}
	
	public String getNodeReferenceURI()
	{
		switch (m_node.getNodeType())
		{
			case Node.ELEMENT_NODE:
				String namespace = getNodeNamespaceURI();
			
				if (namespace == null)
				{
					return "#" + m_nodeName;
				}
				else
				{
					return getNodeNamespaceURI() + "#" + m_nodeName;
				}
		
			case Node.CDATA_SECTION_NODE:
				return "http://www.w3.org/XML/#cdata-section";
			
			case Node.TEXT_NODE:
				return "http://www.w3.org/XML/#text";
			
			case Node.COMMENT_NODE:
				return "http://www.w3.org/XML/#comment";
			
			default:
				return null;
		}
	}

	public void setEditor(Editor ed)
	{
		Editor oldEditor = m_editor;
		
		m_editor = ed;
		
		// Views get the new editor unless the old editor equals it; a first editor, or a change to
		// null, is always passed on.
		if ((m_attributesViews != null) && (oldEditor == null || !oldEditor.equals(m_editor)))
		{
			Enumeration enumeration = m_attributesViews.elements();

			while (enumeration.hasMoreElements())
			{
				((AttributesView)enumeration.nextElement()).setEditor(ed);
			}
		}
	}
	
	public final Editor getEditor()
	{
		return m_editor;
	}

	/**
	 * Leaves no node loaded, so isValid is false and the next edit call treats any node as new.
	 */
	public void clear()
	{
		resetChanges();
		
		m_node = null;
		m_undoElement = null;
		m_currentValues = null;
		m_nodeName = null;
		m_nodeNamespaceURI = null;

		m_context = null;
		m_isAttributeNodeMap = false;
		m_parentElement = null;

		if (m_attributesViews != null)
		{
			Enumeration enumeration = m_attributesViews.elements();

			while (enumeration.hasMoreElements())
			{
				((AttributesView)enumeration.nextElement()).reset();
			}
		}
	}

	public Contexts.Context getContext()
	{
		return m_context;
	}

	public void addView(AttributesView aView)
	{
		if (m_attributesViews == null)
		{
			m_attributesViews = new Hashtable();
		}

		// Views are keyed by name, so a later view with the same name replaces the earlier one in
		// the table.
		m_attributesViews.put(aView.getName(), aView);
		aView.setPropertyEditor(this);
	}
	
	public void setEnabledValue(boolean enabled)
	{	
		setEnabled(enabled);
	}		

	public void setEnabled(boolean enabled)
	{
		if (m_attributesViews != null)
		{
			Enumeration enumeration = m_attributesViews.elements();
	
			while (enumeration.hasMoreElements())
			{
				((AttributesView)enumeration.nextElement()).setEnabled(enabled);
			}
		}		
	}

	public boolean isValid()
	{
		return (m_node != null);
	}

	public Element getParentElement()
	{
		return m_parentElement;
	}

	public String getElementName()
	{
		return m_elementName;
	}
	
	public boolean hasElementProperties()
	{
		return (m_currentElementValues != null);
	}
	
	/**
	 * Same rules as hasPropertyChanged but against m_currentElementValues, which is null for plain
	 * nodes, so callers check hasElementProperties first.
	 */
	public boolean hasElementPropertyChanged(String propertyName, String newValue)
	{
		if (!isValid())
		{
			return false;
		}

		Node attributeNode = m_currentElementValues.getNamedItem(propertyName);

		if ((newValue != null) && (attributeNode != null))
		{
			if (!newValue.equals(attributeNode.getNodeValue()))
			{
				return true;
			}
		}
		else if (((newValue == null) && (attributeNode != null)) || ((newValue != null) && (attributeNode == null)))
		{
			return true;
		}

		return false;
	}

	protected void putElementPropertyValue(String propertyName, String newValue)
	{
		if (m_newElementValues == null)
		{
			m_newElementValues = new HashMap();
		}

		m_newElementValues.put(propertyName, newValue);
	}
	
	public void putElementPropertyChange(String propertyName, String newValue)
	{
		if (hasElementPropertyChanged(propertyName, newValue))
		{
			Node attributeNode = m_currentElementValues.getNamedItem(propertyName);
			String oldValue = null;

			if (attributeNode != null)
			{
				oldValue = attributeNode.getNodeValue();
			}

			// Always wraps the DOM node, so the entry targets the set's element rather than the
			// AttributeSet object.
			m_undoStack.push(new ElementAttributeChange(new XMLDOMNodeUndoElement(getDOMNode()), propertyName, oldValue));
			
			putElementPropertyValue(propertyName, newValue);
		}
	}

	public Map getElementPropertyChanges()
	{
		return m_newElementValues;
	}
	
	public String getElementValue(String attributeName)
	{
		Node node = m_currentElementValues.getNamedItem(attributeName);

		if (node != null)
		{
			return node.getNodeValue();
		}
		else
		{
			return null;
		}
	}

	public boolean containsElementValue(String attributeName)
	{
		return (getElementValue(attributeName) != null);
	}

	public boolean hasChanges()
	{
		// A non-empty undo stack counts as a change even when no pending map or text is set, for
		// example after child add or remove entries.
		return hasElementPropertyChanges() || hasPropertyChanges() || hasNodeValueChanged() || hasUndoChanges();
	}

	public boolean hasElementPropertyChanges()
	{
		return ((m_newElementValues != null) && (m_newElementValues.size() > 0));
	}

	public boolean hasUndoChanges()
	{
		return !m_undoStack.isEmpty();
	}

	public boolean hasPropertyChanges()
	{
		return ((m_newValues != null) && (m_newValues.size() > 0));
	}

	public int getNodeType()
	{
		return m_node.getNodeType();
	}

	public String getNodeValue()
	{
		if (getNodeType() == Node.ELEMENT_NODE)
		{
			// Elements report their children serialised by Utility rather than their own node
			// value.
			return Utility.nodeChildrenToString(m_node);
		}
		else
		{
			return m_node.getNodeValue();
		}
	}

	public void setNodeValueChange(String newValue)
	{
		// An entry holding the current text is pushed on each call, even when newValue matches it;
		// nothing is written until performNodeValueChange.
		m_undoStack.push(new ElementValueChange(new XMLDOMNodeUndoElement(getDOMNode()), getNodeValue()));

		m_nodeValue = newValue;
	}

	public boolean hasNodeValueChanged()
	{
		return (m_nodeValue != null);
	}

	/**
	 * Writes the pending text into the DOM and then clears it, leaving the undo stack as it is.
	 */
	public void performNodeValueChange()
	{
		if (getNodeType() == Node.ELEMENT_NODE)
		{
			Utility.setInnerText((Element)m_node, m_nodeValue);
		}
		else
		{
			m_node.setNodeValue(m_nodeValue);
		}

		m_nodeValue = null;
	}

	public boolean hasChildNodesChanged()
	{
		// Judged only by undo entries of those two classes, which code outside this class pushes.
		return (m_undoStack.containsChangeOfClass(ElementAddChildChange.class) || m_undoStack.containsChangeOfClass(ElementRemoveChildChange.class));
	}
	
	public Node getDOMNode()
	{
		return m_node;
	}
	
	public UndoStack getUndoStack()
	{
		return m_undoStack;
	}
	
	/**
	 * Reloads both maps from the attribute set after its entries change; plain DOM nodes need
	 * nothing, as DOM NamedNodeMap objects are live.
	 */
	public void refresh()
	{
		if (m_undoElement instanceof AttributeSet)
		{
			m_currentValues = ((AttributeSet)m_undoElement).getAttributes();
			m_currentElementValues = (((AttributeSet)m_undoElement).getDOMNode()).getAttributes();						
		}		
	}

	public void updateViews()
	{
		if ((m_context != null) && (m_attributesViews != null))
		{
			// Only views named in the context's available list are updated; names with no
			// registered view are skipped.
			Enumeration enumeration = m_context.getAvailableViews().elements();

			while (enumeration.hasMoreElements())
			{
				AttributesView view = (AttributesView)m_attributesViews.get(enumeration.nextElement());
				if (view != null)
				{
					view.update();
				}
			}
		}
	}
}
