/*
 * Tests that every recorded change can be undone and redone. check() applies changes to a new
 * sample editor and snapshots state() after each one. It then pops and reverts them last first,
 * comparing each result with the earlier snapshot. After that it replays the returned redo changes
 * in order and compares them with the later snapshots. Failures go to an ErrorCollector, so one
 * test method reports every broken change instead of stopping at the first.
 */
package com.pribemex.xslt;

import com.pribemex.undo.UndoChange;
import com.pribemex.undo.UndoStack;
import com.pribemex.xsl.fo.LayoutMasterSet;
import com.pribemex.xsl.fo.PageMasterReference;
import com.pribemex.xsl.fo.PageSequence;
import com.pribemex.xsl.fo.PageSequenceMaster;
import com.pribemex.xsl.fo.Region;
import com.pribemex.xsl.fo.SimplePageMaster;
import com.pribemex.xsl.transformations.Import;
import com.pribemex.xsl.transformations.Output;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;

import static org.junit.Assert.assertEquals;

/**
 * Job 10: each change of jobs 2-9 that the model records, on the sample, undone with
 * popStack().revertWithRedo() and redone with the change that returns. Every change is checked on
 * its own editor, and all failures are reported.
 */
public class UndoTest {
	/**
	 * Errors added here are reported when the test method ends, so the checks that follow still
	 * run.
	 */
	@Rule
	public ErrorCollector collector = new ErrorCollector();

	interface Change {
		/**
		 * Declared to throw Exception so lambdas can call methods with checked exceptions.
		 */
		void apply(Editor editor) throws Exception;
	}

	static LayoutMasterSet layout(Editor editor) {
		return editor.getRoot().getLayoutMasterSet();
	}

	static SimplePageMaster a4(Editor editor) {
		// A missing master gives null, and the NullPointerException that follows is caught and
		// reported by check.
		return (SimplePageMaster) layout(editor).getSimplePageMasters().get("A4");
	}

	static PageSequenceMaster seq(Editor editor) {
		return (PageSequenceMaster) layout(editor).getPageSequenceMasters().get("seq");
	}

	/**
	 * Each change must push one undo change; undoing them one at a time, last first, gives back
	 * the text and lists before each, the changes they return, redone in turn, give the text and
	 * lists after each again, and neither pushes anything.
	 */
	void check(String what, Change setup, Change... changes) {
		try {
			Editor editor = Sample.load();
			if (setup != null)
				setup.apply(editor);
			UndoStack stack = editor.getUndoStack();
			// states[0] is before any change, states[i + 1] is after change i.
			String[] states = new String[changes.length + 1];
			states[0] = Sample.state(editor);
			// Depth is read after setup, so the undo entries setup pushes are not counted or
			// undone.
			int depth = stack.size();
			for (int i = 0; i < changes.length; i++) {
				changes[i].apply(editor);
				states[i + 1] = Sample.state(editor);
			}
			assertEquals(what + ": changes recorded", depth + changes.length, stack.size());
			UndoChange[] redo = new UndoChange[changes.length];
			// Last change first: undoing change i must give states[i]. With two changes, undoing
			// change 1 gives states[1], then undoing change 0 gives states[0].
			for (int i = changes.length - 1; i >= 0; i--) {
				// revertWithRedo returns the change that redoes it, stored at the same index for
				// the forward pass.
				redo[i] = stack.popStack().revertWithRedo();
				assertEquals(what + " undone", states[i], Sample.state(editor));
			}
			for (int i = 0; i < changes.length; i++) {
				redo[i].revertWithRedo();
				assertEquals(what + " redone", states[i + 1], Sample.state(editor));
			}
			// The n pops must leave the stack at its old depth; neither revert may push a new
			// entry.
			assertEquals(what + ": undo and redo push nothing", depth, stack.size());
		} catch (Throwable t) {
			// Other throwables are wrapped with the label so the report names the failing change.
			collector.addError(t instanceof AssertionError ? t : new AssertionError(what, t));
		}
	}

	void check(String what, Change change) {
		check(what, null, change);
	}

	@Test
	public void undoTakesAwayWhatWasAdded() {
		check("named template", e -> e.createNameTemplateWithPrefix("t"));
		check("pattern template", e -> e.addPatternTemplate("para"));
		check("attribute set", e -> e.createAttributeSetWithPrefix("set"));
		check("key", e -> e.createKeyWithPrefix("k"));
		check("param", e -> e.createParamWithPrefix("p"));
		check("variable", e -> e.createVariableWithPrefix("v"));
		check("namespace", e -> e.addNamespace("x", "urn:x"));
		// A5 is a name the sample does not use.
		check("simple page master", e -> layout(e).addSimplePageMaster("A5"));
		check("region", e -> a4(e).createRegionOfName(e.getUndoStack(), Region.REGION_BEFORE));
		check("page sequence master", e -> layout(e).addPageSequenceMaster("seq2"));
		check("single reference", e -> seq(e).addSinglePageMasterReference("A4"));
		check("repeatable reference", e -> seq(e).addRepeatablePageMasterReference("A4"));
	}

	@Test
	public void undoPutsBackWhatWasRemoved() {
		check("template", e -> e.getTemplateWithName("t1").removeFromDOM());
		check("attribute set", e -> e.removeAttributeSet(e.getAttributeSet("s1")));
		check("key", e -> e.getKey("k1").removeFromDOM());
		check("param", e -> e.getParam("p1").removeFromDOM());
		check("variable", e -> e.getVariable("v1").removeFromDOM());
		check("namespace", e -> e.removeNamespace("ex"));
		check("simple page master", e -> a4(e).removeFromDOM());
		check("region", e -> a4(e).removeRegion(e.getUndoStack(), Region.REGION_BODY));
		check("page sequence master", e -> seq(e).removeFromDOM());
		check("reference", e -> ((PageMasterReference) seq(e).getPageMasterReferences().get(0)).removeFromDOM());
		// Setup adds a second reference, so removing index 0 leaves another reference in seq;
		// setup itself is not undone.
		check("first of two references", e -> seq(e).addRepeatablePageMasterReference("A5"),
			e -> ((PageMasterReference) seq(e).getPageMasterReferences().get(0)).removeFromDOM());
	}

	/**
	 * A local param and variable go back into their template, and a redo takes them out of it.
	 */
	@Test
	public void undoPutsAParamBackInItsTemplate() {
		// Setup writes a local param "inner" and a local variable "v" into t1. Each is then
		// removed as its own change, and the undo must put it back inside t1.
		check("local param and variable",
			e -> e.getTemplateWithName("t1").setInnerXML("\n\t\t<xsl:param name=\"inner\"/>\n\t\t<xsl:variable name=\"v\" select=\"1\"/>\n\t"),
			e -> e.getParam("inner").removeFromDOM(), e -> e.getVariable("v").removeFromDOM());
	}

	/**
	 * Changes one after another, undone one at a time and redone: removals side by side, and an
	 * add followed by a removal under the same parent.
	 */
	@Test
	public void undoAndRedoChangesInTurn() {
		// Setup is passed as null explicitly, because with several changes only the varargs
		// overload fits.
		check("removals side by side", null, e -> e.getKey("k1").removeFromDOM(), e -> e.getVariable("v1").removeFromDOM());
		check("add then remove", null, e -> e.addNameTemplate("index"), e -> e.getTemplateWithName("t1").removeFromDOM());
		check("region added then another removed", null, e -> a4(e).createRegionOfName(e.getUndoStack(), Region.REGION_BEFORE),
			e -> a4(e).removeRegion(e.getUndoStack(), Region.REGION_BODY));
	}

	/**
	 * After the undo the parent's list holds the element under its old name.
	 */
	@Test
	public void undoRenamePutsTheOldNameBackInTheParentsList() {
		check("named template", e -> e.getTemplateWithName("t1").setName("t2"));
		// The pattern template is renamed through setName, the same call as the named one.
		check("pattern template", e -> e.getTemplateWithPattern("/").setName("/*"));
		check("attribute set", e -> e.getAttributeSet("s1").setName("s2"));
		check("key", e -> e.getKey("k1").setName("k2"));
		check("param", e -> e.getParam("p1").setName("p2"));
		check("variable", e -> e.getVariable("v1").setName("v2"));
		check("simple page master", e -> a4(e).setName("A5"));
		check("page sequence master", e -> seq(e).setName("seq2"));
	}

	@Test
	public void undoRestoresChangedAttributes() {
		check("encoding", e -> e.setXMLEncoding("ISO-8859-1"));
		// "fo" starts outside exclude-result-prefixes and "ex" inside; "my" starts in
		// extension-element-prefixes.
		check("exclude prefix on", e -> e.setExcludeResultPrefix("fo", true));
		check("exclude prefix off", e -> e.setExcludeResultPrefix("ex", false));
		check("extension prefix on", e -> e.setExtensionElementPrefix("ex", true));
		check("extension prefix off", e -> e.setExtensionElementPrefix("my", false));
		check("use-attribute-sets added", e -> e.getAttributeSet("s1").setUseAttributeSet("other", true));
		check("use-attribute-sets removed", e -> e.getAttributeSet("s1").setUseAttributeSet("base", false));
		check("import href", e -> ((Import) e.getImports().get(0)).setHref("other.xsl"));
		// The sample has no output element, so setup creates one; its undo entry lies below depth,
		// leaving only the setter's change checked.
		Change output = e -> e.getOrCreateOutput();
		check("output method", output, e -> e.getOutput().setMethod(e.getUndoStack(), Output.METHOD_HTML));
		check("output indent", output, e -> e.getOutput().setIndentOn(e.getUndoStack()));
		check("output encoding", output, e -> e.getOutput().setEncoding(e.getUndoStack(), "ISO-8859-1"));
		check("output doctype", output, e -> e.getOutput().setDoctypeSystem(e.getUndoStack(), "a.dtd"));
		check("output cdata", output, e -> e.getOutput().setCDATAElement(e.getUndoStack(), "code", true));
		check("page margin", e -> a4(e).setMarginTop("1cm"));
		check("region extent", e -> a4(e).getRegionByName(Region.REGION_BODY).setExtent(e.getUndoStack(), "1cm"));
		// Wraps the first fo:page-sequence element found in the DOM by namespace.
		check("page-sequence", e -> new PageSequence(e.getRoot(), e.getDOMDocument().getElementsByTagNameNS(Editor.NAMESPACE_XSLFO,
			"page-sequence").item(0)).setInitialPageNumber(e.getUndoStack(), PageSequence.INITIAL_PAGE_NUMBER_ODD));
	}

	/**
	 * On a stylesheet written without line breaks, adding an element and undoing the add
	 * gives back the same text and lists.
	 */
	@Test
	public void addThenUndoWithoutIndentation() throws Exception {
		Editor editor = new Editor();
		// Everything on one line, with no whitespace between elements.
		editor.setContent("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:key name=\"k1\"/></xsl:stylesheet>");
		// Taken after parsing, so the undone text is compared with the editor's own rendering
		// rather than with the input string.
		String before = editor.getContent();
		editor.createKeyWithPrefix("k");
		// The XML declaration is added, the new key sits on its own tab-indented line, and the
		// closing tag moves to a new line while k1 stays on the first line.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:key name=\"k1\"/>\n"
			+ "\t<xsl:key name=\"k\"/>\n"
			+ "</xsl:stylesheet>\n", editor.getContent());
		editor.getUndoStack().popStack().revertWithRedo();
		assertEquals(before, editor.getContent());
		// After the undo only k1 is left in the keys map.
		assertEquals("[k1]", editor.getKeys().keySet().toString());
	}
}
