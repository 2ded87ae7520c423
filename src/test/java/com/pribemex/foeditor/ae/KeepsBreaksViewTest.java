/*
 * Checks KeepsBreaksView. The break popups show break-before and break-after, or auto when absent,
 * and the keep checkboxes reflect the keep attributes. Popup and checkbox actions record pending
 * changes, and unchecking a keep records null. On fo:inline, whose context does not support
 * breaks, both break popups are disabled and show auto even though break-before is set.
 */
package com.pribemex.foeditor.ae;

import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.application.NSCell;

import org.junit.Test;

public class KeepsBreaksViewTest {
	@Test
	public void showsBreaksAndKeepsAndRecordsEdits() {
		InspectorFixture f = new InspectorFixture("<fo:block break-before=\"page\" keep-with-next=\"always\"/>");
		KeepsBreaksView view = (KeepsBreaksView) f.pane(KeepsBreaksView.class);
		f.select(f.element("block"));
		assertEquals("page", view.popupBreakBefore.titleOfSelectedItem());
		assertEquals("auto", view.popupBreakAfter.titleOfSelectedItem());
		assertTrue(view.popupBreakAfter.isEnabled());
		assertEquals(NSCell.OnState, view.cbKeepWithNext.state());
		assertEquals(NSCell.OffState, view.cbKeepTogether.state());

		// The item is found by title, not index. Unchecking keep-with-next and calling toggleKeep
		// records null for that attribute.
		view.popupBreakAfter.selectItemAtIndex(view.popupBreakAfter.indexOfItemWithTitle("odd-page"));
		view.selectPopUpItem(view.popupBreakAfter);
		view.cbKeepWithNext.setState(NSCell.OffState);
		view.toggleKeep(view.cbKeepWithNext);
		assertEquals(map("break-after", "odd-page", "keep-with-next", null), f.changes());
	}

	@Test
	public void unsupportedBreaksDisableTheirPopups() {
		InspectorFixture f = new InspectorFixture("<fo:block><fo:inline break-before=\"page\">x</fo:inline></fo:block>");
		KeepsBreaksView view = (KeepsBreaksView) f.pane(KeepsBreaksView.class);
		f.select(f.element("inline"));
		assertFalse(view.popupBreakBefore.isEnabled());
		assertFalse(view.popupBreakAfter.isEnabled());
		assertEquals("auto", view.popupBreakBefore.titleOfSelectedItem());
	}
}
