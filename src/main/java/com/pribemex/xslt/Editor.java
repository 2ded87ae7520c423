package com.pribemex.xslt;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Parser;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;
import com.pribemex.xsl.fo.Root;
import com.pribemex.xsl.transformations.AttributeSet;
import com.pribemex.xsl.transformations.Import;
import com.pribemex.xsl.transformations.Key;
import com.pribemex.xsl.transformations.Output;
import com.pribemex.xsl.transformations.Param;
import com.pribemex.xsl.transformations.Variable;
import com.pribemex.xsl.transformations.extensions.Extension;
import com.pribemex.xsl.transformations.extensions.ExtensionLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Manages and encapsulates access to the XSLT document.
 * <p>
 * The objects contained within the DOM document (Templates,
 * Variables, Params, Keys, Attribute Sets etc.) are loaded
 * on demand.
 * <p>
 * Modifications made through the Editor are recorded on the
 * UndoStack maintained by the Editor.
 */
public class Editor extends StylesheetElement {
	/**
	 * The XMLElement wrapper
	 * for the document element.
	 */
	private XMLElement _xsltElement = null;

	/**
	 * The xml version of the
	 * XSLT document.
	 */
	private String _xmlVersion = "1.0";
	/**
	 * The xml encoding (from
	 * the declaration within
	 * the XSLT document).
	 */
	private String _xmlEncoding = "UTF-8";
	/**
	 * The contents of the XSLT document.
	 */
	private String _strXSLT;
	/**
	 * The DOM representation of the XSLT document.
	 */
	private Document _dom = null;

	/**
	 * Indicates whether the formatting objects namespace
	 * is declared on the document element.
	 */
	private boolean _hasFO = false;

	/**
	 * The namespace prefix for the xsl namespace.
	 */
	private String _strXSLTPrefix;
	/**
	 * The namespace prefix for the formatting object
	 * namespace.
	 */
	private String _strFOPrefix;
	/**
	 * Contains all of the instances of attribute sets within the XSLT document.
	 * <br/>Keys into the table are the prefixed names (e.g. "prefix:name").
	 * <br/>Initialised only on demand (e.g. when the getAttributeSets() is called
	 * for the first time).
	 * <br/>
	 * @see #getAttributeSets()
	 */
	private TreeMap _attributeSets = null;
	/**
	 * Contains all of the instances of keys within the XSLT document.
	 * <br/>Keys into the table are the prefixed names (e.g. "prefix:name").
	 * <br/>Initialised only on demand (e.g. when the getKeys() is called
	 * for the first time).
	 * <br/>
	 * @see #getKeys()
	 */
	private TreeMap _keys = null;
	/**
	 * Contains all of the object representations of the templates
	 * within the XSLT document.
	 */
	private TreeMap _templates = null;
	/**
	 * Contains all of the instances of params within the XSLT document.
	 * <br/>Keys into the table are the prefixed names (e.g. "prefix:name").
	 * <br/>Initialised only on demand (e.g. when the getParams() is called
	 * for the first time).
	 * <br/>
	 * @see #getParams()
	 */
	private TreeMap _params = null;
	/**
	 * Contains all of the instances of variables within the XSLT document.
	 * <br/>Keys into the table are the prefixed names (e.g. "prefix:name").
	 * <br/>Initialised only on demand (e.g. when the getVariables() is called
	 * for the first time).
	 * <br/>
	 * @see #getVariables()
	 */
	private TreeMap _variables = null;

	/**
	 * The object representation of the xslfo:root
	 * element within the XSLT document.
	 */
	private Root _xslfoRoot = null;

	/**
	 * The object representation of the output element
	 * within the XSLT document.
	 */
	private Output _xslOutput = null;

	/**
	 * A map of all of the namespaces declared on the root (xsl:stylesheet) element
	 * within the XSLT document.
	 * <br/>
	 * Keys into the map are the namespace prefixes without the ":" (e.g "fo", "xsl").
	 */
	private TreeMap _namespaces = null;

	/**
	 * The prefixes declared in the exclude-result-prefixes
	 * attribute of the stylesheet element.
	 */
	private Vector _excludePrefixes = null;

	/**
	 * The prefixes declared in the extension-element-prefixes
	 * attribute of the stylesheet element.
	 */
	private Vector _extensionPrefixes = null;

	/**
	 * A Vector of objects instantiated from instances of the
	 * xsl:import for each instance of the xsl:import element
	 * within the XSLT document.
	 */
	private Vector _imports = null;

	/**
	 * A counter that is incremented each time a change is made
	 * to the editor.
	 * <br/>It is reset to zero by <code>changesCommitted()</code>.
	 * <br/>
	 */
	protected int _changeCount = 0;

	/**
	 * Component representations of extension elements
	 * within the XSLT document.
	 */
	private Vector _components = null;

	/**
	 * A hash table of the extensions (defined within xsl:extension-element-prefixes).
	 * The hash table key is the namespace prefix of the extension and the
	 * hashtable value is the concrete extension representation.
	 */
	private java.util.Hashtable _extensions = null;

	/**
	 * A list of errors that were encountered during the
	 * parsing of the XSLT document.
	 */
	private String _strErrorLog = null;

	/**
	 * The UndoStack is used to record any modifications that are made
	 * to the XSLT document.
	 * <br/>The UndoStack will be empty to start with but may end up containing
	 * instances of many different UndoChange objects that are registered.
	 */
	private UndoStack _undoStack = new UndoStack();


	public static final String NAMESPACE_XSLFO = "http://www.w3.org/1999/XSL/Format";
	public static final String NAMESPACE_XSLT = "http://www.w3.org/1999/XSL/Transform";
	public static final String NAMESPACE_XMLNS = "http://www.w3.org/2000/xmlns/";
	public static final String NAMESPACE_FOX = "http://xml.apache.org/fop/extensions";
	public static final String NAMESPACE_APACHE_XSLT = "http://xml.apache.org/xslt";
	public static final String NS_PREFIX = "xmlns";
	public static final String NS_PREFIX_LXSLT = "lxslt";
	protected static final String ATTRIBUTE_VERSION = "version";
	protected static final String ATTRIBUTE_EXCLUDE_RESULT_PREFIXES = "exclude-result-prefixes";
	protected static final String ATTRIBUTE_EXTENSION_ELEMENT_PREFIXES = "extension-element-prefixes";

	/**
	 * Indicates whether or not the XSLT document has been successfully parsed.
	 */
	public boolean isValid() {
		return _dom != null;
	}

	public void setContent(String inValue) {
		_strXSLT = inValue;
		// The text is stored before parsing so that determineXMLInfo() reads the new declaration.
		parseDocument();
	}

	public void setContentFromFile(String fileName) {
		parseDocument(fileName);
	}

	public String getContent() {
		if (_dom != null)
			return Utility.toXML(_dom, _xmlVersion, _xmlEncoding);
		else
			return null;
	}

	/**
	 * Indicates whether or not the XSLT document declares the
	 * formatting objects namespace.
	 */
	public boolean hasFormattingObjects() {
		return _hasFO;
	}

	/**
	 * Sets up all of the object data that requires initialisation when
	 * the XSLT document is parsed.
	 */
	private void parseDocument(Document doc) {
		try {
			Element docElement = doc.getDocumentElement();

			String docNamespace = docElement.getNamespaceURI();
			// Returning here leaves _namespaces null and the formatting-objects data unset, even
			// though _dom has been parsed.
			if (docNamespace == null || !docNamespace.equals(Editor.NAMESPACE_XSLT))
				return;	// _strXSLT is not even a valid XSLT document

			// This is null when the stylesheet uses the default namespace for XSLT.
			_strXSLTPrefix = docElement.getPrefix();

			NamedNodeMap map = docElement.getAttributes();

			for (int i = 0; i < map.getLength(); i++) {
				Node nodeItem = map.item(i);

				String namespace = nodeItem.getNamespaceURI();
				if (namespace != null && namespace.equals(Editor.NAMESPACE_XMLNS)) {
					// The map is created only when the root declares at least one namespace
					// attribute, so getNamespaces() can return null.
					if (_namespaces == null)
						_namespaces = new TreeMap();

					// For an xmlns attribute, the local name is the declared prefix.
					_namespaces.put(nodeItem.getLocalName(), nodeItem.getNodeValue());

					if (nodeItem.getNodeValue().equals(Editor.NAMESPACE_XSLFO)) {
						_strFOPrefix = nodeItem.getLocalName();
						_hasFO = true;

						String tagName = "root";
						if (_strFOPrefix != null)
							tagName = _strFOPrefix + ":" + tagName;

						NodeIterator resultIterator = XPathAPI.selectNodeIterator(docElement,
								"*//" + tagName, docElement);
						// When several roots match, only the last one is kept.
						for (Node rootNode = resultIterator.nextNode(); rootNode != null; rootNode = resultIterator.nextNode())
							_xslfoRoot = new Root(this, rootNode);
					}
				}
			}
		}
		catch (javax.xml.transform.TransformerException tEx) {
		}
	}

	private void parseDocument(String fileName) {
		clearUndoStack();
		clearDocumentObjects();

		try {
			Parser parser = new Parser();

			// First, read the file perfectly raw to preserve
			// the contents exactly as they are in the XSLT file
			// and then parse it using the DOM Parser to determine
			// whether or not it is valid.
			// Also, take note of the encoding that was used in
			// the file, it might be UTF16BE with the appropriate
			// signature so handle that as special case.
			try (FileInputStream stream = new FileInputStream(fileName)) {
				// Decoded at the end, so a character split between two reads stays whole.
				ByteArrayOutputStream byteBuf = new ByteArrayOutputStream();
				String encoding = "UTF-8";
				boolean firstTime = true;

				byte[] streamBuf = new byte[512];
				int read;

				while ((read = stream.read(streamBuf)) != -1) {
					int offset = 0;

					if (firstTime) {
						firstTime = false;
						// A leading FE FF byte pair in the first chunk selects UTF-16BE and is
						// skipped. Without it, the whole file is decoded as UTF-8.
						if (streamBuf[0] == (byte) 0xfe && streamBuf[1] == (byte) 0xff) {
							encoding = "UTF-16BE";
							offset = 2;
						}
					}

					// The offset keeps the two signature bytes out of the stored text.
					byteBuf.write(streamBuf, offset, read - offset);
				}
				_strXSLT = byteBuf.toString(encoding);
			}
			catch (Throwable t) {
			}

			// The file is parsed a second time by the DOM parser. The raw text read above is what
			// determineXMLInfo() inspects afterwards.
			_dom = parser.parseFile(fileName);
			if (_dom == null) {
				_strErrorLog = parser.getErrorLog();
				return;
			}

			parseDocument(_dom);
			// Runs after the DOM setup because it reads only the raw text, not the DOM.
			determineXMLInfo();
		}
		catch (Exception e) {
			// Any failure clears _dom, so isValid() reports false.
			_dom = null;
			e.printStackTrace();
		}
	}

	private void parseDocument() {
		clearUndoStack();
		clearDocumentObjects();

		try {
			Parser parser = new Parser();
			_dom = parser.parseString(_strXSLT);
			if (_dom == null) {
				_strErrorLog = parser.getErrorLog();
				return;
			}

			parseDocument(_dom);
			determineXMLInfo();
		}
		catch (Exception e) {
			_dom = null;
			e.printStackTrace();
		}
	}

	/**
	 * Return the instance of the AttributeSet class
	 * for the specified prefixed name.
	 * <br/>
	 * @param attributeSetName	The prefixed attribute set name
	 *							(e.g. "prefix:name").
	 */
	public AttributeSet getAttributeSet(String attributeSetName) {
		return (AttributeSet) getAttributeSets().get(attributeSetName);
	}

	/**
	 * Returns a Map that contains a mapping of
	 * Attribute Set names (prefixed) mapping to
	 * their respective AttributeSet objects contained
	 * within the XSLT document.
	 * <br/>
	 * 
	 */
	public Map getAttributeSets() {
		if (_attributeSets == null)
			_attributeSets = AttributeSet.getAllAttributeSets(this);

		return _attributeSets;
	}

	/**
	 * Returns a Map that contains a mapping of
	 * template names to their respective concrete template
	 * representations.
	 * <br/>
	 * 
	 */
	public Map getTemplates() {
		if (_templates == null)
			_templates = Template.getAllTemplates(this);

		return _templates;
	}

	/**
	 * Attempt to find a template with the pattern attribute set
	 * to the specified value.
	 * <br/>
	 * @param pattern The pattern to match of the template.
	 */
	public Template getTemplateWithPattern(String pattern) {
		Map templates = getTemplates();

		Iterator iter = templates.values().iterator();
		while (iter.hasNext()) {
			Template aTemplate = (Template) iter.next();
			// Only templates that have a match pattern and no name are considered.
			if (aTemplate.isPattern() && !aTemplate.hasName())
				if (aTemplate.getPattern().equals(pattern))
					return aTemplate;
		}
		return null;
	}

	/**
	 * Attempt to find a template with the specified name.
	 * <br/>
	 * @param name The name of the template.
	 */
	public Template getTemplateWithName(String name) {
		Map templates = getTemplates();

		Iterator iter = templates.values().iterator();
		while (iter.hasNext()) {
			Template aTemplate = (Template) iter.next();
			// Only templates that have a name and no match pattern are considered.
			if (!aTemplate.isPattern() && aTemplate.hasName())
				if (aTemplate.getName().equals(name))
					return aTemplate;
		}
		return null;
	}

	/**
	 * Finds a specific template with the qualifiedName - the name
	 * prefixed with the Template type.
	 */
	public Template getTemplateWithQualifiedName(String qualifiedName) {
		return (Template) getTemplates().get(qualifiedName);
	}

	/**
	 * Adds a new pattern template to the XSLT stylesheet.
	 * <br/>This method will throw an Exception if the pattern
	 * already exists in the XSLT (e.g. if there is already a
	 * pattern defined (without a name) that also uses the
	 * same pattern of if there is a specified match pattern
	 * where the match has the same name and the same pattern).
	 * <br/>
	 * @param pattern The pattern to specify for the 'match'
	 *                attribute of the new template.
	 */
	public Template addPatternTemplate(String pattern) throws Exception {
		Template aTemplate = Template.createPattern(this, pattern);
		getTemplates().put(aTemplate.getQualifiedName(), aTemplate);
		return aTemplate;
	}

	/**
	 * Adds a new named template to the XSLT stylesheet.
	 * <br/>This method will throw an Exception if the name
	 * already exists in the XSLT.
	 * <br/>
	 * @param name The name to specify for the 'name'
	 *             attribute of the new template.
	 */
	public Template addNameTemplate(String name) throws Exception {
		Template aTemplate = Template.createName(this, name);
		getTemplates().put(aTemplate.getQualifiedName(), aTemplate);
		return aTemplate;
	}

	/**
	 * Creates a new pattern template using a new, non-existing pattern
	 * with the specified prefix.
	 */
	public Template createPatternTemplateWithPrefix(String patternPrefix) throws Exception {
		// Existing templates are keyed in the qualified form match="pattern", so candidates are
		// tested in that form.
		String newName = findFirstAvailableName(patternPrefix, "match", getTemplates().keySet());
		Template aTemplate = Template.createPattern(this, newName);

		_templates.put(aTemplate.getQualifiedName(), aTemplate);
		return aTemplate;
	}

	/**
	 * Creates a new named template with a new, non-existing name
	 * with the specified prefix.
	 */
	public Template createNameTemplateWithPrefix(String namePrefix) throws Exception {
		String newName = findFirstAvailableName(namePrefix, "name", getTemplates().keySet());
		Template aTemplate = Template.createName(this, newName);
		_templates.put(aTemplate.getQualifiedName(), aTemplate);
		return aTemplate;
	}

	/**
	 * Gets the concrete instance of the Root class which
	 * represents the xslfo:root element within the XSLT
	 * document.
	 */
	public Root getRoot() {
		return _xslfoRoot;
	}

	/**
	 * Removes a specified attribute set from the XSLT docuemnt.
	 */
	public void removeAttributeSet(AttributeSet set) {
		set.removeFromDOM();
	}

	/**
	 * Adds a new attribute set to the XSLT docuemnt with the
	 * specified name.
	 */
	public void addAttributeSet(String name) {
		AttributeSet set = AttributeSet.createNamedAttributeSet(this, name);
		getAttributeSets().put(set.getName(), set);
	}

	/**
	 * Gets an iterator of named templates (that's template representations that have a name)
	 * that are sorted by their name.
	 * <br/>
	 */
	public Iterator getNameTemplates() {
		Vector result = new Vector();
		Iterator iterTemplates = getTemplates().values().iterator();
		while (iterTemplates.hasNext()) {
			Template aTemplate = (Template) iterTemplates.next();
			if (aTemplate.hasName() && !aTemplate.isPattern())
				result.addElement(aTemplate);
		}

		Object[] objArray = result.toArray();
		Arrays.sort(objArray, new NameTemplateComparator());
		return Arrays.asList(objArray).iterator();
	}

	/**
	 * Gets an iterator of pattern templates (that's template representations that have a pattern instead of a name)
	 * that are sorted by their pattern.
	 * <br/>
	 */
	public Iterator getPatternTemplates() {
		Vector result = new Vector();
		Iterator iterTemplates = getTemplates().values().iterator();
		while (iterTemplates.hasNext()) {
			Template aTemplate = (Template) iterTemplates.next();
			if (!aTemplate.hasName() && aTemplate.isPattern())
				result.addElement(aTemplate);
		}

		Object[] objArray = result.toArray();
		Arrays.sort(objArray, new PatternTemplateComparator());
		return Arrays.asList(objArray).iterator();
	}

	/**
	 * Gets the concrete instance of the <code>Output</code> representation
	 * that exists within the XSLT document.
	 * <br/>
	 */
	public Output getOutput() {
		if (_xslOutput == null) {
			// getElementsByTagNameNS searches all descendants, so the first xsl:output found in
			// document order is used.
			NodeList nodeList = _dom.getDocumentElement().getElementsByTagNameNS(Editor.NAMESPACE_XSLT, "output");
			for (int i = 0; i < nodeList.getLength(); i++) {
				_xslOutput = new Output(this, (Element) nodeList.item(i));
				// Only the first match is wrapped.
				break;
			}
		}
		return _xslOutput;
	}

	/**
	 * Gets the instance of <code>Output</code> that is within the XSLT document
	 * or creates a new instance and appends it to the end of the XSLT document.
	 * </br>
	 * <br/>
	 * <br/>
	 */
	public Output getOrCreateOutput() {
		// Fills the cache first, so a new element is appended only when none exists.
		getOutput();
		if (_xslOutput == null)
			_xslOutput = Output.createOutput(this, _dom.getDocumentElement());

		return _xslOutput;
	}

	/**
	 * Gets a map of namespaces declared on the root (xsl:stylesheet) element.
	 * The key to the map is the prefix name without the colon (":") character.
	 * <br/>
	 */
	public Map getNamespaces() {
		return _namespaces;
	}

	/**
	 * Adds a new namespace prefix to the document element.
	 * <br/>
	 * @param prefix        The namespace prefix (without the colon character).
	 * @param namespaceURI  The namespaceURI to associate with the prefix.
	 */
	public void addNamespace(String prefix, String namespaceURI) throws Exception {
		String attributeName;

		// A null or empty prefix maps to the default-namespace attribute "xmlns".
		if (prefix != null && prefix.length() > 0)
			attributeName = NS_PREFIX + ":" + prefix;
		else
			attributeName = NS_PREFIX;

		setAttributeValue(_undoStack, attributeName, namespaceURI, "ns.add");

		_namespaces.put(prefix, namespaceURI);
	}

	public boolean containsNamespace(String namespaceURI) {
		return _namespaces.containsValue(namespaceURI);
	}

	/**
	 * Removes a namespace prefix (if present) from the document element.
	 * <br/>
	 * @param prefix The prefix (without the colon character).
	 */
	public void removeNamespace(String prefix) {
		String attributeName;

		if (prefix != null && prefix.length() > 0)
			attributeName = NS_PREFIX + ":" + prefix;
		else
			attributeName = NS_PREFIX;

		// The attribute is cleared only when the prefix was known.
		if (_namespaces.remove(prefix) != null)
			setAttributeValue(_undoStack, attributeName, null, "ns.remove");

		// The change count is incremented even when nothing was removed.
		madeModification();
	}

	/**
	 * Indicates whether or not changes have been made to the XSLT document.
	 * <br/>
	 * @return      true if changes were made to the document; otherwise false.
	 */
	public boolean isModified() {
		// Any recorded change since the last commit counts, whether or not it was later undone.
		return _changeCount > 0;
	}

	/**
	 * Called when the requester has committed changes that have been made whilst
	 * the editor is managing the XSLT document.
	 * <br/>This method marks the Editor object as having no changes made to it
	 * (ie. resets <code>_changeCount</code> to zero) and clears the undo stack.
	 * <br/>
	 */
	public void changesCommitted() {
		// Committing also empties the undo stack through clearUndoStack().
		_changeCount = 0;
		clearUndoStack();
	}

	/**
	 * Obtains a count of the number of changes that have been made since
	 * the last commit.
	 */
	public int changeCount() {
		return _changeCount;
	}

	/**
	 * Indicates that a modification was made to the instance.
	 * <br/>Call this method after each change is made to the
	 * Editor.
	 */
	protected void madeModification() {
		_changeCount++;
	}

	/**
	 * Obtain a Vector of prefixes which are
	 * supplied as the value of the <code>exclude-result-prefixes</code>
	 * attribute for the Stylesheet element.
	 */
	public Vector getExcludeResultPrefixes() {
		if (_excludePrefixes == null) {
			String value = _dom.getDocumentElement().getAttribute(ATTRIBUTE_EXCLUDE_RESULT_PREFIXES);
			_excludePrefixes = Utility.spaceDelimitedToVector(value);
		}

		return _excludePrefixes;
	}

	/**
	 * Determine whether the specified prefix exists in the vector
	 * referenced by the exclude-result-prefixes attribute on the
	 * stylesheet element.
	 *
	 * @param String  prefix
	 */
	public boolean isExcludeResultPrefix(String prefix) {
		Vector excludes = getExcludeResultPrefixes();
		boolean bResult = false;

		if (excludes != null)
			bResult = excludes.contains(prefix);

		return bResult;
	}

	/**
	 * Adds or removes a namespace prefix to the node's excludes-result-prefixes
	 * attribute.
	 *
	 * @param String   prefix   Name of the prefix.
	 * @param boolean  exclude  true - the prefix is to be added to the excludes-result-prefixes attribute.<br/>
	 *                          false - the prefix is to be removed from the excludes-result-prefixes attribute.
	 * <br/>
	 */
	public void setExcludeResultPrefix(String prefix, boolean exclude) {
		Vector v = getExcludeResultPrefixes();
		String newValue = null;

		if (exclude) {
			boolean bAdd = true;
			// An existing prefix is not added again, which keeps the attribute free of duplicates.
			if (v != null && v.contains(prefix))
				bAdd = false;

			if (bAdd) {
				// The getter returns this same field, so this guards the case where it was left
				// null.
				if (_excludePrefixes == null)
					_excludePrefixes = new Vector();

				_excludePrefixes.addElement(prefix);
				newValue = Utility.vectorToSpaceDelimited(_excludePrefixes);
			}
		} else if (v != null && v.contains(prefix)) {
			_excludePrefixes.removeElement(prefix);
			newValue = Utility.vectorToSpaceDelimited(_excludePrefixes);
		}

		if (newValue != null) {
			// When no prefixes remain, null is passed instead of an empty string.
			if (newValue.length() > 0)
				setAttributeValue(_undoStack, ATTRIBUTE_EXCLUDE_RESULT_PREFIXES, newValue, "ns.exclude");
			else
				setAttributeValue(_undoStack, ATTRIBUTE_EXCLUDE_RESULT_PREFIXES, null, "ns.exclude");
		}
	}

	/**
	 * Obtain a Vector of prefixes which are
	 * supplied as the value of the <code>extension-element-prefixes</code>
	 * attribute for the Stylesheet element.
	 * <br/>
	 * @return  Vector of extension element prefixes.<br/>
	 */
	public Vector getExtensionElementPrefixes() {
		if (_extensionPrefixes == null) {
			String value = _dom.getDocumentElement().getAttribute(ATTRIBUTE_EXTENSION_ELEMENT_PREFIXES);
			_extensionPrefixes = Utility.spaceDelimitedToVector(value);
		}
		return _extensionPrefixes;
	}

	/**
	 * Adds or removes an extension element prefix from the node's
	 * <code>extension-element-prefixes</code> attribute.
	 * <br/>
	 * @param    prefix (String) name of the prefix.
	 * @param    add (true) The prefix is to be added to the <code>extension-element-prefixes</code> attribute.<br/>
	 *              (false) The prefix is to be removed from the <code>extension-element-prefixes</code> attribute.
	 */
	public void setExtensionElementPrefix(String prefix, boolean add) {
		Vector v = getExtensionElementPrefixes();
		String newValue = null;

		if (add) {
			boolean bAdd = true;
			if (v != null && v.contains(prefix))
				bAdd = false;

			if (bAdd) {
				// The getter returns this same field, so this guards the case where it was left
				// null.
				if (_extensionPrefixes == null)
					_extensionPrefixes = new Vector();

				_extensionPrefixes.addElement(prefix);
				newValue = Utility.vectorToSpaceDelimited(_extensionPrefixes);
			}
		} else if (v != null && v.contains(prefix)) {
			_extensionPrefixes.removeElement(prefix);
			newValue = Utility.vectorToSpaceDelimited(_extensionPrefixes);
		}

		if (newValue != null) {
			// When no prefixes remain, null is passed instead of an empty string.
			if (newValue.length() > 0)
				setAttributeValue(_undoStack, ATTRIBUTE_EXTENSION_ELEMENT_PREFIXES, newValue, "ns.extension");
			else
				setAttributeValue(_undoStack, ATTRIBUTE_EXTENSION_ELEMENT_PREFIXES, null, "ns.extension");
		}
	}

	/**
	 * Determine whether the specified prefix exists in the vector
	 * referenced by the extension-element-prefixes attribute on the
	 * stylesheet element.
	 *
	 * @param String  prefix
	 */
	public boolean isExtensionElementPrefix(String prefix) {
		Vector v = getExtensionElementPrefixes();
		boolean bResult = false;

		if (v != null)
			bResult = v.contains(prefix);

		return bResult;
	}

	/**
	 * Obtains a vector of concrete instances of the Import
	 * class, each of which represents each of the xsl:import
	 * elements.
	 */
	public Vector getImports() {
		if (_imports == null) {
			_imports = new Vector();

			NodeList nodeList = _dom.getDocumentElement().getElementsByTagNameNS(Editor.NAMESPACE_XSLT, "import");
			for (int i = 0; i < nodeList.getLength(); i++)
				_imports.addElement(new Import(this, nodeList.item(i)));
		}

		return _imports;
	}

	/**
	 * Removes the specified import element from the XSLT document.
	 */
	public void removeImport(Import anImport) {
		anImport.removeFromDOM();
	}

	/**
	 * Creates a new Import element after the stylesheet element
	 * that has an empty string as the href attribute value.
	 */
	public Import createUntitledImport() {
		getImports();
		Import anImport = Import.appendUntitled(this);
		_imports.addElement(anImport);
		return anImport;
	}

	/**
	 * Obtain a hashtable of extensions present within the XSLT
	 * document.<br>
	 */
	public Hashtable getExtensions() {
		if (_extensions == null)
			_extensions = ExtensionLoader.getExtensions(_dom.getDocumentElement());
		return _extensions;
	}

	/**
	 * Will add the specified extension element to the document
	 * if no extension element with the same prefix already exists.
	 * If an extension with the same prefix already exists, this
	 * method will just add the component type to the extension
	 * (if it does not already exist).
	 * <br/>
	 * @param prefix The prefix to associate with the extension if it does not already exist.
	 * @param type   The type of the component.
	 */
	public Extension addExtension(String name, String prefix, int type) {
		if (!getExtensions().containsKey(prefix)) {
			Class extClass = ExtensionLoader.getDefaultExtensionProvider();

			//	Param types.
			Class[] constructorArgs =
					{
							Node.class,
							String.class,
							String.class,
							Integer.TYPE
					};

			try {
				Constructor constructor = extClass.getConstructor(constructorArgs);
				//	Parameters.
				Object[] parameters =
						{
								getNode(),
								name,
								prefix,
								new Integer(type)
						};
				Extension extension = (Extension) constructor.newInstance(parameters);
				// The extension is stored under the prefix the extension itself reports.
				_extensions.put(extension.getPrefix(), extension);
				return extension;
			}
			catch (Exception ex) {
				return null;
			}
		} else {
			Extension oExtension = (Extension) _extensions.get(prefix);
			oExtension.addComponentOfType(name, type);
			return oExtension;
		}
	}

	/**
	 * Removes a specified extension component from an extension
	 * within the document.
	 */
	public void removeExtension(String name, String prefix, int type) {
		// The extensions must hold the prefix, or the next line fails.
		Extension anExtension = (Extension) getExtensions().get(prefix);
		// When only one component is left, the whole extension element is removed from the DOM
		// instead of just the component.
		if (!anExtension.hasMultipleComponents()) {
			_extensions.remove(anExtension.getPrefix());
			// The extension is expected to also be a StylesheetElement.
			Node node = ((StylesheetElement) anExtension).getNode();
			Utility.trimFromStart(node.getPreviousSibling());
			node.getParentNode().removeChild(node);
		} else {
			anExtension.removeComponentOfType(name, type);
		}
	}

	/**
	 * Obtain a Map of instantiated Key objects from the document.<br/>
	 * The key value is the name of the key.
	 */
	public Map getKeys() {
		if (_keys == null)
			_keys = Key.getAllKeys(this);

		return _keys;
	}

	/**
	 * Obtains the particular instance of the Key class
	 * represented by the specified key name.
	 * <br/>
	 * @param keyName The name of the key.
	 */
	public Key getKey(String keyName) {
		return (Key) getKeys().get(keyName);
	}

	/**
	 * Creates a new key using the specified prefix specified as the name prefix.
	 * <br/>
	 * @param prefix The prefix to use as a name for the key.
	 */
	public Key createKeyWithPrefix(String prefix) {
		getKeys();
		String newKeyName = findFirstAvailableName(prefix, _keys.keySet());

		Key aKey = Key.createNewKey(this, newKeyName);
		_keys.put(aKey.getName(), aKey);
		return aKey;
	}

	/**
	 * Get a reference to the document, generally for use by a subclass.
	 */
	public Document getDocument() {
		return _dom;
	}

	/**
	 * Get a reference to the document, generally for use by a subclass.
	 */
	public Document getDOMDocument() {
		return _dom;
	}

	/**
	 * Called when the name of one of the child elements
	 * managed by the Editor has changed.
	 * <br/>
	 * @param element The element whose name has changed.
	 * @param oldName The old name of the element.
	 */
	public void xmlElementRenamed(XMLElement element, String oldName) {
		if (element instanceof Key) {
			_keys.remove(oldName);
			// The element has already been renamed, so the entry is removed by its old key and
			// re-added under the new one.
			_keys.put(((XMLNamedElement) element).getName(), element);
		} else if (element instanceof AttributeSet) {
			_attributeSets.remove(oldName);
			_attributeSets.put(((XMLNamedElement) element).getName(), element);
		} else if (element instanceof Variable) {
			_variables.remove(oldName);
			_variables.put(((XMLNamedElement) element).getName(), element);
		} else if (element instanceof Param) {
			_params.remove(oldName);
			_params.put(((XMLNamedElement) element).getName(), element);
		} else if (element instanceof Template) {
			_templates.remove(oldName);
			// Templates are keyed by qualified name rather than by plain name.
			_templates.put(((Template) element).getQualifiedName(), element);
		}
	}

	public void removeFromMap(Map aMap, Object theObject) {
		Iterator iter = aMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			// Values are compared with equals(), and only the first matching entry is removed.
			if (entry.getValue().equals(theObject)) {
				aMap.remove(entry.getKey());
				// Leaving the loop right after the removal is required, because continuing to
				// iterate would throw ConcurrentModificationException.
				break;
			}
		}
	}

	public void xmlElementRemoved(XMLElement element) {
		if (element instanceof Key) {
			removeFromMap(getKeys(), element);
		} else if (element instanceof Variable) {
			removeFromMap(getVariables(), element);
		} else if (element instanceof Param) {
			removeFromMap(getParams(), element);
		} else if (element instanceof AttributeSet) {
			removeFromMap(getAttributeSets(), element);
		} else if (element instanceof Import) {
			getImports().removeElement(element);
		} else if (element instanceof Template) {
			removeFromMap(getTemplates(), element);
		}
	}

	/**
	 * Finds a unique name that is not included within the specified set.
	 * <br/>
	 * @param prefix The prefix of the key name (will be appended with a number if necessary).
	 * @param excludeNames A set that contains names that should be ignored as candidate names.
	 */
	protected String findFirstAvailableName(String prefix, Set excludeNames) {
		boolean bFound = false;
		int nIndex = -1;

		while (!bFound) {
			String strName = prefix;
			// The first candidate is the bare prefix, then prefix1, prefix2 and so on. For
			// example, prefix "key" with {"key", "key1"} excluded yields "key2".
			if (nIndex != -1)
				strName += String.valueOf(nIndex + 1);

			bFound = !excludeNames.contains(strName);

			if (bFound)
				return strName;

			nIndex++;
		}
		// The loop only ends by returning a name, so this line is not reached.
		return null;
	}

	/**
	 * Similar to the findFirstAvailableName(String, Set), finds a unique name
	 * whose qualified form is not contained in the specified set.
	 * <br/>
	 * @param prefix The prefix to prepend to the name (will always appear before the counter)
	 * @param attributeName The name used for the test, it is followed by the '=' sign and the quoted candidate name.
	 *                   The format of the test key is '&lt;attributeName&gt;="&lt;name&gt;"'.
	 * @param excludeNames A set that contains names that should be ignored as candidate names.
	 */
	protected String findFirstAvailableName(String prefix, String attributeName, Set excludeNames) {
		boolean bFound = false;
		int nIndex = -1;

		while (!bFound) {
			String strName = prefix;
			if (nIndex != -1)
				strName += String.valueOf(nIndex + 1);

			// Candidates are tested in the form attributeName="name". For example, with
			// attributeName "match", prefix "tpl" and a set holding match="tpl", the result is
			// "tpl1".
			String strQualifiedName = attributeName + "=\"" + strName + "\"";

			bFound = !excludeNames.contains(strQualifiedName);

			if (bFound)
				return strName;

			nIndex++;
		}
		return null;
	}

	/**
	 * Creates a new attribute set with a name that starts with
	 * the specified prefix.
	 */
	public AttributeSet createAttributeSetWithPrefix(String prefix) {
		String newName = findFirstAvailableName(prefix, getAttributeSets().keySet());

		AttributeSet set = AttributeSet.createNamedAttributeSet(this, newName);
		_attributeSets.put(set.getName(), set);
		return set;
	}

	/**
	 * Obtain the concrete instance of the Param class
	 * that represents the specified param name.
	 * <br/>
	 * @param paramName The qualified name of the param (e.g. prefix:name)
	 */
	public Param getParam(String paramName) {
		return (Param) getParams().get(paramName);
	}

	/**
	 * Obtains a Map of params that exist within the XSLT
	 * document.
	 * <br/>
	 * @returns Map   Contains trimmed names of the params (e.g. prefix:name) mapping to
	 *                their concrete representation
	 */
	public Map getParams() {
		if (_params == null)
			_params = Param.getAllParams(this);

		return _params;
	}

	/**
	 * Creates a new Param with a name that starts with
	 * the specified prefix.
	 */
	public Param createParamWithPrefix(String prefix) {
		getParams();
		String newName = findFirstAvailableName(prefix, _params.keySet());

		Param aParam = Param.createNewParam(this, newName);
		_params.put(aParam.getName(), aParam);

		return aParam;
	}

	/**
	 * Gets the specified variable (by name) from within the
	 * XSLT document.
	 * <br/>
	 * @param variableName The expanded variable name
	 *                     e.g. (prefix:name) of the variable.
	 */
	public Variable getVariable(String variableName) {
		return (Variable) getVariables().get(variableName);
	}

	/**
	 * Obtains a Map of variables that exist within the XSLT
	 * document.
	 * <br/>
	 * @returns Map   Contains trimmed names of the variables (e.g. prefix:name) mapping to
	 *                their concrete representation (e.g. xsl:variable)
	 */
	public Map getVariables() {
		if (_variables == null)
			_variables = Variable.getAllVariables(this);

		return _variables;
	}

	/**
	 * Creates a new Variable with a name that starts with
	 * the specified prefix.
	 */
	public Variable createVariableWithPrefix(String prefix) {
		getVariables();
		String newName = findFirstAvailableName(prefix, _variables.keySet());

		Variable aVariable = Variable.createNewVariable(this, newName);
		_variables.put(aVariable.getName(), aVariable);

		return aVariable;
	}

	/**
	 * Retrieve the error log if one was generated.
	 */
	public String getErrorLog() {
		String strReturn = _strErrorLog;
		// The log is cleared once read, so a second call returns null.
		_strErrorLog = null;
		return strReturn;
	}

	/**
	 * Gets the undo stack for the Editor in case it would like
	 * to add any customised undo classes.
	 */
	public UndoStack getUndoStack() {
		return _undoStack;
	}

	/**
	 * Pops every item off the undo stack.
	 */
	private void clearUndoStack() {
		_undoStack.popAll();
	}

	/**
	 * Drops everything built from the previous document, before new content is parsed.
	 */
	private void clearDocumentObjects() {
		_xsltElement = null;
		_hasFO = false;
		_strXSLTPrefix = null;
		_strFOPrefix = null;
		_attributeSets = null;
		_keys = null;
		_templates = null;
		_params = null;
		_variables = null;
		_xslfoRoot = null;
		_xslOutput = null;
		_namespaces = null;
		_excludePrefixes = null;
		_extensionPrefixes = null;
		_imports = null;
		_components = null;
		_extensions = null;
		_strErrorLog = null;
		_xmlVersion = "1.0";
		_xmlEncoding = "UTF-8";
	}

	/**
	 * Gets the DOM Node representation of the Editor.
	 * This method exists to fulfill the requirements of the
	 * interface and is intended to be used internally for
	 * integrity with the API.
	 * <br/>
	 * <p><i><b>Note:</b></i> This method returns the Element returned by
	 * <code>getDOMElement()</code></p>
	 * <br/>
	 * @see #getDOMElement()
	 */
	public Node getDOMNode() {
		// Requires a parsed document; with _dom null this throws.
		return _dom.getDocumentElement();
	}

	/**
	 * Gets the DOM Element representation of the Editor.
	 * <br/>
	 */
	public Element getDOMElement() {
		return _dom.getDocumentElement();
	}

	/**
	 * Called when an attribute of the stylesheet element was reverted.
	 * Refreshes the cached namespace, extension-element-prefixes or
	 * exclude-result-prefixes data to reflect the change.
	 * <br/>
	 * @param attributeName The name of the attribute that was changed.
	 * @param previousValue The previous value of the attribute.
	 */
	public void revertChangedAttribute(String attributeName, String previousValue) {
		// Only prefixed declarations are matched here; the default "xmlns" attribute is not.
		if (attributeName.startsWith(NS_PREFIX + ":")) {
			Node attribNode = getAttribute(attributeName);
			// Skipping the length of "xmlns" plus one strips the colon as well, so "xmlns:fo" is
			// stored under "fo". Undoing an added declaration removes it.
			if (attribNode == null)
				_namespaces.remove(attributeName.substring(NS_PREFIX.length() + 1));
			else
				_namespaces.put(attribNode.getNodeName().substring(NS_PREFIX.length() + 1), attribNode.getNodeValue());
		} else if (attributeName.equals(ATTRIBUTE_EXTENSION_ELEMENT_PREFIXES))
			_extensionPrefixes = null;
		else if (attributeName.equals(ATTRIBUTE_EXCLUDE_RESULT_PREFIXES))
			_excludePrefixes = null;
	}

	/**
	 * Rebuilds the map from scratch and updates the formatting-objects flag, but unlike parsing it
	 * does not look for the root element.
	 */
	protected void loadNamespaces() {
		System.err.println("loadNamespaces");
		NamedNodeMap map = getDOMNode().getAttributes();
		_namespaces = new TreeMap();

		for (int i = 0; i < map.getLength(); i++) {
			Node nodeItem = map.item(i);
			String namespace = nodeItem.getNamespaceURI();

			System.out.println("Local name: " + nodeItem.getLocalName());
			System.out.println("Node value: " + nodeItem.getNodeValue());
			System.out.println("Namespace:  " + namespace);

			if (namespace != null && namespace.equals(NAMESPACE_XMLNS)) {
				_namespaces.put(nodeItem.getLocalName(), nodeItem.getNodeValue());

				if (nodeItem.getNodeValue().equals(NAMESPACE_XSLFO)) {
					_strFOPrefix = nodeItem.getLocalName();
					_hasFO = true;
				}
			}
		}

		System.err.println(_namespaces);
	}

	/**
	 * Puts the specified child element of the Stylesheet element
	 * back into the map that matches its type.
	 */
	public void revertAddedChildElement(XMLElement childElement) {
		if (childElement instanceof AttributeSet)
			getAttributeSets().put(((AttributeSet) childElement).getName(), childElement);
		else if (childElement instanceof Template)
			getTemplates().put(((Template) childElement).getQualifiedName(), childElement);
		else if (childElement instanceof Key)
			getKeys().put(((Key) childElement).getName(), childElement);
		else if (childElement instanceof Variable)
			getVariables().put(((Variable) childElement).getName(), childElement);
		else if (childElement instanceof Param)
			getParams().put(((Param) childElement).getName(), childElement);
	}

	/**
	 * Removes the objects that represent any of the specified
	 * Nodes from the attribute set, template, key, param and
	 * variable maps.
	 * <br/>
	 * @param nodes A Vector of DOM Node objects.
	 */
	public void revertRemovedChildNodes(Vector nodes) {
		removeObjectWithDOMNode(getAttributeSets(), nodes);
		removeObjectWithDOMNode(getTemplates(), nodes);
		removeObjectWithDOMNode(getKeys(), nodes);
		removeObjectWithDOMNode(getParams(), nodes);
		removeObjectWithDOMNode(getVariables(), nodes);
	}

	/**
	 * Loops through a map to determine which elements need to be
	 * removed based on the specified Vector of Node objects.
	 * <br/>
	 * @param elements The map of XMLElement objects.
	 * @param nodes    The list of Node objects to search for.
	 */
	protected boolean removeObjectWithDOMNode(Map elements, Vector nodes) {
		boolean retValue = false;
		Iterator iter = elements.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			XMLElement anElement = (XMLElement) entry.getValue();
			if (nodes.contains(anElement.getDOMNode())) {
				// Removing through the iterator is what allows several matching entries to be
				// dropped in a single pass.
				iter.remove();
				retValue = true;
			}
		}

		return retValue;
	}

	/**
	 * Gets the XML version of the XSLT document.
	 * <br/>
	 */
	public String getXMLVersion() {
		return _xmlVersion;
	}

	/**
	 * Gets the XML encoding of the XSLT document.
	 * <br/>
	 */
	public String getXMLEncoding() {
		return _xmlEncoding;
	}

	/**
	 * Modifies the encoding attribute of the XML declaration.
	 * <br/>
	 * Valid values for an XSLT document vary but tend to be
	 * UTF-8, US-ASCII, ISO-8859-1 etc.
	 */
	public void setXMLEncoding(String encoding) {
		// An undo entry holding the previous encoding is pushed only when the value actually
		// changes.
		if (!_xmlEncoding.equals(encoding)) {
			_undoStack.push(new UndoEncodingChange(this, _xmlEncoding));
			_xmlEncoding = encoding;
		}
	}

	/**
	 * Wraps the root stylesheet element in the XML Element
	 * class so that the attributes can be accessed and modified
	 * from outside of this class.
	 * <br/>
	 */
	public XMLElement getXSLTElement() {
		// The wrapper is created once and then reused.
		if (_xsltElement == null)
			_xsltElement = new XMLElement(this, getDocument().getDocumentElement());
		return _xsltElement;
	}

	/**
	 * Gets the XSL Transformations version of the document.
	 * <br/>
	 */
	public String getXSLTVersion() {
		// Requires a parsed document, since getDocument() is used to build the wrapper.
		return getXSLTElement().getAttributeValue(ATTRIBUTE_VERSION);
	}

	/**
	 * Reads the version and encoding from the XML declaration
	 * of the stored XSLT content.
	 */
	protected void determineXMLInfo() {
		// With no stored text, the "1.0" and "UTF-8" defaults are kept.
		if (_strXSLT == null)
			return;

		// The text is split on line breaks, so the declaration must sit on a single line that
		// starts with "<?xml ". Every such line is read, so a later match overwrites an earlier
		// one.
		StringTokenizer tokens = new StringTokenizer(_strXSLT, "\n\r");
		while (tokens.hasMoreTokens()) {
			String token;
			if ((token = tokens.nextToken()).startsWith("<?xml ")) {
				int end = token.indexOf("?>");
				if (end != -1) {
					// Offset 5 skips "<?xml", and everything from "?>" onward is cut off, leaving
					// only the whitespace-separated pseudo-attributes.
					StringTokenizer xmlTokens = new StringTokenizer(token.substring(5, end));
					while (xmlTokens.hasMoreTokens()) {
						String attribute = xmlTokens.nextToken();

						if (attribute.startsWith("version=")) {
							// Skips the 8 characters of "version=" plus the opening quote and
							// drops the closing quote, so version="1.0" yields 1.0. The attribute
							// must be written with no spaces around '=' and with one quote
							// character on each side.
							_xmlVersion = attribute.substring(9, attribute.length() - 1);
						} else if (attribute.startsWith("encoding=")) {
							// Skips the 9 characters of "encoding=" plus the opening quote and
							// drops the closing quote, so encoding="UTF-8" yields UTF-8.
							_xmlEncoding = attribute.substring(10, attribute.length() - 1);
						}
					}
				}
			}
		}
	}

	private static class NameTemplateComparator implements Comparator {
		public NameTemplateComparator() {
		}

		public int compare(Object o1, Object o2) {
			// Both templates must have a non-null name. getNameTemplates() only passes in
			// templates for which hasName() is true.
			return ((Template) o1).getName().compareTo(((Template) o2).getName());
		}

		/**
		 * Arrays.sort does not use this method; it only affects comparisons between comparators.
		 */
		public boolean equals(Object obj) {
			return false;
		}
	}

	private static class PatternTemplateComparator implements Comparator {
		public PatternTemplateComparator() {
		}

		public int compare(Object o1, Object o2) {
			// Both templates must have a non-null pattern. getPatternTemplates() only passes in
			// pattern templates.
			return ((Template) o1).getPattern().compareTo(((Template) o2).getPattern());
		}

		public boolean equals(Object obj) {
			return false;
		}
	}
}
