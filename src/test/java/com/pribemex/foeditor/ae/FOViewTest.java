/*
 * Checks FOView, whose tab view shows one tab per kind of node, against the fixture's layout
 * master set, page sequence, flow and text. Selecting a node switches to the matching tab
 * constant. Some actions change the DOM at once and push an undo record: force-page-count,
 * regions, column count and page master references. Others only record a pending property change
 * (master-reference, flow-name) or a pending node value (the text tab). Tables and text controls
 * are driven through their data-source, delegate and action methods, with notifications sent by
 * hand.
 */
package com.pribemex.foeditor.ae;

import static com.pribemex.foeditor.ae.InspectorFixture.FO;
import static com.pribemex.foeditor.ae.InspectorFixture.map;
import static com.pribemex.foeditor.ae.InspectorFixture.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.application.NSTabView;
import com.apple.cocoa.application.NSTableColumn;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FOViewTest {
	/**
	 * Index of the selected tab item, for comparison with FOView's tab constants.
	 */
	static int tab(NSTabView tabView) {
		return tabView.indexOfTabViewItem(tabView.selectedTabViewItem());
	}

	/**
	 * First FO descendant with that local name, or null once it has been removed.
	 */
	static Element child(Element parent, String localName) {
		return (Element) parent.getElementsByTagNameNS(FO, localName).item(0);
	}

	@Test
	public void pageSequenceSettingsChangeTheModel() {
		InspectorFixture f = new InspectorFixture("");
		FOView view = (FOView) f.pane(FOView.class);
		Element sequence = f.element("page-sequence");
		f.select(sequence);
		assertEquals(FOView.TAB_VIEW_PAGE_SEQUENCE, tab(view.tabView));
		// The master popup lists both masters in the fixture: A4 and the sequence master seq.
		assertEquals(2, view.popupMasterReference.numberOfItems());
		assertEquals("A4", view.popupMasterReference.titleOfSelectedItem());
		// force-page-count odd turns the checkbox on and selects odd.
		assertEquals(1, view.cbForcePageCount.state());
		assertEquals("odd", view.popupForcePageCount.titleOfSelectedItem());
		assertEquals("auto", view.popupLetterValue.titleOfSelectedItem());

		// Index 3 is end-on-odd. It is written straight to the element with one undo record
		// instead of being left pending.
		view.popupForcePageCount.selectItemAtIndex(3);
		view.selectForcePageCount(view.popupForcePageCount);
		assertEquals("end-on-odd", sequence.getAttribute("force-page-count"));
		assertEquals(1, f.pe.getUndoStack().size());

		// Items carry the master name as represented object; choosing seq is recorded as a pending
		// master-reference change.
		view.popupMasterReference.selectItemAtIndex(view.popupMasterReference.indexOfItemWithRepresentedObject("seq"));
		view.selectMasterReference(view.popupMasterReference);
		assertEquals(map("master-reference", "seq"), f.changes());
	}

	@Test
	public void flowOffersTheRegionsOfItsPageMaster() {
		InspectorFixture f = new InspectorFixture("");
		FOView view = (FOView) f.pane(FOView.class);
		f.select(f.element("flow"));
		assertEquals(FOView.TAB_VIEW_FLOW, tab(view.tabView));
		// The flow's page master, A4, holds only region-body and region-before, so the header
		// entry is enabled and the footer entry is not.
		assertEquals("A4", view.textFlowPageMaster.stringValue());
		assertEquals(FOView.TAG_REGION_BODY, view.popupRegionFlowName.selectedItem().tag());
		int header = view.popupRegionFlowName.indexOfItemWithTag(FOView.TAG_REGION_HEADER);
		assertTrue(((NSMenuItem) view.popupRegionFlowName.itemAtIndex(header)).isEnabled());
		int footer = view.popupRegionFlowName.indexOfItemWithTag(FOView.TAG_REGION_FOOTER);
		assertFalse(((NSMenuItem) view.popupRegionFlowName.itemAtIndex(footer)).isEnabled());

		// Choosing the header entry records flow-name xsl-region-before as pending.
		view.popupRegionFlowName.selectItemAtIndex(header);
		view.selectRegionFlowName(view.popupRegionFlowName);
		assertEquals(map("flow-name", "xsl-region-before"), f.changes());
	}

	@Test
	public void regionsTableAddsEditsAndRemovesRegions() {
		InspectorFixture f = new InspectorFixture("");
		FOView view = (FOView) f.pane(FOView.class);
		Element master = f.element("simple-page-master");
		NSTableColumn has = view.tableRegions.tableColumnWithIdentifier("hasColumn");
		f.select(master);
		assertEquals(FOView.TAB_VIEW_REGIONS, tab(view.tabView));
		assertEquals(2, tab(view.tabRegionData));
		// One row per region kind, five in all. The has column gives Integer 1 for a region
		// present on the master and null for an absent one such as region-start.
		assertEquals(5, view.numberOfRowsInTableView(view.tableRegions));
		assertEquals(Integer.valueOf(1), view.tableViewObjectValueForLocation(view.tableRegions, has, FOView.ROWID_REGION_BODY));
		assertNull(view.tableViewObjectValueForLocation(view.tableRegions, has, FOView.ROWID_REGION_START));

		// Checking the start row creates the region; its extent is then edited.
		view.tableViewSetObjectValueForLocation(view.tableRegions, Integer.valueOf(1), has, FOView.ROWID_REGION_START);
		view.tableViewSelectionDidChange(note(view.tableRegions));
		assertEquals(1, tab(view.tabRegionData));
		view.textRegionExtent.setStringValue("2");
		view.popupRegionExtent.selectItemAtIndex(3);
		view.controlTextDidEndEditing(note(view.textRegionExtent));
		assertEquals("2cm", child(master, "region-start").getAttribute("extent"));

		// Unchecking removes it.
		view.tableViewSetObjectValueForLocation(view.tableRegions, Integer.valueOf(0), has, FOView.ROWID_REGION_START);
		assertNull(child(master, "region-start"));

		// The body row shows the margins; a margin and the column count are edited.
		view.tableRegions.selectRow(FOView.ROWID_REGION_BODY, false);
		view.tableViewSelectionDidChange(note(view.tableRegions));
		// The body row shows its margins on tab 0, reading margin-top 1cm as 1 and cm. Margin-left
		// 5 with unit index 4 is written as 5mm, and the stepper writes column-count 2 and enables
		// the column gap field.
		assertEquals(0, tab(view.tabRegionData));
		assertEquals("1", view.textRegionTop.stringValue());
		assertEquals("cm", view.popupRegionTop.titleOfSelectedItem());
		view.textRegionLeft.setStringValue("5");
		view.popupRegionLeft.selectItemAtIndex(4);
		view.controlTextDidEndEditing(note(view.textRegionLeft));
		view.stepColumns.setStringValue("2");
		view.stepperColumns(view.stepColumns);
		Element body = child(master, "region-body");
		assertEquals("5mm", body.getAttribute("margin-left"));
		assertEquals("2", body.getAttribute("column-count"));
		assertTrue(view.textColumnGap.isEnabled());
	}

	@Test
	public void pageSequenceMasterListsAndRemovesReferences() {
		InspectorFixture f = new InspectorFixture("");
		FOView view = (FOView) f.pane(FOView.class);
		Element master = f.element("page-sequence-master");
		NSTableColumn masterColumn = view.tablePageMasters.tableColumnWithIdentifier("masterColumn");
		f.select(master);
		assertEquals(FOView.TAB_VIEW_SEQUENCE_MASTER, tab(view.tabView));
		assertEquals(2, view.numberOfRowsInTableView(view.tablePageMasters));
		assertEquals("A4", view.tableViewObjectValueForLocation(view.tablePageMasters, masterColumn, 0));

		// Selecting the first reference enables the first action button. Its action removes the
		// single-page-master-reference from the DOM, and the table drops to one row.
		view.tablePageMasters.selectRow(0, false);
		view.tableViewSelectionDidChange(note(view.tablePageMasters));
		assertTrue(view.matrixPageMasterBtns.cellAtLocation(0, 0).isEnabled());
		view.matrixPageMasterBtns.selectCellAtLocation(0, 0);
		view.doPageMastersAction(view.matrixPageMasterBtns);
		assertEquals(1, view.numberOfRowsInTableView(view.tablePageMasters));
		assertNull(child(master, "single-page-master-reference"));
	}

	@Test
	public void textIsAppliedAsTheNodeValue() {
		InspectorFixture f = new InspectorFixture("<fo:block>old text</fo:block>");
		FOView view = (FOView) f.pane(FOView.class);
		Node text = f.element("block").getFirstChild();
		f.select(text);
		// A text node opens the text tab with its value. Apply stays disabled until textDidChange
		// reports an edit.
		assertEquals(FOView.TAB_VIEW_TEXT, tab(view.tabView));
		assertEquals("old text", view.textValueText.string());
		assertFalse(view.btnCellTextApply.isEnabled());

		view.textValueText.setString("new text");
		view.textDidChange(note(view.textValueText));
		assertTrue(view.btnCellTextApply.isEnabled());
		// doTextApply only records the node value as pending; performNodeValueChange writes it to
		// the text node.
		view.doTextApply(view.btnCellTextApply);
		assertTrue(f.pe.hasNodeValueChanged());
		f.pe.performNodeValueChange();
		assertEquals("new text", text.getNodeValue());
	}
}
