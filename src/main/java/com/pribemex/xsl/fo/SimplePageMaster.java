/*
 * Models an XSL-FO simple-page-master element: page size and margins are read and written as
 * attributes on its DOM element, and its regions are cached in a table keyed by region name. The
 * table is filled by scanning the DOM when an existing element is wrapped, kept in step by the
 * create and remove methods, and rebuilt or trimmed by the revert callbacks during undo and redo.
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SimplePageMaster extends XMLNamedElement {
	public static final String ELEMENT_NAME = "simple-page-master";
	private static final String ATTRIBUTE_NAME = "master-name";
	private static final String ATTRIBUTE_HEIGHT = "page-height";
	private static final String ATTRIBUTE_WIDTH = "page-width";
	private static final String ATTRIBUTE_HEIGHT_OLD = "height";
	private static final String ATTRIBUTE_WIDTH_OLD = "width";
	private static final String ATTRIBUTE_MARGIN_TOP = "margin-top";
	private static final String ATTRIBUTE_MARGIN_LEFT = "margin-left";
	private static final String ATTRIBUTE_MARGIN_RIGHT = "margin-right";
	private static final String ATTRIBUTE_MARGIN_BOTTOM = "margin-bottom";
	/**
	 * Maps region name to Region; the methods here that add or remove region elements also update
	 * it.
	 */
	protected Hashtable _regions;

	public SimplePageMaster(XMLElement aParentElement, Node theNode) {
		super(aParentElement, (Element) theNode);
		// An existing element is scanned so its region children are in the table from the start.
		findRegions();
	}

	public SimplePageMaster(XMLElement aParentElement, String name, Node parentNode) {
		super(aParentElement);

		// The new element reuses the parent's namespace prefix, so a parent prefixed fo gives the
		// tag fo:simple-page-master; with no prefix the plain name is used.
		Document doc = parentNode.getOwnerDocument();
		Element e;

		String prefix = parentNode.getPrefix();
		String tagName;

		if (prefix != null)
			tagName = prefix + ":" + ELEMENT_NAME;
		else
			tagName = ELEMENT_NAME;

		e = doc.createElementNS("http://www.w3.org/1999/XSL/Format", tagName);
		e.setAttribute(ATTRIBUTE_NAME, name);
		setDOMElement(e);

		// A newly built element has no regions yet, so the table starts empty rather than being
		// scanned.
		Utility.appendChildIndented(parentNode, e, "\t", false, true);
		_regions = new Hashtable();
	}

	public String getNameAttribute() {
		return (ATTRIBUTE_NAME);
	}

	public String getHeight() {
		// Prefers page-height and falls back to the older height attribute; if neither is set the
		// result is an empty string, never null.
		String strResult = getAttributeValue(ATTRIBUTE_HEIGHT);

		if (strResult == null)
			strResult = getAttributeValue(ATTRIBUTE_HEIGHT_OLD);

		if (strResult == null)
			strResult = new String();

		return (strResult);
	}

	public void setHeight(String theValue) {
		// Writes the value under both the current and the older attribute name, so getHeight reads
		// it whichever name it finds first.
		setAttributeEmptyDisallowed(ATTRIBUTE_HEIGHT, theValue);
		setAttributeEmptyDisallowed(ATTRIBUTE_HEIGHT_OLD, theValue);
	}

	public String getWidth() {
		String strResult = getAttributeValue(ATTRIBUTE_WIDTH);

		if (strResult == null)
			strResult = getAttributeValue(ATTRIBUTE_WIDTH_OLD);

		if (strResult == null)
			strResult = new String();

		return (strResult);
	}

	public void setWidth(String theValue) {
		setAttributeEmptyDisallowed(ATTRIBUTE_WIDTH, theValue);
		setAttributeEmptyDisallowed(ATTRIBUTE_WIDTH_OLD, theValue);
	}

	/**
	 * Margins have no older alias; a missing attribute reads as an empty string.
	 */
	public String getMarginTop() {
		String strResult = getAttributeValue(ATTRIBUTE_MARGIN_TOP);

		if (strResult == null)
			strResult = new String();

		return (strResult);
	}

	public void setMarginTop(String theValue) {
		setAttributeEmptyDisallowed(ATTRIBUTE_MARGIN_TOP, theValue);
	}

	public String getMarginLeft() {
		String strResult = getAttributeValue(ATTRIBUTE_MARGIN_LEFT);

		if (strResult == null)
			strResult = new String();

		return (strResult);
	}

	public void setMarginLeft(String theValue) {
		setAttributeEmptyDisallowed(ATTRIBUTE_MARGIN_LEFT, theValue);
	}

	public String getMarginRight() {
		String strResult = getAttributeValue(ATTRIBUTE_MARGIN_RIGHT);

		if (strResult == null)
			strResult = new String();

		return (strResult);
	}

	public void setMarginRight(String theValue) {
		setAttributeEmptyDisallowed(ATTRIBUTE_MARGIN_RIGHT, theValue);
	}

	public String getMarginBottom() {
		String strResult = getAttributeValue(ATTRIBUTE_MARGIN_BOTTOM);

		if (strResult == null)
			strResult = new String();

		return (strResult);
	}

	public void setMarginBottom(String theValue) {
		setAttributeEmptyDisallowed(ATTRIBUTE_MARGIN_BOTTOM, theValue);
	}

	protected void findRegions() {
		// Starts from a fresh table, so a rescan such as revertChangedChildNodes drops stale
		// entries instead of merging with them.
		_regions = new Hashtable();
		findRegionElement("region-body");
		findRegionElement("region-before");
		findRegionElement("region-after");
		findRegionElement("region-start");
		findRegionElement("region-end");
	}

	protected void findRegionElement(String regionElement) {
		Element elemNode = (Element) getNode();
		// getElementsByTagNameNS matches descendants at any depth in the XSL-FO namespace, not
		// just direct children; regions with the same name overwrite each other, so the last found
		// in the order body, before, after, start, end is kept.
		NodeList nodeList =
			elemNode.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Format", regionElement);

		for (int i = 0; i < nodeList.getLength(); i++) {
			Region aRegion = new Region(this, (Element) nodeList.item(i));
			_regions.put(aRegion.getName(), aRegion);
		}
	}

	/**
	 * Returns the live table itself, so changes to it change this master's region list.
	 */
	public Hashtable getRegions() {
		return (_regions);
	}

	public Region getRegionByName(String regionName) {
		return ((Region) _regions.get(regionName));
	}

	public void addRegion(Region aRegion) {
		_regions.put(aRegion.getName(), aRegion);
	}

	/**
	 * Create a new region with the given name if one doesn't exist
	 */
	public Region createRegionOfName(UndoStack undoStack, String regionName) {
		// An existing region is returned as is and nothing is pushed on the undo stack.
		Region aRegion = getRegionByName(regionName);

		if (aRegion == null) {
			try {
				// The undo change is built first but pushed only after the region exists and is in
				// the table; if anything throws, the error is printed, nothing is pushed, and null
				// is returned.
				UndoChange undoChange = new AddRegionChange(this, regionName);

				aRegion = Region.createNamedRegion(this, regionName);
				_regions.put(aRegion.getName(), aRegion);
				undoStack.push(undoChange);
			} catch (Exception ex) {
				System.err.println(ex);
			}
		}

		return (aRegion);
	}

	/**
	 * Get or create a region
	 */
	public Region getOrCreateRegion(String regionName) {
		// Same lookup-then-create as createRegionOfName, but records no undo step; on failure it
		// prints the error and returns null.
		Region aRegion = getRegionByName(regionName);

		if (aRegion == null) {
			try {
				aRegion = Region.createNamedRegion(this, regionName);
				_regions.put(aRegion.getName(), aRegion);
			} catch (Exception ex) {
				System.err.println(ex);
			}
		}

		return (aRegion);
	}

	public void removeRegion(UndoStack undoStack, String regionName) {
		// An unknown name does nothing and pushes no undo change.
		Region aRegion = (Region) _regions.get(regionName);

		if (aRegion != null) {
			Node removeNode = aRegion.getNode();
			UndoChange undoChange = new RemoveRegionChange(this, aRegion);
			// The previous sibling must be read before removeChild, since a detached node no
			// longer has one; it is then passed to Utility.trimFromStart.
			Node previousNode = removeNode.getPreviousSibling();

			Utility.trimFromStart(previousNode);
			getNode().removeChild(removeNode);

			_regions.remove(regionName);
			undoStack.push(undoChange);
		}
	}

	public void removeRegion(String name) {
		Region aRegion = (Region) _regions.get(name);

		if (aRegion != null) {
			Node removeNode = aRegion.getNode();
			Node previousNode = removeNode.getPreviousSibling();

			Utility.trimFromStart(previousNode);
			getNode().removeChild(removeNode);

			_regions.remove(name);
		}
	}

	/**
	 * Some one is undoing or redoing a change on us
	 */
	public void revertChangedChildNodes() {
		// rebuild region list
		findRegions();
	}

	/**
	 * Some one is undoing or redoing a change on us
	 */
	public void revertAddedChildElement(XMLElement childElement) {
		// Only Region children are tracked; any other element type is ignored.
		if (childElement instanceof Region)
			addRegion((Region) childElement);
	}

	/**
	 * A list of nodes are being reverted.  Remove the XMLElements
	 * that reference them.
	 */
	public void revertRemovedChildNodes(Vector nodeList) {
		// Drops each cached region whose DOM node is in the reverted list, matched with
		// Vector.contains.
		Enumeration enumeration = _regions.elements();

		while (enumeration.hasMoreElements()) {
			Region aRegion = (Region) enumeration.nextElement();

			if (nodeList.contains(aRegion.getDOMNode()))
				_regions.remove(aRegion.getName());
		}
	}

	/**
	 *  Remove this element from the DOM
	 */
	public void removeFromDOM() {
		// The undo record is pushed before the element leaves the DOM, and only when an undo stack
		// exists; the parent must then be a LayoutMasterSet, or the cast throws
		// ClassCastException.
		UndoStack undoStack = getUndoStack();

		if (undoStack != null)
			undoStack.push(
				new RemoveSimplePageMasterChange(
					(LayoutMasterSet) getParentElement(),
					this));

		super.removeFromDOM();
	}
}
