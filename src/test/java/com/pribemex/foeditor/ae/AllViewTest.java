/*
 * Drives AllView, the table of the selected node's attributes, through the data-source and
 * delegate methods the table itself would call. Rows are found by name through
 * PropertyEditor.getIndexOfItemWithName. Value edits come back as pending property changes. A key
 * attribute of the context, such as master-reference on a page sequence, is shown locked and
 * refused for editing.
 */
package com.pribemex.foeditor.ae;

import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static com.pribemex.foeditor.ae.InspectorFixture.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.application.NSTableColumn;

import org.junit.Test;

public class AllViewTest {
	@Test
	public void listsAttributesAndRecordsAValueEdit() {
		InspectorFixture f = new InspectorFixture("<fo:block font-size=\"12pt\" text-align=\"center\"/>");
		AllView view = (AllView) f.pane(AllView.class);
		NSTableColumn value = view.tableItems.tableColumnWithIdentifier("valueColumn");
		f.select(f.element("block"));
		int row = f.pe.getIndexOfItemWithName("font-size");
		// The block has two attributes, so two rows. For a row, the name column gives the
		// attribute name and the column with identifier valueColumn gives its value.
		assertEquals(2, view.numberOfRowsInTableView(view.tableItems));
		assertEquals("font-size", view.tableViewObjectValueForLocation(view.tableItems, view.nameColumn, row));
		assertEquals("12pt", view.tableViewObjectValueForLocation(view.tableItems, value, row));

		// Writing a value through the data-source records a pending change; it does not set the
		// attribute on the element.
		view.tableViewSetObjectValueForLocation(view.tableItems, "14pt", value, row);
		assertEquals(map("font-size", "14pt"), f.changes());
	}

	@Test
	public void keyAttributeCannotBeRemovedOrEdited() {
		InspectorFixture f = new InspectorFixture("");
		AllView view = (AllView) f.pane(AllView.class);
		NSTableColumn value = view.tableItems.tableColumnWithIdentifier("valueColumn");
		f.select(f.element("page-sequence"));
		int key = f.pe.getIndexOfItemWithName("master-reference");
		int other = f.pe.getIndexOfItemWithName("force-page-count");

		// The row is selected in code, so the selection notification is sent by hand to refresh
		// the action buttons and status.
		view.tableItems.selectRow(other, false);
		view.tableViewSelectionDidChange(note(view.tableItems));
		assertTrue(view.matrixActions.cellAtLocation(0, 0).isEnabled());
		assertNull(view.imgStatus.image());
		assertTrue(view.tableViewShouldEditLocation(view.tableItems, value, other));

		// On the key attribute, the first action button is disabled, a lock image and a non-empty
		// status label appear, and neither column may be edited.
		view.tableItems.selectRow(key, false);
		view.tableViewSelectionDidChange(note(view.tableItems));
		assertFalse(view.matrixActions.cellAtLocation(0, 0).isEnabled());
		assertEquals("lock", view.imgStatus.image().name());
		assertFalse(view.lblStatus.stringValue().equals(""));
		assertFalse(view.tableViewShouldEditLocation(view.tableItems, view.nameColumn, key));
		assertFalse(view.tableViewShouldEditLocation(view.tableItems, value, key));
	}
}
