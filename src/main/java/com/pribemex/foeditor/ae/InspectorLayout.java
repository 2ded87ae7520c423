/*
 * Builds the inspector's nine panes from plain Cocoa controls in place of a nib, filling each
 * outlet field directly. Small helpers make every kind of control; popups and combo boxes get
 * their items in array order, so an item's index matches its title's place in the array, and
 * MEASURES and the border arrays are shared by many of them. Some panes get awakeFromNib once all
 * their outlets are set. load then hands every pane to the property editor with addView, in one
 * fixed order, and answers them in that same order.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSButtonCell;
import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.application.NSImageView;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSStepper;
import com.apple.cocoa.application.NSTabView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;
import com.pribemex.foeditor.PropertyEditor;

import java.util.Vector;

/**
 * Stands for the inspector nib: creates the panes, gives each outlet its control, wakes the panes
 * and adds them to a property editor. Only what the panes' code reads is set up: popup items in
 * the order or with the tags the panes use, combo values, matrix cells, table column identifiers
 * and tabs.
 */
public class InspectorLayout {
	/**
	 * Titles of a measure popup, in AttributesView's MENUITEM_* order.
	 */
	private static final String[] MEASURES = {"pt", "px", "in", "cm", "mm", "picas", "ems", "exs", "%"};

	/**
	 * Style keywords offered by all four border style combo boxes; BORDER_WIDTHS below gives the
	 * width keywords, and the width popups give units.
	 */
	private static final String[] BORDER_STYLES = {"none", "hidden", "dotted", "dashed", "solid", "double", "groove", "ridge", "inset", "outset"};
	private static final String[] BORDER_WIDTHS = {"thin", "medium", "thick"};

	/**
	 * Creates the nine panes, adds each to the property editor and answers them in this order:
	 * AllView, TypeView, BoxView, BorderView, BlockView, BackgroundView, KeepsBreaksView,
	 * UseSetsView, FOView.
	 */
	public static Vector load(PropertyEditor propertyEditor) {
		// The order here is the order load answers; callers index into it, as the example casts
		// element 0 to AllView, so AllView must stay first.
		Vector views = new Vector();
		views.add(allView());
		views.add(typeView());
		views.add(boxView());
		views.add(borderView());
		views.add(blockView());
		views.add(backgroundView());
		views.add(keepsBreaksView());
		views.add(useSetsView());
		views.add(foView());
		// Each pane is cast to AttributesView, so every pane built above must be one or the cast
		// throws ClassCastException.
		for (int i = 0; i < views.size(); i++)
			propertyEditor.addView((AttributesView) views.elementAt(i));
		return views;
	}

	/**
	 * The table's column identifiers are what the pane's data source methods get; the example
	 * builds its own column with the "valueColumn" identifier to store a value.
	 */
	private static AllView allView() {
		AllView view = new AllView();
		view.contentView = new NSView();
		view.matrixActions = matrix(1, 2);
		view.tableItems = table(new String[] {"nameColumn", "valueColumn"});
		view.imgStatus = new NSImageView();
		view.lblStatus = new NSTextField();
		// Called last, after every outlet of the pane has a control.
		view.awakeFromNib();
		return view;
	}

	private static TypeView typeView() {
		TypeView view = new TypeView();
		view.comboFont = comboBox(new String[] {"serif", "sans-serif", "monospace", "Helvetica", "Times", "Courier"});
		// Sizes mix plain numbers and keywords; the unit for a number comes from popupSizeMeasure.
		view.comboSize = comboBox(new String[] {"8", "9", "10", "11", "12", "14", "18", "24", "small", "medium", "large"});
		view.comboStyle = comboBox(new String[] {"normal", "italic", "oblique", "backslant"});
		view.comboVariant = comboBox(new String[] {"normal", "small-caps"});
		view.comboWeight = comboBox(new String[] {"normal", "bold", "bolder", "lighter", "100", "200", "300", "400", "500", "600", "700", "800", "900"});
		// Rows in MRC_DECORATION_* order: underline, overline, line-through, blink, none.
		view.matrixDecorations = matrix(5, 1);
		view.popupSizeMeasure = popUp(MEASURES);
		// normal at index 4 (STRETCH_NORMAL).
		view.popupStretch = popUp(new String[] {"ultra-condensed", "extra-condensed", "condensed", "semi-condensed", "normal", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded", "wider", "narrower", "inherit"});
		view.tfColor = new NSTextField();
		view.awakeFromNib();
		return view;
	}

	/**
	 * This pane gets its outlets but no awakeFromNib call here, as do the border, block and
	 * background panes.
	 */
	private static BoxView boxView() {
		BoxView view = new BoxView();
		view.buttonMarginSame = new NSButton();
		view.buttonPaddingSame = new NSButton();
		// Rows top, bottom, left, right; the size matrix has width and height.
		view.matrixMargins = matrix(4, 1);
		view.matrixPadding = matrix(4, 1);
		// Only two rows, width then height, each with its own unit popup below.
		view.matrixSize = matrix(2, 1);
		view.popupMarginTop = popUp(MEASURES);
		view.popupMarginBottom = popUp(MEASURES);
		view.popupMarginLeft = popUp(MEASURES);
		view.popupMarginRight = popUp(MEASURES);
		view.popupPaddingTop = popUp(MEASURES);
		view.popupPaddingBottom = popUp(MEASURES);
		view.popupPaddingLeft = popUp(MEASURES);
		view.popupPaddingRight = popUp(MEASURES);
		view.popupWidth = popUp(MEASURES);
		view.popupHeight = popUp(MEASURES);
		return view;
	}

	private static BorderView borderView() {
		BorderView view = new BorderView();
		view.contentView = new NSView();
		view.buttonStyleSame = new NSButton();
		view.buttonWidthSame = new NSButton();
		// One unit popup per side for numeric widths; the width combos below offer keywords.
		view.popupWidthTop = popUp(MEASURES);
		view.popupWidthBottom = popUp(MEASURES);
		view.popupWidthLeft = popUp(MEASURES);
		view.popupWidthRight = popUp(MEASURES);
		view.comboStyleTop = comboBox(BORDER_STYLES);
		view.comboStyleBottom = comboBox(BORDER_STYLES);
		view.comboStyleLeft = comboBox(BORDER_STYLES);
		view.comboStyleRight = comboBox(BORDER_STYLES);
		view.comboWidthTop = comboBox(BORDER_WIDTHS);
		view.comboWidthBottom = comboBox(BORDER_WIDTHS);
		view.comboWidthLeft = comboBox(BORDER_WIDTHS);
		view.comboWidthRight = comboBox(BORDER_WIDTHS);
		return view;
	}

	private static BlockView blockView() {
		BlockView view = new BlockView();
		view.comboTextAlign = comboBox(new String[] {"start", "center", "end", "justify", "left", "right", "inside", "outside"});
		// Unit for the tfIndent value.
		view.popupIndentMeasure = popUp(MEASURES);
		// LFT_* order.
		view.popupLinefeedTreatment = popUp(new String[] {"preserve", "ignore", "treat-as-space", "treat-as-zero-width-space", "inherit"});
		// WST_* order.
		view.popupWhitespaceTreatment = popUp(new String[] {"preserve", "ignore", "ignore-if-before-linefeed", "ignore-if-after-linefeed", "ignore-if-surrounding-linefeed"});
		view.tfIndent = new NSTextField();
		return view;
	}

	private static BackgroundView backgroundView() {
		BackgroundView view = new BackgroundView();
		view.tfColor = new NSTextField();
		view.tfImage = new NSTextField();
		// The default value is at index 0.
		view.popupRepeat = popUp(new String[] {"repeat", "repeat-x", "repeat-y", "no-repeat", "inherit"});
		// The default value is at index 0 here too.
		view.popupAttachment = popUp(new String[] {"scroll", "fixed", "inherit"});
		view.popupHPosMeasure = popUp(MEASURES);
		view.popupVPosMeasure = popUp(MEASURES);
		// Position keywords; numeric positions take their units from the two measure popups.
		view.comboHPos = comboBox(new String[] {"left", "center", "right"});
		view.comboVPos = comboBox(new String[] {"top", "center", "bottom"});
		return view;
	}

	private static KeepsBreaksView keepsBreaksView() {
		KeepsBreaksView view = new KeepsBreaksView();
		// Tags are KeepsBreaksView's TAG_BREAK_* values.
		String[] breaks = {"auto", "column", "page", "even-page", "odd-page"};
		// Both popups get the same titles and tags; each builds its own items from them.
		int[] tags = {0, 1, 2, 3, 4};
		view.popupBreakBefore = popUp(breaks, tags);
		view.popupBreakAfter = popUp(breaks, tags);
		view.cbKeepWithNext = new NSButton();
		view.cbKeepTogether = new NSButton();
		// Steppers for the orphan and widow line counts.
		view.stepperOrphanLines = new NSStepper();
		view.stepperWidowLines = new NSStepper();
		view.awakeFromNib();
		return view;
	}

	private static UseSetsView useSetsView() {
		UseSetsView view = new UseSetsView();
		view.contentView = new NSView();
		// The same two column identifiers as tableRegions in the FO pane.
		view.tableItems = table(new String[] {"hasColumn", "nameColumn"});
		view.awakeFromNib();
		return view;
	}

	private static FOView foView() {
		FOView view = new FOView();
		view.cbForcePageCount = new NSButton();
		view.cbInitalPageNumber = new NSButton();
		// Values in this order; the force page count checkbox is a separate outlet.
		view.popupForcePageCount = popUp(new String[] {"even", "odd", "end-on-even", "end-on-odd", "no-force"});
		view.popupLetterValue = popUp(new String[] {"auto", "traditional", "alphabetic"});
		// Filled by the pane from the layout master set.
		view.popupMasterReference = new NSPopUpButton();
		// Tags are FOView's TAG_REGION_* values; the empty item selects no region.
		view.popupRegionFlowName = popUp(new String[] {"", "Body", "Header", "Footer", "Left", "Right"}, new int[] {-1, FOView.TAG_REGION_BODY, FOView.TAG_REGION_HEADER, FOView.TAG_REGION_FOOTER, FOView.TAG_REGION_LEFT, FOView.TAG_REGION_RIGHT});
		// Rows auto-even, auto-odd, number.
		view.matrixPageNumberType = matrix(3, 1);
		// These two cells are kept as outlets and also placed into matrixApplyRevert, so the
		// matrix holds those very objects.
		view.btnCellTextApply = new NSButtonCell();
		view.btnCellTextRevert = new NSButtonCell();
		// One row of two cells; the putCellAtLocation calls replace the cells renewRows made,
		// Apply at column 0, Revert at column 1.
		view.matrixApplyRevert = matrix(1, 2);
		view.matrixApplyRevert.putCellAtLocation(view.btnCellTextApply, 0, 0);
		view.matrixApplyRevert.putCellAtLocation(view.btnCellTextRevert, 0, 1);
		// Tabs in TAB_VIEW_* order.
		view.tabView = tabView(new String[] {"page-sequence", "flow", "regions", "text", "sequence-master"});
		view.textInitialPageNumber = new NSTextField();
		view.textFlowPageMaster = new NSTextField();
		view.textValueText = new NSTextView();
		// Region table with the same identifiers as UseSetsView's table.
		view.tableRegions = table(new String[] {"hasColumn", "nameColumn"});
		// One unit popup for each region text field below: extent, left, right, top, bottom.
		view.popupRegionExtent = popUp(MEASURES);
		view.popupRegionLeft = popUp(MEASURES);
		view.popupRegionRight = popUp(MEASURES);
		view.popupRegionTop = popUp(MEASURES);
		view.popupRegionBottom = popUp(MEASURES);
		view.textRegionExtent = new NSTextField();
		view.textRegionLeft = new NSTextField();
		view.textRegionRight = new NSTextField();
		view.textRegionTop = new NSTextField();
		view.textRegionBottom = new NSTextField();
		// Body, edge region, no selection.
		view.tabRegionData = tabView(new String[] {"body", "extent", "none"});
		// Page master table, one column for the master and one for its type.
		view.tablePageMasters = table(new String[] {"masterColumn", "typeColumn"});
		// Remove, add.
		view.matrixPageMasterBtns = matrix(1, 2);
		// Unit for textColumnGap; stepColumns goes with textColumns.
		view.popupColumnGap = popUp(MEASURES);
		view.textColumnGap = new NSTextField();
		view.textColumns = new NSTextField();
		view.stepColumns = new NSStepper();
		view.awakeFromNib();
		return view;
	}

	/**
	 * Items are added in array order, so item i has title titles[i]; in TypeView's stretch popup,
	 * for example, "normal" is index 4.
	 */
	private static NSPopUpButton popUp(String[] titles) {
		NSPopUpButton popUp = new NSPopUpButton();
		for (int i = 0; i < titles.length; i++)
			popUp.addItem(titles[i]);
		return popUp;
	}

	/**
	 * Tag i goes to item i; for the region popup the empty item gets -1 and "Body" gets
	 * TAG_REGION_BODY.
	 */
	private static NSPopUpButton popUp(String[] titles, int[] tags) {
		NSPopUpButton popUp = popUp(titles);
		for (int i = 0; i < tags.length; i++)
			popUp.itemAtIndex(i).setTag(tags[i]);
		return popUp;
	}

	/**
	 * Values are listed in array order.
	 */
	private static NSComboBox comboBox(String[] values) {
		NSComboBox comboBox = new NSComboBox();
		for (int i = 0; i < values.length; i++)
			comboBox.addItemWithObjectValue(values[i]);
		return comboBox;
	}

	/**
	 * renewRows gives the size; for example matrix(5, 1) gives the five decoration rows in one
	 * column.
	 */
	private static NSMatrix matrix(int rows, int columns) {
		NSMatrix matrix = new NSMatrix();
		matrix.renewRows(rows, columns);
		return matrix;
	}

	/**
	 * Only the column identifiers are set, as they are what the panes compare against.
	 */
	private static NSTableView table(String[] identifiers) {
		NSTableView table = new NSTableView();
		for (int i = 0; i < identifiers.length; i++) {
			NSTableColumn column = new NSTableColumn();
			column.setIdentifier(identifiers[i]);
			table.addTableColumn(column);
		}
		return table;
	}

	/**
	 * One tab per string, added in array order, so tab i is labelled tabs[i].
	 */
	private static NSTabView tabView(String[] tabs) {
		NSTabView tabView = new NSTabView();
		for (int i = 0; i < tabs.length; i++)
			tabView.addTabViewItem(tabs[i]);
		return tabView;
	}
}
