/*
 * Checks BorderView on shorthand and per-side border attributes. When the element uses a
 * shorthand, the Same checkbox is on, only the top controls are active, and edits write the
 * shorthand. When sides are set apart, the checkbox is off and edits write that side's attribute.
 * Unchecking Same turns the shorthand into four side attributes. Combo values are picked with
 * InspectorFixture.choose, and the selection notification is sent by hand.
 */
package com.pribemex.foeditor.ae;

import static com.pribemex.foeditor.ae.InspectorFixture.choose;
import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static com.pribemex.foeditor.ae.InspectorFixture.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.application.NSCell;

import org.junit.Test;

public class BorderViewTest {
	/**
	 * Style and width are set only through shorthands, so both Same checkboxes start on.
	 */
	static final String SHARED = "<fo:block border-style=\"solid\" border-width=\"2pt\"/>";

	@Test
	public void showsSharedBordersAndRecordsAStyle() {
		InspectorFixture f = new InspectorFixture(SHARED);
		BorderView view = (BorderView) f.pane(BorderView.class);
		f.select(f.element("block"));
		assertEquals("solid", view.comboStyleTop.stringValue());
		assertEquals(NSCell.OnState, view.buttonStyleSame.state());
		assertFalse(view.comboStyleBottom.isEnabled());
		assertEquals("2", view.comboWidthTop.stringValue());
		assertEquals("pt", view.popupWidthTop.titleOfSelectedItem());

		choose(view.comboStyleTop, "dashed");
		view.comboBoxSelectionDidChange(note(view.comboStyleTop));
		assertEquals(map("border-style", "dashed"), f.changes());
	}

	@Test
	public void uncheckingSameWidthGivesEachSideTheWidth() {
		InspectorFixture f = new InspectorFixture(SHARED);
		BorderView view = (BorderView) f.pane(BorderView.class);
		f.select(f.element("block"));

		// The shorthand is removed, recorded as null, and its 2pt value is copied to each of the
		// four sides in one change map.
		view.buttonWidthSame.setState(NSCell.OffState);
		view.toggleWidthSame(view.buttonWidthSame);
		assertEquals("2", view.comboWidthLeft.stringValue());
		assertEquals(map("border-width", null, "border-top-width", "2pt", "border-bottom-width", "2pt",
			"border-left-width", "2pt", "border-right-width", "2pt"), f.changes());
	}

	@Test
	public void sidesWithOwnStylesAreShownApart() {
		// The top and bottom styles differ and only the left width is set, so both Same boxes are
		// off and the bottom style control is enabled.
		InspectorFixture f = new InspectorFixture("<fo:block border-top-style=\"solid\" border-bottom-style=\"dashed\" border-left-width=\"1pt\"/>");
		BorderView view = (BorderView) f.pane(BorderView.class);
		f.select(f.element("block"));
		assertEquals(NSCell.OffState, view.buttonStyleSame.state());
		assertEquals(NSCell.OffState, view.buttonWidthSame.state());
		assertEquals("1", view.comboWidthLeft.stringValue());
		assertTrue(view.comboStyleBottom.isEnabled());
		assertEquals("dashed", view.comboStyleBottom.stringValue());

		choose(view.comboStyleTop, "double");
		view.comboBoxSelectionDidChange(note(view.comboStyleTop));
		assertEquals(map("border-top-style", "double"), f.changes());
	}
}
