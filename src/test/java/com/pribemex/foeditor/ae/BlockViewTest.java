/*
 * Checks that BlockView shows a block's alignment, indent and whitespace treatments, splitting 1cm
 * into the number and unit controls, and records popup choices as pending property edits. The
 * absent white-space-treatment shows ignore-if-surrounding-linefeed.
 */
package com.pribemex.foeditor.ae;

import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BlockViewTest {
	@Test
	public void showsTheBlockAndRecordsTreatments() {
		InspectorFixture f = new InspectorFixture("<fo:block text-align=\"center\" text-indent=\"1cm\" linefeed-treatment=\"preserve\"/>");
		BlockView view = (BlockView) f.pane(BlockView.class);
		f.select(f.element("block"));
		assertEquals("center", view.comboTextAlign.stringValue());
		assertEquals("1", view.tfIndent.stringValue());
		assertEquals("cm", view.popupIndentMeasure.titleOfSelectedItem());
		assertEquals("preserve", view.popupLinefeedTreatment.titleOfSelectedItem());
		assertEquals("ignore-if-surrounding-linefeed", view.popupWhitespaceTreatment.titleOfSelectedItem());

		// Index 1 of the white-space popup records ignore; each popup's action is called by hand
		// after the selection.
		view.popupWhitespaceTreatment.selectItemAtIndex(1);
		view.selectWSTreatment(view.popupWhitespaceTreatment);
		// treat-as-space is the default: choosing it removes the attribute.
		view.popupLinefeedTreatment.selectItemAtIndex(2);
		view.selectLFTreatment(view.popupLinefeedTreatment);
		assertEquals(map("white-space-treatment", "ignore", "linefeed-treatment", null), f.changes());
	}
}
