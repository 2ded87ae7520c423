/*
 * Wraps the XSL-FO root element and lazily finds its layout master set: the first
 * getLayoutMasterSet call searches the descendants once, in the XSL-FO namespace, and caches the
 * first match.
 */
package com.pribemex.xsl.fo;

import com.pribemex.xml.XMLElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Root extends XMLElement {
	private boolean _isInited = false;
	private LayoutMasterSet _layoutMasterSet = null;
	public static final String ELEMENT_NAME = "root";

	public Root(XMLElement aParentElement, Node aNode) {
		super(aParentElement, (Element) aNode);
	}

	public Node getParentNode() {
		return (getNode().getParentNode());
	}

	public LayoutMasterSet getLayoutMasterSet() {
		ensureInitialized();
		return (_layoutMasterSet);
	}

	private void ensureInitialized() {
		if (!_isInited) {
			Node theNode = getNode();
			NodeList nodeList =
				((Element) theNode).getElementsByTagNameNS("http://www.w3.org/1999/XSL/Format",
						"layout-master-set");
			for (int i = 0; i < nodeList.getLength(); i++) {
				theNode = nodeList.item(i);
				_layoutMasterSet = new LayoutMasterSet(this, theNode);
				break;
			}
		}

		// The flag is set even when nothing matched, so a missing layout-master-set is never
		// searched for again and stays null.
		_isInited = true;
	}
}
