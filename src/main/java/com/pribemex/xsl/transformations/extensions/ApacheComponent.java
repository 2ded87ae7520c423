package com.pribemex.xsl.transformations.extensions;

import com.pribemex.xml.Utility;
import com.pribemex.xslt.StylesheetElement;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Apache Xalan allows the definition of "extension" function libraries. These
 * can reside either as a Java class or a JavaScript block.
 * To define an extension function library:
 * <lxslt:component prefix=<prefix> functions=<function list><script lang="javascript|javaclass"> ... <script> <lxslt:component>
 * for functions, and:
 * <lxslt:component prefix=<prefix> elements=<element list><script lang="javascript|javaclass"> ... <script> <lxslt:component>
 * for elements;
 */

public class ApacheComponent extends StylesheetElement implements Extension {

    protected static final String ELEMENT_NAME ="component";
    protected static final String SCRIPT_ELEMENT_NAME ="script";
    protected static final String ATTRIBUTE_ELEMENTS = "elements";
    protected static final String ATTRIBUTE_FUNCTIONS = "functions";
    protected static final String ATTRIBUTE_PREFIX = "prefix";
    protected static final String ATTRIBUTE_LANGUAGE = "lang";
    protected static final String ATTRIBUTE_SOURCE = "src";
    protected static final String ATTRIBUTE_VALUE_JAVASCRIPT ="javascript";
    protected static final String ATTRIBUTE_VALUE_JAVACLASS ="javaclass";

    /**
     * Sum of the Extension type constants whose list attribute is non-empty: 0 for none, 1 for
     * functions only, 2 for elements only, 3 for both.
     */
    protected int _iType;
    /**
     * Null when the component lacks exactly one script child. The language and source getters then
     * return null, and both content setters do nothing.
     */
    protected Element _nodeScript;
    /**
     * CDATA child holding inline code. It is null after the contents are cleared, which makes
     * getContents fall back to serializing the script's children.
     */
    protected Node _nodeCdata;
    protected  Vector _elements=null;
    protected Vector _functions=null;

    public ApacheComponent(Node theNode) {
        super (theNode);
        initType();
        initSubElements((Element)theNode);
    }

    /**
     * The implicit superclass constructor binds no node, so the new element is attached with
     * setNode before the type and name lists are set. Any type other than FUNCTION_TYPE is stored
     * in the elements attribute.
     */
    public ApacheComponent(Node parentNode, String name, String prefix, int type) {
        Element newComponent;
        Element newScript;
        Node newCdata;
        Element docElement;
        Document doc = parentNode.getOwnerDocument();
        // Reuses a prefix the document already binds to the Xalan namespace. Otherwise it falls
        // back to lxslt and declares it on the new element so the qualified name resolves.
        String strElementPrefix = Utility.getPrefixForNamespace(doc, "http://xml.apache.org/xslt");
        docElement = doc.getDocumentElement();
        String elementName = ELEMENT_NAME;
        if (strElementPrefix !=null) {
            elementName = strElementPrefix +":" + elementName;
            newComponent = doc.createElementNS("http://xml.apache.org/xslt", elementName);
        }else {
            strElementPrefix = "lxslt";
            elementName = strElementPrefix + ":" + elementName;
            newComponent = doc.createElementNS( "http://xml.apache.org/xslt",elementName);
            newComponent.setAttribute("xmlns:lxslt", "http://xml.apache.org/xslt");
        }
        newComponent.setAttribute(ATTRIBUTE_PREFIX, prefix);
        if (type==FUNCTION_TYPE) {
            newComponent.setAttribute(ATTRIBUTE_FUNCTIONS, name);
        } else {
            newComponent.setAttribute(ATTRIBUTE_ELEMENTS, name);
        }

        elementName = SCRIPT_ELEMENT_NAME;
        if (strElementPrefix !=null) {
            elementName = strElementPrefix +":" + elementName;
        }
        // The script takes the component's prefix and starts as inline JavaScript with an empty
        // CDATA body.
        newScript = doc.createElementNS("http://xml.apache.org/xslt", elementName);
        newScript.setAttribute(ATTRIBUTE_LANGUAGE, ATTRIBUTE_VALUE_JAVASCRIPT);
        _nodeScript = newScript;

        newCdata = doc.createCDATASection("");
        _nodeCdata = newCdata;

        Utility.appendChildIndented(docElement, newComponent, "\t", false, true);
        Utility.appendChildIndented(newComponent, newScript, "\t", false, true);
        Utility.appendChildIndented(newScript, newCdata, "\t", false, true);

        setNode (newComponent);
        _iType = type;
        initAttributes();
    }

    public String getPrefix () {
        return getAttributeValue (ATTRIBUTE_PREFIX);
    }

    public void setPrefix (String prefix) {
        setAttributeValue(ATTRIBUTE_PREFIX, prefix);
    }

    /**
     * Inline CDATA text wins. Without it the script's serialized children are used, and with no
     * script an empty string is returned.
     */
    public String getContents() {
        if (_nodeCdata !=null) {
            return Utility.stripIndentation(_nodeCdata.getNodeValue());
        } else if (_nodeScript != null) {
            return Utility.stripIndentation(Utility.nodeChildrenToString(_nodeScript));
        } else {
            return new String ();
        }
    }

    /**
     * Non-null contents make the script inline JavaScript and drop any src. Null empties the body
     * without touching lang. setContents and setSource call each other only with null, and the
     * null branches make no further calls, so they cannot recurse.
     */
    public void setContents (String contents) {
        if (_nodeScript != null) {
            if (contents != null) {
                _nodeScript.setAttribute(ATTRIBUTE_LANGUAGE, ATTRIBUTE_VALUE_JAVASCRIPT);
                setSource(null);
                _nodeCdata = Utility.setInnerCDATAIndented (_nodeScript, contents);
            }else {
                Utility.setInnerText(_nodeScript, "");
                _nodeCdata = null;
            }
        }
    }

    /**
     * Descendants are visited in document order, so when two components share a prefix the later
     * one replaces the earlier in the table.
     */
    public static Hashtable findAllElements (Element docElement) {
        ApacheComponent aComponent;
        Hashtable vResult = new Hashtable();
        NodeList nodeList = docElement.getElementsByTagNameNS("http://xml.apache.org/xslt", ELEMENT_NAME);
        for (int i = 0; i < nodeList.getLength(); i++) {
            aComponent = new ApacheComponent(nodeList.item(i));
            vResult.put(aComponent.getPrefix(), aComponent);
        }
        return vResult;
    }

    public int getDefinedType () {
        return _iType;
    }

    /**
     * Counts names across both lists; for example, elements "a b" with no functions gives 2 and
     * returns true.
     */
    public boolean hasMultipleComponents() {
        int nCount=0;
        if (_elements != null) {
            nCount = _elements.size();
        }
        if (_functions != null ){
            nCount += _functions.size();
        }
        return nCount>1;
    }

    /**
     * Example: elements="x" and functions="f g" gives 2 + 1 = 3. That value matches neither
     * constant, so getName returns null and setName does nothing.
     */
    private void initType () {
        String valueElements = getAttributeValue(ATTRIBUTE_ELEMENTS);
        String valueFunctions = getAttributeValue(ATTRIBUTE_FUNCTIONS);
        _iType = 0;
        if (valueElements != null && valueElements.length()>0) {
            _iType += ELEMENT_TYPE;
        }
        if (valueFunctions != null && valueFunctions.length() >0) {
            _iType += FUNCTION_TYPE;
        }
    }

    public String getName () {
        if (_iType == ELEMENT_TYPE) {
            return getAttributeValue(ATTRIBUTE_ELEMENTS);
        } else if (_iType == FUNCTION_TYPE) {
            return getAttributeValue(ATTRIBUTE_FUNCTIONS);
        }
        return null;
    }

    public void setName (String name) {
        if (_iType == ELEMENT_TYPE) {
            setAttributeValue(ATTRIBUTE_ELEMENTS, name);
        } else if (_iType == FUNCTION_TYPE) {
            setAttributeValue(ATTRIBUTE_FUNCTIONS, name);
        }
    }

    /**
     * Script and CDATA are recorded only when exactly one script descendant exists. If there are
     * several CDATA children, the loop keeps the last one.
     */
    protected void initSubElements (Element rootElement) {
        NodeList scriptElements = null;

        scriptElements = rootElement.getElementsByTagNameNS("http://xml.apache.org/xslt",SCRIPT_ELEMENT_NAME);
        if (scriptElements.getLength() ==1) {
            _nodeScript = (Element)scriptElements.item(0);
            if (_nodeScript.hasChildNodes()) {
                NodeList childNodes = _nodeScript.getChildNodes();
                for (int iIndex=0; iIndex<childNodes.getLength(); iIndex++) {
                    if (childNodes.item(iIndex).getNodeType() == Node.CDATA_SECTION_NODE) {
                        _nodeCdata = childNodes.item(iIndex);
                    }
                }
            }
        } else {
            _nodeScript = null;
        }
        initAttributes();
    }

    /**
     * Only null vectors are built, so a repeat call keeps names already added or removed.
     */
    protected void initAttributes () {
        if  (_elements==null) {
            _elements = Utility.spaceDelimitedToVector(getAttributeValue(ATTRIBUTE_ELEMENTS));
        }
        if (_functions == null) {
            _functions = Utility.spaceDelimitedToVector(getAttributeValue(ATTRIBUTE_FUNCTIONS));
        }
    }

    public String getLanguage() {
        if(_nodeScript!=null) {
            return _nodeScript.getAttribute(ATTRIBUTE_LANGUAGE);
        }
        else {
            return null;
        }
    }

    public String getSource() {
        if (_nodeScript != null) {
            return _nodeScript.getAttribute(ATTRIBUTE_SOURCE);
        }else {
            return null;
        }
    }

    /**
     * A source turns the script into a Java class reference: lang becomes javaclass, the inline
     * body is emptied, then src is written. Null only removes src.
     */
    public void setSource (String src) {
        if (_nodeScript != null) {
            if (src != null) {
                _nodeScript.setAttribute(ATTRIBUTE_LANGUAGE, ATTRIBUTE_VALUE_JAVACLASS);
                setContents(null);
                _nodeScript.setAttribute(ATTRIBUTE_SOURCE, src);
            } else {
                _nodeScript.removeAttribute(ATTRIBUTE_SOURCE);
            }
        }
    }

    public Vector getFunctionComponents() {
        return _functions;
    }

    public Vector getElementComponents() {
        return _elements;
    }

    /**
     * Vector.add keeps duplicates, so an existing name is listed twice. Any other type value is
     * ignored.
     */
    public void addComponentOfType(String name, int type) {
        if (type==FUNCTION_TYPE) {
            _functions.add(name);
            setAttributeValue(ATTRIBUTE_FUNCTIONS, Utility.vectorToSpaceDelimited(_functions));
        } else if (type==ELEMENT_TYPE) {
            _elements.add(name);
            setAttributeValue(ATTRIBUTE_ELEMENTS, Utility.vectorToSpaceDelimited(_elements));
        }
    }

    /**
     * Vector.remove drops only the first equal name, and an emptied list is written as null.
     * initType then recomputes the type, so removing the last function from a type-3 component
     * leaves type 2.
     */
    public void removeComponentOfType(String name, int type) {
        if (type==FUNCTION_TYPE) {
            _functions.remove(name);
            setAttributeEmptyDisallowed(ATTRIBUTE_FUNCTIONS, Utility.vectorToSpaceDelimited(_functions));
        } else if (type==ELEMENT_TYPE) {
            _elements.remove(name);
            setAttributeEmptyDisallowed(ATTRIBUTE_ELEMENTS, Utility.vectorToSpaceDelimited(_elements));
        }
        initType();
    }

}
