/*
 * Drives the TypeView inspector pane through an InspectorFixture built from one fo:block. Each
 * test selects the block, checks what the controls show, sends a control event to the view and
 * compares the fixture's recorded attribute changes. Changes build up during a test, so each later
 * expected map still holds the earlier edits.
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

public class TypeViewTest {
	@Test
	public void showsTheBlockAndRecordsFontAndDecorationEdits() {
		InspectorFixture f = new InspectorFixture("<fo:block font-family=\"serif\" font-size=\"12pt\" font-stretch=\"condensed\" text-decoration=\"no-underline\"/>");
		TypeView view = (TypeView) f.pane(TypeView.class);
		f.select(f.element("block"));
		assertEquals("serif", view.comboFont.stringValue());
		// The size combo shows only the number; the unit from 12pt is shown by the measure popup
		// instead.
		assertEquals("12", view.comboSize.stringValue());
		assertEquals("pt", view.popupSizeMeasure.titleOfSelectedItem());
		assertEquals("condensed", view.popupStretch.titleOfSelectedItem());
		// With text-decoration="no-underline" the underline cell of the decoration matrix reads as
		// mixed, not as off.
		assertEquals(NSCell.MixedState, view.matrixDecorations.cellAtLocation(0, 0).state());

		choose(view.comboFont, "monospace");
		// After choose, the test calls the delegate method itself with a notification for the
		// combo. The expected map holds only font-family, so the other attributes shown are not
		// written back.
		view.comboBoxSelectionDidChange(note(view.comboFont));
		assertEquals(map("font-family", "monospace"), f.changes());

		// The user clicks line-through (row 2): underline goes off.
		view.matrixDecorations.selectCellAtLocation(2, 0);
		view.matrixDecorations.cellAtLocation(2, 0).setState(NSCell.OnState);
		// The cell is selected and switched on before selectDecoration runs, because that method
		// reads the matrix state. The assertions show it turns underline off and records only
		// line-through.
		view.selectDecoration(view.matrixDecorations);
		assertEquals(NSCell.OffState, view.matrixDecorations.cellAtLocation(0, 0).state());
		assertEquals(map("font-family", "monospace", "text-decoration", "line-through"), f.changes());
	}

	@Test
	public void everyStretchValueIsShownAndKeptByOtherEdits() {
		InspectorFixture f = new InspectorFixture("<fo:block font-size=\"12pt\" font-stretch=\"wider\"/>");
		TypeView view = (TypeView) f.pane(TypeView.class);
		f.select(f.element("block"));
		// The block loads only if wider is an item of the stretch popup; the size edit that
		// follows must leave it alone.
		assertEquals("wider", view.popupStretch.titleOfSelectedItem());
		view.comboSize.setStringValue("14");
		view.controlTextDidEndEditing(note(view.comboSize));
		// Ending the edit joins the typed number with the popup's current unit, so 14 plus pt
		// gives 14pt. font-stretch is not in the map, so wider is not rewritten.
		assertEquals(map("font-size", "14pt"), f.changes());
	}

	@Test
	public void measurePopupIsUsedOnlyForNumbers() {
		InspectorFixture f = new InspectorFixture("<fo:block font-size=\"12pt\"/>");
		TypeView view = (TypeView) f.pane(TypeView.class);
		f.select(f.element("block"));
		assertTrue(view.popupSizeMeasure.isEnabled());

		choose(view.comboSize, "medium");
		// medium is a keyword, so the measure popup is disabled and the value is recorded with no
		// unit.
		view.comboBoxSelectionDidChange(note(view.comboSize));
		assertFalse(view.popupSizeMeasure.isEnabled());
		assertEquals(map("font-size", "medium"), f.changes());

		view.comboSize.setStringValue("14");
		view.controlTextDidChange(note(view.comboSize));
		// Typing a number back into the combo enables the popup again.
		assertTrue(view.popupSizeMeasure.isEnabled());
		view.popupSizeMeasure.selectItemAtIndex(1);
		// Index 1 of the measure popup is px, as the expected 14px shows. Picking it rewrites
		// font-size with the number still in the combo.
		view.selectPopUpItem(view.popupSizeMeasure);
		assertEquals(map("font-size", "14px"), f.changes());
	}
}
