/*
 * Exercises UseSetsView, a table with a check column (hasColumn) and a name column listing the
 * attribute sets heading and quiet. The test calls the table data-source and delegate methods
 * directly. Checking a row adds that set's name to the selected node's use-attribute-sets list.
 * Which attribute gets the change, and where it is recorded, depends on whether the selection is
 * an fo element or an attribute set.
 */
package com.pribemex.foeditor.ae;

import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.application.NSButtonCell;
import com.apple.cocoa.application.NSTableColumn;

import org.junit.Test;

public class UseSetsViewTest {
	@Test
	public void listsTheSetsAndRecordsACheckedSet() {
		InspectorFixture f = new InspectorFixture("<fo:block xsl:use-attribute-sets=\"heading\"/>");
		UseSetsView view = (UseSetsView) f.pane(UseSetsView.class);
		NSTableColumn has = view.tableItems.tableColumnWithIdentifier("hasColumn");
		NSTableColumn name = view.tableItems.tableColumnWithIdentifier("nameColumn");
		f.select(f.element("block"));
		assertEquals(2, view.numberOfRowsInTableView(view.tableItems));
		assertEquals("heading", view.tableViewObjectValueForLocation(view.tableItems, name, 0));
		assertEquals("quiet", view.tableViewObjectValueForLocation(view.tableItems, name, 1));
		// A checked row answers Integer 1, and an unchecked row answers null rather than 0.
		assertEquals(Integer.valueOf(1), view.tableViewObjectValueForLocation(view.tableItems, has, 0));
		assertNull(view.tableViewObjectValueForLocation(view.tableItems, has, 1));

		// Checking row 1 appends quiet after the existing heading, separated by a space.
		view.tableViewSetObjectValueForLocation(view.tableItems, Integer.valueOf(1), has, 1);
		assertEquals(map("xsl:use-attribute-sets", "heading quiet"), f.changes());
	}

	@Test
	public void anAttributeSetCannotUseItselfAndEditsItsElement() {
		InspectorFixture f = new InspectorFixture("");
		UseSetsView view = (UseSetsView) f.pane(UseSetsView.class);
		NSTableColumn has = view.tableItems.tableColumnWithIdentifier("hasColumn");
		// The selection here is the quiet attribute set from the fixture's editor, not an element
		// of the empty document.
		f.select(f.editor.getAttributeSet("quiet"));
		NSButtonCell cell = new NSButtonCell();
		// Row 1 is quiet itself, so its check cell is disabled; row 0, heading, stays enabled.
		view.tableViewWillDisplayCell(view.tableItems, cell, has, 1);
		assertFalse(cell.isEnabled());
		view.tableViewWillDisplayCell(view.tableItems, cell, has, 0);
		assertTrue(cell.isEnabled());

		view.tableViewSetObjectValueForLocation(view.tableItems, Integer.valueOf(1), has, 0);
		// On an attribute set the attribute has no xsl: prefix. The change goes to f.pe's element
		// property changes rather than to f.changes().
		assertEquals(map("use-attribute-sets", "heading"), f.pe.getElementPropertyChanges());
	}
}
