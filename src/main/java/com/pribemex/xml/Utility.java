package com.pribemex.xml;

import com.pribemex.undo.UndoStack;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Utility - XML helpers shared by the editing classes: indentation of added and removed nodes in
 * hand-indented documents, serialization of nodes as XML text, and space-delimited lists.
 *
 * Indentation model: every child stands on its own line, preceded by a whitespace text node that
 * holds a line break and its indentation, and the last whitespace node holds the indentation of
 * the parent's closing tag. Adding a node adds its own whitespace node before it, so removing the
 * nodes that were added gives back the text.
 */
public class Utility {
	private static final String XMLNS = "xmlns";

	/**
	 * Append child as the last child of parent, on its own line, one indent deeper than the
	 * parent. The parent's closing tag keeps its indentation.
	 * @param parent the node receiving the child
	 * @param child the node to append
	 * @param indent one level of indentation, such as "\t"
	 * @param blankLine true to leave an empty line before the child
	 * @param reindent true to indent the child's own contents to its new depth; false keeps
	 * 		them exactly as they are (a removed node that is put back)
	 */
	public static void appendChildIndented(Node parent, Node child, String indent, boolean blankLine, boolean reindent) {
		insertBeforeIndented(parent, child, null, indent, blankLine, reindent);
	}

	/**
	 * Insert child before refChild, indented as appendChildIndented does. A null refChild appends.
	 * The child and a line break with its indentation go before the line break that starts the
	 * line of the insertion point.
	 */
	public static void insertBeforeIndented(Node parent, Node child, Node refChild, String indent, boolean blankLine, boolean reindent) {
		Document doc = parent.getOwnerDocument();
		String parentIndent = getIndentation(parent);
		String childIndent = parentIndent + indent;
		String lineStart = (blankLine ? "\n\n" : "\n") + childIndent;
		Node before = isWhitespace(refChild) ? refChild : (refChild == null ? parent.getLastChild() : refChild.getPreviousSibling());

		if (isWhitespace(before) && before.getNodeValue().indexOf('\n') >= 0) {
			parent.insertBefore(doc.createTextNode(lineStart), before);
			parent.insertBefore(child, before);
		} else {
			parent.insertBefore(doc.createTextNode(lineStart), refChild);
			parent.insertBefore(child, refChild);
			parent.insertBefore(doc.createTextNode("\n" + (refChild == null ? parentIndent : childIndent)), refChild);
		}
		if (reindent)
			reindent(child, childIndent, indent);
	}

	/**
	 * Give the line breaks inside node the indentation of its depth: each child one indent
	 * deeper than node, the closing tag at node's own indentation.
	 */
	protected static void reindent(Node node, String nodeIndent, String indent) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (isWhitespace(child) && child.getNodeValue().indexOf('\n') >= 0) {
				child.setNodeValue("\n" + (child.getNextSibling() == null ? nodeIndent : nodeIndent + indent));
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				reindent(child, nodeIndent + indent, indent);
			}
		}
	}

	/**
	 * @return the indentation of the line node starts on, or "" if it does not start a line
	 */
	protected static String getIndentation(Node node) {
		Node previous = node.getPreviousSibling();
		if (previous != null && previous.getNodeType() == Node.TEXT_NODE) {
			String value = previous.getNodeValue();
			int lineBreak = value.lastIndexOf('\n');
			if (lineBreak >= 0 && value.substring(lineBreak + 1).trim().length() == 0)
				return value.substring(lineBreak + 1);
		}
		return "";
	}

	/**
	 * Take away the indentation of a removed node. Pass the node's previous sibling (which may be
	 * null); when it is text ending in a line break and indentation, that line break and
	 * indentation are removed, so no blank line is left.
	 */
	public static void trimFromStart(Node previousNode) {
		if (previousNode != null && previousNode.getNodeType() == Node.TEXT_NODE) {
			String value = previousNode.getNodeValue();
			int lineBreak = value.lastIndexOf('\n');
			if (lineBreak >= 0 && value.substring(lineBreak + 1).trim().length() == 0)
				previousNode.setNodeValue(value.substring(0, lineBreak));
		}
	}

	/**
	 * @return true if node is a text node holding only whitespace; false for null
	 */
	public static boolean isWhitespace(Node node) {
		return node != null && node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() == 0;
	}

	/**
	 * @return the node as XML text
	 */
	public static String nodeToString(Node node) {
		StringBuffer buf = new StringBuffer();
		appendNode(buf, node);
		return buf.toString();
	}

	/**
	 * @return the children of node as XML text; the value of a text, comment or CDATA node
	 */
	public static String nodeChildrenToString(Node node) {
		if (node instanceof CharacterData)
			return node.getNodeValue();
		StringBuffer buf = new StringBuffer();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			appendNode(buf, child);
		return buf.toString();
	}

	/**
	 * @return the whole document as XML text, after an XML declaration of that version and encoding
	 */
	public static String toXML(Document doc, String version, String encoding) {
		return "<?xml version=\"" + version + "\" encoding=\"" + encoding + "\"?>\n" + nodeToString(doc);
	}

	protected static void appendNode(StringBuffer buf, Node node) {
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			// Each top-level node on its own line
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				appendNode(buf, child);
				buf.append('\n');
			}
			break;
		case Node.DOCUMENT_TYPE_NODE:
			DocumentType doctype = (DocumentType) node;
			buf.append("<!DOCTYPE ").append(doctype.getName());
			if (doctype.getPublicId() != null)
				buf.append(" PUBLIC \"").append(doctype.getPublicId()).append("\" \"").append(doctype.getSystemId()).append('"');
			else if (doctype.getSystemId() != null)
				buf.append(" SYSTEM \"").append(doctype.getSystemId()).append('"');
			if (doctype.getInternalSubset() != null)
				buf.append(" [").append(doctype.getInternalSubset()).append(']');
			buf.append('>');
			break;
		case Node.ELEMENT_NODE:
			buf.append('<').append(node.getNodeName());
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				buf.append(' ');
				appendNode(buf, attributes.item(i));
			}
			if (node.hasChildNodes()) {
				buf.append('>').append(nodeChildrenToString(node));
				buf.append("</").append(node.getNodeName()).append('>');
			} else {
				buf.append("/>");
			}
			break;
		case Node.ATTRIBUTE_NODE:
			buf.append(node.getNodeName()).append("=\"").append(escape(node.getNodeValue(), true)).append('"');
			break;
		case Node.TEXT_NODE:
			buf.append(escape(node.getNodeValue(), false));
			break;
		case Node.CDATA_SECTION_NODE:
			buf.append("<![CDATA[").append(node.getNodeValue().replace("]]>", "]]]]><![CDATA[>")).append("]]>");
			break;
		case Node.COMMENT_NODE:
			buf.append("<!--").append(node.getNodeValue()).append("-->");
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			buf.append("<?").append(node.getNodeName()).append(' ').append(node.getNodeValue()).append("?>");
			break;
		case Node.ENTITY_REFERENCE_NODE:
			buf.append('&').append(node.getNodeName()).append(';');
			break;
		default:
			buf.append(nodeChildrenToString(node));
		}
	}

	protected static String escape(String text, boolean inAttribute) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append(inAttribute ? "&quot;" : "\""); break;
			case '\n': buf.append(inAttribute ? "&#10;" : "\n"); break;
			case '\t': buf.append(inAttribute ? "&#9;" : "\t"); break;
			case '\r': buf.append("&#13;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Replace the children of node by one text node holding text (no children for null); a text,
	 * comment or CDATA node takes text as its value.
	 */
	public static void setInnerText(Node node, String text) {
		if (node instanceof CharacterData) {
			node.setNodeValue(text);
			return;
		}
		removeChildren(node);
		if (text != null)
			node.appendChild(node.getOwnerDocument().createTextNode(text));
	}

	/**
	 * Replace the children of element by one CDATA section holding text, on its own line.
	 * @return the CDATA section
	 */
	public static Node setInnerCDATAIndented(Element element, String text) {
		removeChildren(element);
		CDATASection cdata = element.getOwnerDocument().createCDATASection(text);
		appendChildIndented(element, cdata, "\t", false, false);
		return cdata;
	}

	protected static void removeChildren(Node node) {
		while (node.getFirstChild() != null)
			node.removeChild(node.getFirstChild());
	}

	/**
	 * @return text without the blank lines at its start and end, and without the indentation its
	 * 		other lines share
	 */
	public static String stripIndentation(String text) {
		String[] lines = text.split("\n", -1);
		int first = 0;
		int last = lines.length - 1;
		while (first < last && lines[first].trim().length() == 0)
			first++;
		while (last > first && lines[last].trim().length() == 0)
			last--;

		String shared = null;
		for (int i = first; i <= last; i++) {
			String line = lines[i];
			if (line.trim().length() == 0)
				continue;
			int length = 0;
			while (length < line.length() && (line.charAt(length) == ' ' || line.charAt(length) == '\t'))
				length++;
			if (shared == null)
				shared = line.substring(0, length);
			else
				while (!line.startsWith(shared))
					shared = shared.substring(0, shared.length() - 1);
		}

		StringBuffer buf = new StringBuffer();
		for (int i = first; i <= last; i++) {
			if (i > first)
				buf.append('\n');
			if (lines[i].trim().length() > 0)
				buf.append(lines[i].substring(shared.length()));
		}
		return buf.toString();
	}

	/**
	 * @return the namespace declaration attributes in scope at node, the nearest one for each prefix
	 */
	public static Vector getNamespaces(Node node) {
		Vector namespaces = new Vector();
		Vector names = new Vector();
		for (Node n = node; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
			NamedNodeMap attributes = n.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node attribute = attributes.item(i);
				String name = attribute.getNodeName();
				if ((name.equals(XMLNS) || name.startsWith(XMLNS + ":")) && !names.contains(name)) {
					names.add(name);
					namespaces.add(attribute);
				}
			}
		}
		return namespaces;
	}

	/**
	 * @return node's start tag with the namespace declarations in scope, then contents, then its end tag
	 */
	public static String nodeToStringWithContents(Node node, String contents) {
		return nodeToStringWithContents(node, contents, getNamespaces(node));
	}

	/**
	 * @param namespaces namespace declaration attributes, as getNamespaces gives them
	 * @return node's start tag with its attributes and the given namespace declarations, then
	 * 		contents, then its end tag
	 */
	public static String nodeToStringWithContents(Node node, String contents, Vector namespaces) {
		StringBuffer buf = new StringBuffer();
		buf.append('<').append(node.getNodeName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.item(i).getNodeName();
			if (!name.equals(XMLNS) && !name.startsWith(XMLNS + ":")) {
				buf.append(' ');
				appendNode(buf, attributes.item(i));
			}
		}
		for (Enumeration e = namespaces.elements(); e.hasMoreElements();) {
			buf.append(' ');
			appendNode(buf, (Node) e.nextElement());
		}
		buf.append('>').append(contents).append("</").append(node.getNodeName()).append('>');
		return buf.toString();
	}

	/**
	 * @return the prefix bound to namespaceURI on the document element, or null
	 */
	public static String getPrefixForNamespace(Document doc, String namespaceURI) {
		NamedNodeMap attributes = doc.getDocumentElement().getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (attribute.getNodeName().startsWith(XMLNS + ":") && attribute.getNodeValue().equals(namespaceURI))
				return attribute.getNodeName().substring(XMLNS.length() + 1);
		}
		return null;
	}

	/**
	 * @return the words of a space-delimited list; empty for null
	 */
	public static Vector spaceDelimitedToVector(String value) {
		Vector v = new Vector();
		if (value != null) {
			StringTokenizer tokens = new StringTokenizer(value);
			while (tokens.hasMoreTokens())
				v.add(tokens.nextToken());
		}
		return v;
	}

	/**
	 * @return the elements of v joined by spaces; "" when it is empty
	 */
	public static String vectorToSpaceDelimited(Vector v) {
		StringBuffer buf = new StringBuffer();
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			if (buf.length() > 0)
				buf.append(' ');
			buf.append(e.nextElement());
		}
		return buf.toString();
	}

	public static String namedNodeMapToString(NamedNodeMap map) {
		if (map == null)
			return "null";
		StringBuffer buf = new StringBuffer("{");
		for (int i = 0; i < map.getLength(); i++) {
			if (i > 0)
				buf.append(", ");
			buf.append(map.item(i).getNodeName()).append('=').append(map.item(i).getNodeValue());
		}
		return buf.append('}').toString();
	}

	public static String nodeToDebugString(Node node) {
		if (node == null)
			return "null";
		return node.getNodeName() + " " + namedNodeMapToString(node.getAttributes()) + " " + node.getChildNodes().getLength() + " children";
	}

	/**
	 * NodeHelper - edits a single DOM node: removing it, emptying it, and inserting copies of a
	 * document fragment next to it or into it, with an undo record when an undo stack is set.
	 */
	public static class NodeHelper {
		protected Node _node;
		protected UndoStack _undoStack;

		public NodeHelper() {
		}

		public NodeHelper(Node node) {
			_node = node;
		}

		public void setNode(Node node) {
			_node = node;
		}

		public void setUndoStack(UndoStack undoStack) {
			_undoStack = undoStack;
		}

		/**
		 * Remove the node from the DOM and take away its indentation, as XMLElement.removeFromDOM does.
		 */
		public void removeFromDOM() {
			Node previousNode = _node.getPreviousSibling();
			_node.getParentNode().removeChild(_node);
			trimFromStart(previousNode);
		}

		public void removeAllChildNodes() {
			removeChildren(_node);
		}

		/**
		 * Append copies of the fragment's nodes as the node's last children, indented.
		 * @return the inserted nodes
		 */
		public Vector appendChildDocumentFragment(DocumentFragment fragment) {
			return insertDocumentFragment(_node, null, fragment);
		}

		/**
		 * Insert copies of the fragment's nodes right after the node, indented.
		 * @return the inserted nodes
		 */
		public Vector insertAfterDocumentFragment(DocumentFragment fragment) {
			return insertDocumentFragment(_node.getParentNode(), _node.getNextSibling(), fragment);
		}

		protected Vector insertDocumentFragment(Node parent, Node refChild, DocumentFragment fragment) {
			Vector nodes = new Vector();
			// Undo takes the new nodes away, with the line breaks added for them.
			if (_undoStack != null)
				_undoStack.push(new ElementAddChildChange(parent, false));
			// The fragment is used again, so copies are inserted.
			for (Node node = fragment.getFirstChild(); node != null; node = node.getNextSibling()) {
				Node copy = parent.getOwnerDocument().importNode(node, true);
				insertBeforeIndented(parent, copy, refChild, "\t", false, true);
				nodes.add(copy);
				refChild = copy.getNextSibling();
			}
			return nodes;
		}
	}
}
