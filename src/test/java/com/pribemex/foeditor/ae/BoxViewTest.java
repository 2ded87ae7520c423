/*
 * Checks BoxView, which shows size, padding and margins as number cells, each with a unit popup. A
 * shorthand such as padding turns its Same checkbox on, while separate sides such as margin-top
 * and margin-left leave it off. Toggling the checkboxes converts between the two forms. On a
 * simple-page-master the width cell maps to page-width. A negative size records no change.
 */
package com.pribemex.foeditor.ae;

import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static com.pribemex.foeditor.ae.InspectorFixture.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.apple.cocoa.application.NSCell;

import org.junit.Test;

public class BoxViewTest {
	/**
	 * Mixes a padding shorthand with two separate margins in different units, so padding and
	 * margins start in opposite Same states.
	 */
	static final String BLOCK = "<fo:block width=\"3cm\" padding=\"2pt\" margin-top=\"1pt\" margin-left=\"4mm\"/>";

	@Test
	public void showsTheBoxAndRecordsASizeEdit() {
		InspectorFixture f = new InspectorFixture(BLOCK);
		BoxView view = (BoxView) f.pane(BoxView.class);
		f.select(f.element("block"));
		assertEquals("3", view.matrixSize.cellAtLocation(0, 0).stringValue());
		assertEquals("cm", view.popupWidth.titleOfSelectedItem());
		assertEquals(NSCell.OnState, view.buttonPaddingSame.state());
		assertEquals("2", view.matrixPadding.cellAtLocation(0, 0).stringValue());
		assertEquals(NSCell.OffState, view.buttonMarginSame.state());
		// Row 2 of the margin matrix holds the left margin, shown as 4 with mm.
		assertEquals("4", view.matrixMargins.cellAtLocation(2, 0).stringValue());
		assertEquals("mm", view.popupMarginLeft.titleOfSelectedItem());

		// Row 1 of the size matrix is the height, and unit index 2 is in, so 5 is recorded as 5in
		// once the matrix's end-editing notification arrives.
		view.matrixSize.cellAtLocation(1, 0).setStringValue("5");
		view.popupHeight.selectItemAtIndex(2);
		view.controlTextDidEndEditing(note(view.matrixSize));
		assertEquals(map("height", "5in"), f.changes());
	}

	@Test
	public void pageMasterSizeIsThePageSize() {
		InspectorFixture f = new InspectorFixture("");
		BoxView view = (BoxView) f.pane(BoxView.class);
		f.select(f.element("simple-page-master"));
		// The fixture's page master has page-width 21cm, so the width cell reads 21, and an edit
		// to 20 keeps cm.
		assertEquals("21", view.matrixSize.cellAtLocation(0, 0).stringValue());

		view.matrixSize.cellAtLocation(0, 0).setStringValue("20");
		view.controlTextDidEndEditing(note(view.matrixSize));
		assertEquals(map("page-width", "20cm"), f.changes());
	}

	@Test
	public void sameCheckboxesSwitchBetweenShorthandAndSides() {
		InspectorFixture f = new InspectorFixture(BLOCK);
		BoxView view = (BoxView) f.pane(BoxView.class);
		f.select(f.element("block"));

		view.buttonPaddingSame.setState(NSCell.OffState);
		view.togglePaddingSame(view.buttonPaddingSame);
		// Turning margin Same on removes both side margins and writes the margin shorthand as 1pt,
		// the top margin's value.
		view.buttonMarginSame.setState(NSCell.OnState);
		view.toggleMarginsSame(view.buttonMarginSame);
		assertEquals(map("padding", null, "padding-top", "2pt", "padding-bottom", "2pt", "padding-left", "2pt", "padding-right", "2pt",
			"margin-top", null, "margin-left", null, "margin", "1pt"), f.changes());
	}

	@Test
	public void negativeSizeIsLeftUnchanged() {
		InspectorFixture f = new InspectorFixture(BLOCK);
		BoxView view = (BoxView) f.pane(BoxView.class);
		f.select(f.element("block"));

		// -5 is not stored: no width entry appears in the changes.
		view.matrixSize.cellAtLocation(0, 0).setStringValue("-5");
		view.controlTextDidEndEditing(note(view.matrixSize));
		assertFalse(f.changes().containsKey("width"));
	}
}
