/*
 * Answers, for a DOM node being edited, a Context that says which of its attributes are supported
 * or key, and which editing views apply. A single shared Contexts is built on first use by reading
 * FOEditorAEcontext.xml from the main bundle. The root element yields the document-wide default,
 * view groups become named vectors of view names, and each namespace entry becomes a Namespace
 * with its own default context plus one ElementContext per configured element. Lookups go from
 * namespace URI to element name, falling back first to the namespace default and then to the
 * document default. Contexts resolve their view group through the shared instance's view-group
 * table.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.foundation.NSBundle;
import com.pribemex.xml.Parser;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Contexts {
	
	/**
	 * Read-only answers for one configuration entry; attribute views query it, e.g.
	 * KeepsBreaksView disables a break popup when isAttributeSupported answers false.
	 */
	public interface Context {
		/** is the attribute supported in this context 
		*/
		public boolean isAttributeSupported(String attributeName);
		
		/** does this context have unsupported attributes */
		public boolean hasUnsupportedAttributes();
		
		/** does this context have key attributes */
		public boolean hasKeyAttributes();
		
		/** is this attribute a key attribute */
		public boolean isKeyAttribute(String attributeName);
		
		/** returns the set of 'views' available for this
		* context.
		*/
		public Vector getAvailableViews();
		
		/** returns the namespace of this element */
		public String getNamespaceURI();
	}

	
	/**
	 * Context for a whole namespace, or, with a null namespace, for the whole document. It
	 * restricts nothing, so every attribute is supported and none is a key. Its views come from
	 * the shared instance even though each object belongs to the Contexts that built it.
	 */
	public class DefaultContext implements Context {
		String m_viewGroup;
		Namespace m_namespace;
		
		public DefaultContext(Namespace ns, Element element) {
			// A namespace or document root names its group in default-view-group, while element
			// entries use view-group through the protected constructor.
			m_viewGroup = element.getAttribute(DEFAULT_VIEW_GROUP);
			m_namespace = ns;
		}
		
		protected DefaultContext(Namespace ns, String viewGroup) {
			m_viewGroup = viewGroup;
			m_namespace = ns;
		}
		
		/** returns the view group associated with this context
		*/
		public String getViewGroup() {
			return m_viewGroup;
		}
		
		/** by default, every attribute in this context is supported */
		public boolean isAttributeSupported(String attributeName)
			{return true;}
		
		/** does this context have unsupported attributes */
		public boolean hasUnsupportedAttributes()
			{return false;}
		
		/** does this context have key attributes */
		public boolean hasKeyAttributes()
			{return false;}
		
		/** is this attribute a key attribute */
		public boolean isKeyAttribute(String attributeName)
			{return false;}
		
		/** returns the set of 'views' available for this
		context.
		*/
		public Vector getAvailableViews()
			{return Contexts.getAvailableViews(m_viewGroup);}
		
		/** the document-wide default has no namespace, and answers null */
		public String getNamespaceURI()
			{return m_namespace != null ? m_namespace.getName() : null;}
		
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append("[namespace=");
			buf.append(getNamespaceURI());
			buf.append(",view-group=");
			buf.append(m_viewGroup);
			buf.append(",views=");
			buf.append(getAvailableViews().toString());
			buf.append("]");
			return buf.toString();
		}
	}
	
	/**
	 * Context for one configured element name within a namespace, narrowing the default by a list
	 * of unsupported attributes and naming key attributes. Both vectors stay null until a first
	 * name is found, so hasUnsupportedAttributes and hasKeyAttributes answer true only when at
	 * least one name was listed.
	 */
	public class ElementContext extends DefaultContext implements Context {
		String m_name;
		Vector m_keyAttributeNames;
		Vector m_unsupportedAttributes;
		
		public ElementContext(Namespace ns, Element element) {
			// The view group comes from this entry's view-group attribute, not from
			// default-view-group.
			super(ns, element.getAttribute(VIEW_GROUP));
			m_name = element.getAttribute("name");
			m_unsupportedAttributes = null;
			m_keyAttributeNames = null;
			parseAttributeSettings(element);
		}
		
		/** this is needed so we can lookup a string, while iterating
		over the various elements in a namespace 
		*/
		public String getName()
			{return m_name;}
		
		/** is the attribute supported in this context 
		*/
		public boolean isAttributeSupported(String attributeName) {
			// Only listed names are refused; anything else falls through to the default, which
			// accepts every attribute.
			if (m_unsupportedAttributes != null) {
				if (m_unsupportedAttributes.contains(attributeName))
					return false;
			}
			return super.isAttributeSupported(attributeName);
		}
		
		/** does this context have unsupported attributes */
		public boolean hasUnsupportedAttributes() {
			return m_unsupportedAttributes != null;
		}
		
		/** does this context have key attributes */
		public boolean hasKeyAttributes() {
			return m_keyAttributeNames != null;
		}
		
		/** is this attribute a key attribute */
		public boolean isKeyAttribute(String attributeName) {
			if (m_keyAttributeNames != null)
				return m_keyAttributeNames.contains(attributeName);
			return false;
		}

		
		/**
		 * Names come from every attribute element under any unsupported-attributes element, and
		 * from every key element, at any depth below the entry, because getElementsByTagName
		 * searches all descendants. Each name is the string Utility.nodeChildrenToString builds
		 * from that element's children; a name listed twice is stored twice.
		 */
		protected void parseAttributeSettings(Element rootElement) {
			NodeList listUnsupported = rootElement.getElementsByTagName("unsupported-attributes");
			for (int i = 0; i < listUnsupported.getLength(); i++) {
				Element elementUnsupported = (Element) listUnsupported.item(i);
				NodeList listAttribute = elementUnsupported.getElementsByTagName("attribute");
				for (int j = 0; j < listAttribute.getLength(); j++) {
					Element elementAttribute = (Element) listAttribute.item(j);
					if (m_unsupportedAttributes == null)
						m_unsupportedAttributes = new Vector();
					m_unsupportedAttributes.add(
						Utility.nodeChildrenToString(elementAttribute));
				}
			}
			
			NodeList listKeys = rootElement.getElementsByTagName("key");
			for (int i = 0; i < listKeys.getLength(); i++) {
				Element anElement = (Element) listKeys.item(i);
				if (m_keyAttributeNames == null)
					m_keyAttributeNames = new Vector();
				m_keyAttributeNames.add(Utility.nodeChildrenToString(anElement));
			}
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append(super.toString());
			if (m_unsupportedAttributes != null) {
				buf.append(", unsupported=");
				buf.append(m_unsupportedAttributes.toString());			
			}
			return buf.toString();
		}
	}
	
	/**
	 * One namespace entry, reported by its uri attribute; element contexts are stored by name, so
	 * a later entry with the same name replaces an earlier one.
	 */
	private class Namespace {
		String m_uri;
		DefaultContext m_defaultContext;
		Hashtable m_elements;

		
		public Namespace(Element rootElement) {
			m_uri = rootElement.getAttribute("uri");
			// The default context is built before the elements, so it exists whatever
			// parseElements finds.
			m_defaultContext = new DefaultContext(this, rootElement);
			m_elements = new Hashtable();
			parseElements(rootElement);
		}
		
		protected void addElement(ElementContext element) {
			m_elements.put(element.getName(), element);
		}
		
		public Context getElementContext(String elementName)
			{return (Context) m_elements.get(elementName);}
			
		public Context getDefaultContext()
			{return m_defaultContext;}
		
		public String getDefaultViewGroup() 
			{return m_defaultContext.getViewGroup();}
		
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append("[default=");
			buf.append(m_defaultContext);
			buf.append(", ");
			buf.append(m_elements.toString());
			buf.append("]");
			return buf.toString();
		}
		
		public String getName()
			{return m_uri;}
		
		protected void parseElements(Element rootElement) {
			// Every element descendant counts, including ones nested inside other element entries.
			NodeList list = rootElement.getElementsByTagName("element");
			for (int i = 0; i < list.getLength(); i++) {
				Element anElement = (Element) list.item(i);
				ElementContext nsElement = new ElementContext(this, anElement);
				addElement(nsElement);
			}
		}		
	}
	
	
	/**
	 * Created by whichever static entry point runs first; the private constructor leaves no other
	 * way to get an instance.
	 */
	protected static Contexts sharedContexts = null;
	protected static final String DEFAULT_VIEW_GROUP="default-view-group";
	protected static final String VIEW_GROUP="view-group";
	
	Hashtable m_namespaces = null;
	Hashtable m_viewGroups = null;
	Hashtable m_defaultContexts = new Hashtable();
	DefaultContext m_defaultContext = null;
	
	private Contexts() {
		m_namespaces = new Hashtable();
		// pathForResource answers null when the bundle has no such file; nothing is then parsed
		// and every lookup returns the null document default.
		String path = NSBundle.mainBundle().pathForResource("FOEditorAEcontext", "xml");
		if (path != null)
			parseDocument(path);
	}
	
	public static Context contextOfNode(Node node) {
		if (sharedContexts == null)
			sharedContexts = new Contexts();
			
		return sharedContexts.getContext(node);
	}
	
	/**
	 * An XMLElement is resolved through its DOM node, so both entry points agree for the same
	 * node.
	 */
	public static Context contextOfXMLElement(XMLElement element) {
		if (sharedContexts == null)
			sharedContexts = new Contexts();
			
		return contextOfNode(element.getDOMNode());
	}
	
	/**
	 * Elements are looked up by local name and namespace URI; text, CDATA and comment nodes use
	 * the default of a pseudo namespace the configuration may declare. Any other node type, such
	 * as an attribute or processing instruction, gets null.
	 */
	protected Context getContext(Node node) {
		Context retContext = null;
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE: 
			retContext = getContext(node.getLocalName(), node.getNamespaceURI());
			break;

		case Node.TEXT_NODE:
			retContext = getDefaultContextNS("http://www.w3.org/XML/#text");
			break;

		case Node.CDATA_SECTION_NODE:
			retContext = getDefaultContextNS("http://www.w3.org/XML/#cdata-section");
			break;

		case Node.COMMENT_NODE:
			retContext = getDefaultContextNS("http://www.w3.org/XML/#comment");
			break;
		}
		return retContext;
	}
	
	protected Context getDefaultContextNS(String namespaceURI) {
		if (m_namespaces == null || namespaceURI == null)
			return m_defaultContext;
			
		Namespace ns = (Namespace) m_namespaces.get(namespaceURI);
		if (ns != null)
			return ns.getDefaultContext();
			
		return m_defaultContext;
	}
	
	
	/**
	 * Resolution order is element entry, then that namespace's default, then the document default.
	 * For example, an element whose namespace is listed but whose name has no entry gets the
	 * namespace default, and an element with no namespace URI gets the document default.
	 */
	protected Context getContext(String elementName, String namespaceURI) {
		if (m_namespaces == null || namespaceURI == null)
			return m_defaultContext;
			
		Namespace ns = (Namespace) m_namespaces.get(namespaceURI);
		if (ns != null) {
			// does it exist for this element name?
			Context element = ns.getElementContext(elementName);
			if (element != null)
				return element;
				
			// return the namespace's default
			return ns.getDefaultContext();
		}
			
		return m_defaultContext;
	}
	
	/**
	 * A null group name, or one with no view-group entry, answers null rather than an empty
	 * vector.
	 */
	protected static Vector getAvailableViews(String viewGroupName) {
		if (sharedContexts == null) {
			sharedContexts = new Contexts();
		}
		
		if (viewGroupName != null)
			return (Vector) sharedContexts.m_viewGroups.get(viewGroupName);
		return null;
	}
	
	/**
	 * The document default is created first, from the root's default-view-group, and view groups
	 * are read before namespaces. Any exception is printed and leaves whatever was built so far.
	 */
	protected void parseDocument(String path) {
		Parser parser = new Parser();
		try {
			Document domDocument = parser.parseFile(path);
			if (domDocument != null) {
				m_defaultContext = new DefaultContext(null, domDocument.getDocumentElement());
				parseViewGroups(domDocument);
				parseNamespaces(domDocument);			
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	protected void parseViewGroups(Document domDocument) {
		m_viewGroups = new Hashtable();
		
		Element listElement;
		// The first pass registers every group found anywhere in the document, so the second pass
		// can resolve extends by name whatever their order.
		NodeList list = domDocument.getElementsByTagName(VIEW_GROUP);
		for (int nIndex = 0; nIndex < list.getLength(); nIndex++) {
			listElement = (Element) list.item(nIndex);
			String name	= listElement.getAttribute("name");
			Vector viewsVector = new Vector();
			m_viewGroups.put(name, viewsVector);
			NodeList viewList = listElement.getElementsByTagName("view");
			for (int j = 0; j < viewList.getLength(); j++) {
				Element viewElement = (Element) viewList.item(j);
				viewsVector.add(Utility.nodeChildrenToString(viewElement));
			}
		}

		// The second pass appends the base group's views after the group's own. For example, if
		// group a lists z and extends b, which lists x and y, a becomes [z, x, y]. The base's
		// views are copied as they stand at that moment, so a chain of extends passes inherited
		// views on only when the base comes earlier in the document.
		for (int nIndex = 0; nIndex < list.getLength(); nIndex++) {
			listElement = (Element) list.item(nIndex);
			String extendViewName = listElement.getAttribute("extends");
			String name = listElement.getAttribute("name");
			if (extendViewName != null) {
				// find the base view
				Vector views = (Vector) m_viewGroups.get(name);
				Vector extendViews = (Vector) m_viewGroups.get(extendViewName);
				if (extendViews != null && views != null) {
					views.addAll(extendViews);
				}
			}
		}	
	}
	
	protected void parseNamespaces(Document domDocument) {
		Namespace ns;
		// A repeated uri replaces the earlier Namespace in the table.
		NodeList listNamespace = domDocument.getElementsByTagName("namespace");
		for (int nIndex = 0; nIndex < listNamespace.getLength(); nIndex++) {
			Element namespaceElement = (Element) listNamespace.item(nIndex);
			ns = new Namespace(namespaceElement);
			m_namespaces.put(ns.getName(), ns);
		}
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(m_viewGroups.toString());
		buf.append('\n');
		buf.append(m_namespaces.toString());
		return buf.toString();
	}
}
