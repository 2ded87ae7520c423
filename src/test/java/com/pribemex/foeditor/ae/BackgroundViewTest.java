/*
 * Checks that BackgroundView fills its controls from a block's background attributes and records
 * edits as pending property changes. An attribute the element lacks shows its default, such as
 * scroll for attachment. A position given as a keyword disables its unit popup. A length such as
 * 10px splits into the number 10 and an enabled unit popup. Popup actions and end-editing
 * notifications are invoked directly, as the controls would send them.
 */
package com.pribemex.foeditor.ae;

import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static com.pribemex.foeditor.ae.InspectorFixture.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackgroundViewTest {
	@Test
	public void showsTheBackgroundAndRecordsTheDefaultRepeat() {
		InspectorFixture f = new InspectorFixture("<fo:block background-color=\"yellow\" background-repeat=\"no-repeat\""
			+ " background-position-horizontal=\"center\" background-position-vertical=\"10px\"/>");
		BackgroundView view = (BackgroundView) f.pane(BackgroundView.class);
		f.select(f.element("block"));
		assertEquals("yellow", view.tfColor.stringValue());
		assertEquals("no-repeat", view.popupRepeat.titleOfSelectedItem());
		assertEquals("scroll", view.popupAttachment.titleOfSelectedItem());
		assertEquals("center", view.comboHPos.stringValue());
		assertFalse(view.popupHPosMeasure.isEnabled());
		assertEquals("10", view.comboVPos.stringValue());
		assertTrue(view.popupVPosMeasure.isEnabled());

		// The default (index 0) removes the attribute.
		view.popupRepeat.selectItemAtIndex(0);
		// Selecting an item in code sends no action, so the popup's action method is called by
		// hand to record the choice.
		view.selectPopUpItem(view.popupRepeat);
		assertEquals(map("background-repeat", null), f.changes());
	}

	@Test
	public void inheritIsShownAndKeptByOtherEdits() {
		InspectorFixture f = new InspectorFixture("<fo:block background-repeat=\"inherit\" background-attachment=\"inherit\"/>");
		BackgroundView view = (BackgroundView) f.pane(BackgroundView.class);
		f.select(f.element("block"));
		// inherit shows as the popup title. Editing only the color leaves both inherit values out
		// of the change map.
		assertEquals("inherit", view.popupRepeat.titleOfSelectedItem());
		assertEquals("inherit", view.popupAttachment.titleOfSelectedItem());
		view.tfColor.setStringValue("red");
		view.controlTextDidEndEditing(note(view.tfColor));
		assertEquals(map("background-color", "red"), f.changes());
	}
}
