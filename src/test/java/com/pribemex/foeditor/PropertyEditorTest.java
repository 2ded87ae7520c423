/*
 * Checks PropertyEditor against the stylesheet that InspectorFixture builds. Attribute and
 * attribute-set edits are held as pending change maps, with one undo record per edit. A node-value
 * edit only reaches the DOM when performNodeValueChange runs. The node type chosen by selection
 * decides which registered panes refresh. Each test first hands a node to edit, or to the
 * fixture's select, which also calls updateViews. Undo records are popped from getUndoStack and
 * reverted against the live DOM nodes.
 */
package com.pribemex.foeditor;

import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribemex.foeditor.ae.AttributesView;
import com.pribemex.foeditor.ae.InspectorFixture;
import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElement;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PropertyEditorTest {
	/**
	 * A pane that counts its refreshes.
	 */
	static class Pane extends AttributesView {
		String _name;
		/**
		 * Raised by one in putValues; starts at zero for each new pane.
		 */
		int _updates = 0;

		Pane(String name) {
			_name = name;
		}

		public String getName() {
			return _name;
		}

		public void putValues(PropertyEditor pe) {
			_updates++;
		}

		/**
		 * Empty body, so this pane never adds changes of its own.
		 */
		public void getChanged(PropertyEditor pe) {
		}
	}

	@Test
	public void attributeChangesArePendingWithUndoRecords() {
		InspectorFixture f = new InspectorFixture("<fo:block font-size=\"12pt\"/>");
		Element block = f.element("block");
		f.pe.edit(new XMLElement(block));
		// Setting font-size to the value it already holds, 12pt, records nothing, so hasChanges
		// stays false.
		f.pe.putPropertyChange("font-size", "12pt");
		assertFalse(f.pe.hasChanges());

		// Two real edits give a two-entry change map and one undo record per attribute, hence a
		// stack size of 2.
		f.pe.putPropertyChange("font-size", "14pt");
		f.pe.putPropertyChange("color", "red");
		assertEquals(map("font-size", "14pt", "color", "red"), f.pe.getPropertyChanges());
		assertEquals(2, f.pe.getUndoStack().size());

		// Once the host has applied them, the records put the node back.
		block.setAttribute("font-size", "14pt");
		block.setAttribute("color", "red");
		// Each popped record reverts one attribute: font-size returns to 12pt, and color, which
		// was absent before, is removed rather than emptied.
		f.pe.getUndoStack().popStack().revert();
		f.pe.getUndoStack().popStack().revert();
		assertEquals("12pt", block.getAttribute("font-size"));
		assertFalse(block.hasAttribute("color"));

		// The document element, whose parent is the document node, is edited too.
		f.pe.edit(f.editor.getDOMDocument().getDocumentElement());
		f.pe.putPropertyChange("version", "2.0");
		assertEquals(map("version", "2.0"), f.pe.getPropertyChanges());
	}

	@Test
	public void elementPropertyChangesOfAnAttributeSet() {
		InspectorFixture f = new InspectorFixture("");
		// For an xsl:attribute-set, its xsl:attribute children read as properties (color is gray),
		// while the set's own attributes, such as name, read through getElementValue.
		f.pe.edit(f.editor.getAttributeSet("quiet"));
		assertEquals("gray", f.pe.getValue("color"));
		assertEquals("quiet", f.pe.getElementValue("name"));

		// Element-level and attribute changes go into separate maps but share one undo stack, so
		// its size goes from 1 to 2.
		f.pe.putElementPropertyChange("use-attribute-sets", "heading");
		assertEquals(map("use-attribute-sets", "heading"), f.pe.getElementPropertyChanges());
		assertEquals(1, f.pe.getUndoStack().size());
		f.pe.putPropertyChange("color", "blue");
		assertEquals(map("color", "blue"), f.pe.getPropertyChanges());
		assertEquals(2, f.pe.getUndoStack().size());
	}

	@Test
	public void nodeValueChangesArePerformedAndUndone() {
		InspectorFixture f = new InspectorFixture("<fo:block>old</fo:block>");
		Element block = f.element("block");
		Node text = block.getFirstChild();
		// On a text node, setNodeValueChange only stores the pending value and pushes an undo
		// record; the node keeps old until performNodeValueChange runs and clears the pending
		// flag.
		f.pe.edit(text);
		f.pe.setNodeValueChange("new");
		assertTrue(f.pe.hasNodeValueChanged());
		assertEquals(1, f.pe.getUndoStack().size());
		f.pe.performNodeValueChange();
		assertEquals("new", text.getNodeValue());
		assertFalse(f.pe.hasNodeValueChanged());
		// Undone and redone on the text node's own value.
		UndoChange redo = f.pe.getUndoStack().popStack().revertWithRedo();
		assertEquals("old", text.getNodeValue());
		redo.revertWithRedo();
		assertEquals("new", text.getNodeValue());

		// An element's value replaces its children.
		f.pe.edit(block);
		// For an element, the performed value replaces the text content; reverting brings back
		// new, which is the content left by the earlier steps of this test.
		f.pe.setNodeValueChange("plain");
		f.pe.performNodeValueChange();
		assertEquals("plain", block.getTextContent());
		f.pe.getUndoStack().popStack().revert();
		assertEquals("new", block.getTextContent());
	}

	@Test
	public void theContextPicksThePanesToUpdate() {
		InspectorFixture f = new InspectorFixture("<fo:block>text</fo:block>");
		Pane type = new Pane("type");
		Pane object = new Pane("object");
		f.pe.addView(type);
		f.pe.addView(object);

		// select runs edit and then updateViews. A block element refreshes the type pane but not
		// object. A text node then refreshes only object, leaving type at 1.
		f.select(f.element("block"));
		assertEquals(1, type._updates);
		assertEquals(0, object._updates);
		f.select(f.element("block").getFirstChild());
		assertEquals(1, type._updates);
		assertEquals(1, object._updates);
	}

	@Test
	public void setEnabledReachesEveryPane() {
		InspectorFixture f = new InspectorFixture("<fo:block/>");
		Pane extra = new Pane("extra");
		f.pe.addView(extra);
		f.select(f.element("block"));
		// The layout's panes take it too.
		f.pe.setEnabled(false);
		assertFalse(extra.isEnabled());
		assertFalse(((AttributesView) f.panes.elementAt(0)).isEnabled());
		f.pe.setEnabled(true);
		assertTrue(extra.isEnabled());
	}
}
