/*
 * Loads a menu definition XML bundled with the application into a tree of MenuItem objects, then
 * uses those items to edit DOM documents from a context menu. The shared instance is built when
 * the class loads: it reads the bundle's ContextMenus.xml, and each top-level menuitem element
 * becomes a MenuItem that parses its own value fragment, include and exclude XPath lists, and
 * nested items. Callers register items by integer tag through setTagValue. They then pass that tag
 * and a selected node to validateMenuItem, to decide whether the item applies, or to
 * performFromContext or appendChildFromContext, to insert the item's value under undo. A lookup by
 * tag finds nothing until setTagValue has been called for that tag.
 */
package com.pribemex.foeditor;

import com.apple.cocoa.foundation.NSBundle;
import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Parser;
import com.pribemex.xml.Utility;

import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContextMenus {
  // Protected class variables
  protected static final String NAMESPACE =
    "http://scruffyware.com/foeditor/contextmenus"; 
  protected static final String ELEMENT_SUBMENU = "submenu";
  protected static final String ELEMENT_MENUITEM = "menuitem";
  protected static final String ELEMENT_CONTEXT = "context";
  protected static final String ELEMENT_EXCLUDE_CONTEXT = "exclude-context";
  protected static final String ELEMENT_VALUE = "value";
  protected static final String ELEMENT_EXCLUDE = "exclude";
  protected static final String ELEMENT_INCLUDE = "include";
  protected static final String ATTRIBUTE_ID = "id";
  protected static final String ATTRIBUTE_SELECT = "select";
  protected static final String ATTRIBUTE_TYPE = "type";
  protected static final String ATTRIBUTE_TAG = "tag";
  /**
   * Created during class initialization, so the bundle file is read and parsed the first time the
   * class is used; a failed parse is only printed, leaving the menu list empty or partly filled.
   */
  protected static final ContextMenus _globalContextMenus = new ContextMenus();
  // Protected instance variables
  protected Vector _submenus = new Vector();
  /**
   * Maps Integer tags to MenuItem; filled only through setTagForMenuItem, never by parsing the
   * definition file.
   */
  protected Hashtable _menuTagMap = new Hashtable();

  /**
   * Gathers every menuitem element in the context-menus namespace anywhere beneath the given
   * element, nested ones included, into one flat list of MenuItem.
   */
  public class Submenu {
    // Protected instance variables
    protected String _id;
    protected String _title;
    protected int _tag;
    protected Vector _menuItems = null;

    // Public constructor
    public Submenu(Element anElement) {
      // getAttribute yields an empty string, not null, when the id attribute is absent.
      _id = anElement.getAttribute(ATTRIBUTE_ID);
      parseMenuItems(anElement.getElementsByTagNameNS(NAMESPACE, ELEMENT_MENUITEM));
    }

    // Public instance methods
    public String getTitle() {
      return _title;
    }

    public int getTag() {
      return _tag;
    }

    public String getId() {
      return _id;
    }

    public Vector getMenuItems() {
      return _menuItems;
    }

    // Protected instance methods
    protected void parseMenuItems(NodeList menuItemList) {
      // _menuItems stays null rather than empty when no menuitem element is found, so callers must
      // check for null.
      if (menuItemList.getLength() > 0) {
        _menuItems = new Vector();

        for (int i = 0; i < menuItemList.getLength(); i++) {
          Element anElement = (Element)menuItemList.item(i);

          _menuItems.add(new MenuItem(anElement));
        }
      }
    }

    public String toString() {
      return new StringBuffer()
        .append("submenu(")
        .append(getId())
        .append(") ")
        .append(_menuItems)
        .toString();
    }
  }

  /**
   * One entry parsed from a menuitem element: a plain item carries a value fragment and XPath
   * conditions, a menu carries child items, and a separator carries neither.
   */
  public class MenuItem {
    // Public class variables
    public static final int ACTION_APPEND_CHILD = 1;
    public static final int ACTION_INSERT_AFTER = 2;
    public static final int MENU_TYPE_ITEM = 1;
    public static final int MENU_TYPE_MENU = 2;
    public static final int MENU_TYPE_SEPARATOR = 3;
    protected static final String TYPE_SEPARATOR = "separator";
    protected static final String TYPE_MENU = "menu";
    // Protected instance variables
    protected String _id;
    /**
     * Stays -1 until a tag attribute or setTagValue supplies a tag.
     */
    protected int _tag = -1;
    protected int _menuType = MENU_TYPE_ITEM;
    protected DocumentFragment _value;
    protected Vector _excludePaths = null;
    protected Vector _includePaths = null;
    protected int _actionType = ACTION_APPEND_CHILD;
    protected Vector _subItems = null;

    // Public constructor
    public MenuItem(Element domElement) {
      Attr attrib = domElement.getAttributeNode(ATTRIBUTE_ID);

      if (attrib != null) {
        _id = attrib.getNodeValue(); 
      } else {
        _id = null;
      }

      attrib = domElement.getAttributeNode(ATTRIBUTE_TAG);

      if (attrib != null) {
        // A non-integer tag throws NumberFormatException out of the constructor; parseDocument
        // catches it, so entries after the bad one are never added.
        _tag = Integer.parseInt(attrib.getNodeValue());
      }

      attrib = domElement.getAttributeNode(ATTRIBUTE_TYPE);

      if (attrib != null) {
        // Any other type value, or no type attribute at all, leaves the entry a plain item.
        if ( attrib.getNodeValue().equals(TYPE_MENU)) {
          _menuType = MENU_TYPE_MENU;
        } else if (attrib.getNodeValue().equals(TYPE_SEPARATOR)) {
          _menuType = MENU_TYPE_SEPARATOR;
        }
      }

      if (_menuType == MENU_TYPE_ITEM) {
        // getElementsByTagNameNS searches all descendants, so a value element at any depth counts,
        // and only the first one found is used.
        NodeList valueList = domElement.getElementsByTagNameNS(NAMESPACE, ELEMENT_VALUE);

        if (valueList.getLength() > 0) {
          parseValue((Element)valueList.item(0));
        } else {
          _value = null;
        }

        // Every exclude and include element beneath the item is gathered, and each contributes its
        // select attribute as an XPath expression.
        NodeList excludeList = domElement.getElementsByTagNameNS(NAMESPACE, ELEMENT_EXCLUDE);

        parseExcludePaths(excludeList);

        NodeList includeList = domElement.getElementsByTagNameNS(NAMESPACE, ELEMENT_INCLUDE);

        parseIncludePaths(includeList);
      } else if (_menuType == MENU_TYPE_MENU) {
        // A menu reads only its direct children, matched by qualified node name, so menuitem
        // elements written with a prefix are skipped.
        parseMenuItems(domElement);
      }
    }

    // Public instance methods
    public Vector getSubItems() {
      return _subItems;
    }

    public String getId() {
      return _id;
    }

    public boolean isSeparator() {
      return _menuType == MENU_TYPE_SEPARATOR;
    }

    public boolean isMenu() {
      return _menuType == MENU_TYPE_MENU;
    }

    public int getActionType() {
      return _actionType;
    }

    public int getTag() {
      return _tag;
    }

    public void setTagValue(int tag) {
      _tag = tag;
      // Registration goes into the shared instance, not the instance that parsed this item, and a
      // later item with the same tag replaces the earlier one in the map.
      ContextMenus.sharedContextMenus().setTagForMenuItem(tag, this);
    }

    protected void parseExcludePaths(NodeList excludeElements) {
      for (int i = 0; i < excludeElements.getLength(); i++) {
        Node aNode = excludeElements.item(i);

        if (_excludePaths == null) {
          _excludePaths = new Vector();
        }

        // An exclude element without a select attribute contributes an empty string.
        _excludePaths.add(((Element)aNode).getAttribute(ATTRIBUTE_SELECT));
      }
    }

    public Vector performValueAction(Element anElement, UndoStack undoStack) {
      // Any action other than insert-after falls back to appending the value as a child of
      // anElement.
      if (_actionType == ACTION_INSERT_AFTER) {
        return insertAfterValue(anElement, undoStack);
      } else {
        return appendChildValue(anElement, undoStack);
      }
    }

    protected void parseIncludePaths(NodeList includeElements) {
      for (int i = 0; i < includeElements.getLength(); i++) {
        Node aNode = includeElements.item(i);

        if (_includePaths == null) {
          _includePaths = new Vector();
        }

        _includePaths.add(((Element)aNode).getAttribute(ATTRIBUTE_SELECT));
      }
    }

    protected void parseValue(Element anElement) {
      String actionValue = anElement.getAttribute("action");

      // Only the exact value insert-after changes the action; any other value, or a missing
      // attribute, keeps append-child.
      if (! actionValue.equals("") && actionValue.equals("insert-after")) {
        _actionType = ACTION_INSERT_AFTER;
      }

      _value = anElement.getOwnerDocument().createDocumentFragment();
      // appendChild moves each child of the value element, less the whitespace that lays them
      // out, out of the menu definition document into the fragment.
      for (Node child = anElement.getFirstChild(); child != null; ) {
        // The next sibling must be read before appendChild, because moving the child detaches it
        // and its own next-sibling link no longer leads back into the value element.
        Node next = child.getNextSibling();

        // Whitespace-only nodes stay behind in the definition document.
        if (! Utility.isWhitespace(child)) {
          _value.appendChild(child);
        }
        child = next;
      }
    }

    protected void parseMenuItems(Element anElement) {
      NodeList children = anElement.getChildNodes();

      if (children.getLength() > 0) {
        _subItems = new Vector();

        for (int i = 0; i < children.getLength(); i++) {
          Node childNode = children.item(i);

          if (childNode.getNodeType() == Node.ELEMENT_NODE) {
            if (childNode.getNodeName().equals(ELEMENT_MENUITEM)) {
              _subItems.add(new MenuItem((Element)childNode));
            }
          }
        }
      }
    }

    public Vector appendChildValue(Element anElement, UndoStack undoStack) {
      // Returns null when the item has no value fragment, for example a menu, a separator, or an
      // item without a value element.
      if (_value != null) {
        Utility.NodeHelper nodeHelper = new Utility.NodeHelper(anElement);

        nodeHelper.setUndoStack(undoStack);

        return nodeHelper.appendChildDocumentFragment(_value);
      }

      return null;
    }

    public Vector insertAfterValue(Element anElement, UndoStack undoStack) {
      if (_value != null) {
        Utility.NodeHelper nodeHelper = new Utility.NodeHelper(anElement);

        nodeHelper.setUndoStack(undoStack);

        return nodeHelper.insertAfterDocumentFragment(_value);
      }

      return null;
    }

    public boolean isValidContext(Node contextNode) {
      // An item with no conditions applies to every element.
      if (_excludePaths == null && _includePaths == null) {
        return true;
      }      

      boolean returnValue = false;
      CachedXPathAPI xpathAPI = new CachedXPathAPI();

      if (_includePaths != null) { 
        for (int i = 0; i < _includePaths.size(); i++) {
          try {
            String selectValue = (String)_includePaths.elementAt(i);

            // Each expression is evaluated with the context node as its starting point and the
            // document element as the namespace node, so prefixes in the expression resolve
            // through the document element's namespace declarations.
            NodeList list = xpathAPI.selectNodeList(contextNode, selectValue,
                                                    contextNode.getOwnerDocument().getDocumentElement());

            // One matching include is enough; if includes exist and none of them matches, the
            // result stays false.
            if (list.getLength() > 0) {
              returnValue = true;

              break;
            }
          } catch (TransformerException ex) {
            // An expression that fails is printed and treated as matching nothing.
            ex.printStackTrace();
          }
        } 
      } else {
        returnValue = true;
      }

      // Excludes override includes: with include self::block and exclude ancestor::table, a block
      // inside a table is rejected even though the include matched.
      if (_excludePaths != null) {
        for (int i = 0; i < _excludePaths.size(); i++) {
          try {
            String selectValue = (String)_excludePaths.elementAt(i);

            NodeList list = xpathAPI.selectNodeList(contextNode, selectValue,
                                                    contextNode.getOwnerDocument().getDocumentElement());

            if (list.getLength() > 0) {
              return false;
            }            
          } catch (TransformerException ex) {
            ex.printStackTrace();
          }
        } 
      }

      return returnValue;
    }

    public String toString() {
      return new StringBuffer()
        .append("menuitem(")
        .append(getId())
        .append(", excludes=")
        .append(_excludePaths)
        .append(", includes=")
        .append(_includePaths)
        .append(")")
        .toString();
    }
  }

  /**
   * Identifies a kind of node by its namespace URI and local name.
   */
  public class Context {
    // Protected instance variables
    protected String _namespace;
    protected String _nodeName;

    // Public constructor
    public Context(Element anElement) {
      _namespace = anElement.getNamespaceURI();
      _nodeName = anElement.getLocalName();
    }

    // Public instance methods
    public String getNamespaceURI() {
      return _namespace;
    }

    public String getNodeName() {
      return _nodeName;
    }

    public boolean equal(Node contextNode) {
      // Compares local names, not qualified names, so two nodes with different prefixes for the
      // same namespace are treated as equal.
      return _namespace.equals(contextNode.getNamespaceURI()) &&
        _nodeName.equals(contextNode.getLocalName());
    }

    public String toString() {
      return new StringBuffer()
        .append("context(")
        .append(getNamespaceURI())
        .append(", ")
        .append(getNodeName())
        .append(")")
        .toString();
    }
  }

  // Public constructor
  public ContextMenus() {
    // Finds ContextMenus.xml in the application's main bundle and hands the resulting path
    // straight to the parser.
    String path = NSBundle.mainBundle().pathForResource("ContextMenus", "xml");

    parseDocument(path);
  }

  // Protected instance methods
  protected void parseDocument(String path) {
    Parser parser = new Parser();

    try {
      Document domDocument = parser.parseFile(path);

      // The parser signals failure by returning null rather than throwing, so its error log is
      // printed and the menu list is left unchanged.
      if (domDocument != null) {
        parseSubmenus(domDocument.getDocumentElement());
      } else {
        System.err.println(parser.getErrorLog());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void parseSubmenus(Element domElement) {
    NodeList children = domElement.getChildNodes();

    if (children.getLength() > 0) {
      // Replaces the empty vector set by the field initializer; only direct menuitem children of
      // the root, matched by qualified name, become entries.
      _submenus = new Vector();

      for (int i = 0; i < children.getLength(); i++) {
        Node childNode = children.item(i);

        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
          if (childNode.getNodeName().equals(ELEMENT_MENUITEM)) {
            _submenus.add(new MenuItem((Element)childNode));
          }
        }
      }
    }
  }

  // Public instance methods
  public Vector getSubmenus() {
    return _submenus;
  }

  public String toString() {
    if (_submenus != null) {
      return _submenus.toString();
    }

    return "none";
  }

  // Public class methods
  public static ContextMenus sharedContextMenus() {
    return _globalContextMenus;
  }

  public void setTagForMenuItem(int tag, MenuItem menuItem) {
    _menuTagMap.put(new Integer(tag), menuItem);
  }

  public MenuItem getMenuItemWithTag(int tag) {
    return (MenuItem)_menuTagMap.get(new Integer(tag));
  }

  public boolean validateMenuItem(int tag, Node contextNode) {
    // Only element nodes can be validated; text, comments and other node types always disable the
    // item.
    if (contextNode.getNodeType() != Node.ELEMENT_NODE) {
      return false;
    }

    MenuItem theItem = getMenuItemWithTag(tag); 

    if (theItem != null) {
      return theItem.isValidContext(contextNode);
    }

    // A tag never registered through setTagValue disables the item.
    return false;
  }

  /**
   * Appends as a child regardless of the item's action attribute, and returns null for a
   * non-element node, an unknown tag, or an item without a value.
   */
  public Vector appendChildFromContext(int tag, Node contextNode, UndoStack undoStack) {
    if (contextNode.getNodeType() != Node.ELEMENT_NODE) {
      return null;
    }

    MenuItem theItem = getMenuItemWithTag(tag); 
    Vector theResult = null;

    if (theItem != null) {
      theResult = theItem.appendChildValue((Element)contextNode, undoStack);
    }

    return theResult;
  }

  public Vector appendChildFromContext(int tag, Node contextNode) {
    // Passes null as the undo stack.
    return appendChildFromContext(tag, contextNode, null);
  }

  /**
   * Follows the item's action, either inserting after the context node or appending to it, and
   * returns null in the same cases as appendChildFromContext.
   */
  public Vector performFromContext(int tag, Node contextNode, UndoStack undoStack) {
    if (contextNode.getNodeType() != Node.ELEMENT_NODE) {
      return null;
    }

    MenuItem theItem = getMenuItemWithTag(tag); 
    Vector theResult = null;

    if (theItem != null) {
      theResult = theItem.performValueAction((Element)contextNode, undoStack);
    }

    return theResult;
  }
}
