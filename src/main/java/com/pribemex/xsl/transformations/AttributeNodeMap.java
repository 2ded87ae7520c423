package com.pribemex.xsl.transformations;

import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class represents the attributes of a namespaced XML node.
 * 
 */
public class AttributeNodeMap extends TreeMap implements NamedNodeMap
{
	/**
	 * Returns The number of nodes in this map.
	 */
  public int getLength()
  {
    return size();
  }


	/**
	 * Retrieves a node specified by name.
	 * @param name The name of a node to retrieve.
	 * @return A node (of any type) with the specified name, or null if the 
	 * specified name did not identify any node in the map.
	 */
  public Node getNamedItem(String name)
  {
    return (Node)get(name);
  }

  
	/**
	 * Retrieves a node by its local name; the namespace URI is ignored.
	 * @param namespaceURI The namespace URI of the node to retrieve.
	 * @param localName The local name of the node to retrieve.
	 * @return Node A node with the specified local name, or null if none exists in the map.
	 */
  public Node getNamedItemNS(String namespaceURI, String localName)
  {
    // Lookup uses the local name only. Nodes that share a local name but have different namespaces
    // collide.
    return (Node)get(localName);
  }

  
	/**
	 * Returns the indexth item in the map. If index is greater than or equal
	 * to the number of nodes in the map, the last node is returned; an empty
	 * map returns null.
	 * @param index Index into the map.
	 * @return The node at the indexth position in the map.
	 */
  public Node item(int index)
  {
    // Indexing is zero-based over the sorted values. For example, with three nodes, index 1
    // returns the second and index 5 returns the third. A negative index returns the first node.
    Iterator iter = values().iterator();
    Node        returnValue = null;
    int         i = 0;
        
    while (iter.hasNext())
    {
      i++;
      returnValue = (Node)iter.next();
            
      if (i > index)
      {
        break;
      }
    }
        
    return returnValue;
  }


	/**
	 * Removes the node specified by name.
	 * @param name The name of the node to remove.
	 * @return The node removed from the map or null if no node with such a name exists.
	 */
  public Node removeNamedItem(String name)
  {
    return (Node)remove(name);
  }

  
	/**
	 * Removes a node by its local name; the namespace URI is ignored.
	 * @param namespaceURI The namespace URI of the node to remove.
	 * @param localName The local name of the node to remove.
	 * @return Node The node removed from the map or null if no node with such a local name exists.
	 */
  public Node removeNamedItemNS(String namespaceURI, String localName)
  {
    return (Node)remove(localName);
  }

  
	/**
	 * Not supported; the map is left unchanged.
	 * @param arg Ignored.
	 * @return Always null.
	 */
  public Node setNamedItem(Node arg)
  {
    // Entries can only be added through the TreeMap put() inherited by this class.
    return null;
  }

  
	/**
	 * Not supported; the map is left unchanged.
	 * @param arg Ignored.
	 * @return Always null.
	 */
  public Node setNamedItemNS(Node arg)
  {
    return null;
  }
}
