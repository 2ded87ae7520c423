/*
 * Wraps an xsl:template element, named by its name attribute or, failing that, its match pattern.
 * The parent keys it by a qualified form such as name="foo". Renames, creation and removal push
 * undo changes when the parent has an undo stack. Renames and undone attribute changes pass the
 * old key to the parent so its lookup stays in step. Static factories create templates under the
 * document element and collect all of them sorted by key.
 */
package com.pribemex.xslt;

import com.pribemex.undo.UndoChange;
import com.pribemex.undo.UndoStack;
import com.pribemex.xml.ElementAttributeChange;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;
import com.pribemex.xsl.transformations.AddTemplateChange;
import com.pribemex.xsl.transformations.RemoveTemplateChange;

import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Template extends XMLNamedElement {

	public final static String ELEMENT_NAME = "template";
	public final static String ATTRIBUTE_MATCH = "match";
	public final static String ATTRIBUTE_NAME = "name";

	private Node _matchAttributeNode = null;
	private Node _nameAttributeNode = null;

	public Template(XMLElement parentElement, Node theNode) {
		super(parentElement, (Element)theNode);
		// Attribute nodes are looked up once here. Every later read and rename goes through these
		// cached nodes, so an attribute added afterwards is not seen.
		_matchAttributeNode = getAttribute(ATTRIBUTE_MATCH);
		_nameAttributeNode = getAttribute(ATTRIBUTE_NAME);
	}

	public String getName() {
		if (_nameAttributeNode!=null) {
			return  _nameAttributeNode.getNodeValue();
		}
		else if (_matchAttributeNode!=null) {
			return _matchAttributeNode.getNodeValue();
		}
		else {
			return null;
		}
	}

	/**
	 * Nothing happens when the name is unchanged or neither attribute exists. The old key is taken
	 * before the node value changes so the parent can find the entry, and the undo change records
	 * the old value.
	 */
	public void setName(String name) {
		String oldName = getName();
		String oldQualifiedName = getQualifiedName();
		UndoStack undoStack = getUndoStack();
		UndoChange undoChange = null;

		if (oldName!=null && !oldName.equals(name)) {
			if (_nameAttributeNode!=null) {
				if (undoStack!=null)
					undoChange = new ElementAttributeChange(this, ATTRIBUTE_NAME, oldName);
				_nameAttributeNode.setNodeValue(name);
			}
			else if (_matchAttributeNode!=null) {
				if (undoStack!=null)
					undoChange = new ElementAttributeChange(this, ATTRIBUTE_MATCH, oldName);
				_matchAttributeNode.setNodeValue(name);
			}

			if (undoStack!=null && undoChange!=null) {
				undoChange.setActionName("template.rename");
				undoStack.push(undoChange);
			}


			getParentElement().xmlElementRenamed(this, oldQualifiedName);
		}
	}

	public String getPattern() {
		if (_matchAttributeNode!=null) {
			return _matchAttributeNode.getNodeValue();
		}
		else {
			return null;
		}
	}

	/**
	 * Example: name="foo" gives name="foo", and a template with only match="/" gives match="/".
	 * The name attribute wins when both exist.
	 */
	public String getQualifiedName() {
		if (_nameAttributeNode!=null) {
			return ATTRIBUTE_NAME+"=\""+_nameAttributeNode.getNodeValue()+"\"";
		}
		else {
			return ATTRIBUTE_MATCH+"=\""+_matchAttributeNode.getNodeValue()+"\"";
		}
	}

	public boolean isPattern() {
		return _matchAttributeNode!=null;
	}

	public boolean hasName() {
		return _nameAttributeNode != null;
	}

	public static Template createPattern(XMLElement parentElement, String pattern) throws Exception {
		UndoStack undoStack = parentElement.getUndoStack();
		Document doc = parentElement.getDOMDocument();
		Element e;
		Node parentNode = doc.getDocumentElement();
		// The new element takes the document element's prefix, so a stylesheet rooted at
		// xsl:stylesheet gets xsl:template.
		String prefix = parentNode.getPrefix();
		String tagName = ELEMENT_NAME;
		if (prefix!=null)
			tagName = prefix+":"+tagName;
		e = doc.createElementNS("http://www.w3.org/1999/XSL/Transform", tagName);
		e.setAttribute(ATTRIBUTE_MATCH, pattern);

		if (undoStack!=null) {
			// The undo change is pushed before the element is appended, and the cast requires the
			// parent to be an Editor.
			undoStack.push(new AddTemplateChange((Editor)parentElement, ATTRIBUTE_MATCH+"=\""+pattern+"\""));
		}
		Utility.appendChildIndented(parentNode, e, "\t", false, false);
		return new Template(parentElement, e);
	}

	public static Template createName(XMLElement parentElement, String name) throws Exception {
		UndoStack undoStack = parentElement.getUndoStack();
		Document doc = parentElement.getDOMDocument();
		Element e;
		Node parentNode = doc.getDocumentElement();
		String prefix = parentNode.getPrefix();
		String tagName = ELEMENT_NAME;
		if (prefix!=null)
			tagName = prefix+":"+tagName;

		e = doc.createElementNS("http://www.w3.org/1999/XSL/Transform", tagName);
		e.setAttribute(ATTRIBUTE_NAME, name);

		if (undoStack!=null) {
			undoStack.push(new AddTemplateChange((Editor)parentElement, ATTRIBUTE_NAME+"=\""+name+"\""));
		}
		Utility.appendChildIndented(parentNode, e, "\t", false, false);
		return new Template(parentElement, e);
	}

	public String getValue() {
		return Utility.stripIndentation(Utility.nodeChildrenToString(getDOMNode()));
	}

	public static TreeMap getAllTemplates(XMLElement parentElement) {
		TreeMap map = new TreeMap();
		Template aTemplate;
		// Finds every template descendant of the document element. The TreeMap sorts them by
		// qualified name, and a later template with the same key replaces the earlier one.
		NodeList nodeList = parentElement.getDOMDocument().getDocumentElement().getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", ELEMENT_NAME);

		for (int i=0; i<nodeList.getLength(); i++) {
			aTemplate = new Template(parentElement, nodeList.item(i));
			map.put(aTemplate.getQualifiedName(), aTemplate);
		}
		return map;
	}

	/**
	 * Called when an attribute change is undone. Only match and name affect the parent's lookup
	 * key, which is the qualified name.
	 */
	public void revertChangedAttribute(String attributeName, String previousValue) {
		if (attributeName.equals(ATTRIBUTE_MATCH) || attributeName.equals(ATTRIBUTE_NAME)) {
			getParentElement().xmlElementRenamed(this, attributeName+"=\""+previousValue+"\"");
		}
	}

	public void removeFromDOM() {
		// The undo change is recorded while the template is still in the DOM, before the
		// superclass removes it.
		UndoStack undoStack = getUndoStack();
		if (undoStack!=null)
			undoStack.push(new RemoveTemplateChange((Editor)getParentElement(),this));
		super.removeFromDOM();
	}
}
