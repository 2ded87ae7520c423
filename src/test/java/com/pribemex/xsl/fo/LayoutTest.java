/*
 * Loads the sample stylesheet and edits its layout-master-set through the FO model. The edits
 * cover page masters and their regions, page-sequence masters and their references, renames and
 * removals, and page-sequence attributes. Each step is checked against both the model's maps and
 * the serialized text. Region and page-sequence setters take the editor's undo stack. The second
 * test checks that reading the layout leaves both content and stack untouched.
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoStack;
import com.pribemex.xslt.Editor;
import com.pribemex.xslt.Sample;

import java.util.TreeSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: the XSL-FO layout of the sample stylesheet.
 */
public class LayoutTest {
	@Test
	public void pageMastersRegionsReferencesAndPageSequence() {
		Editor editor = Sample.load();
		UndoStack stack = editor.getUndoStack();
		assertTrue(editor.hasFormattingObjects());
		LayoutMasterSet set = editor.getRoot().getLayoutMasterSet();
		// Masters are keyed by master-name; the sample has the simple page master A4 and the
		// page-sequence master seq.
		assertEquals("[A4, seq]", set.getMasters().keySet().toString());

		SimplePageMaster a5 = (SimplePageMaster) set.addSimplePageMaster("A5");
		a5.setHeight("21cm");
		a5.setWidth("14.8cm");
		a5.setMarginTop("1cm");
		// An empty margin reads back below as the empty string, not null.
		a5.setMarginBottom("");
		Region body = a5.createRegionOfName(stack, Region.REGION_BODY);
		Region before = a5.createRegionOfName(stack, Region.REGION_BEFORE);
		a5.createRegionOfName(stack, Region.REGION_AFTER);
		body.setMarginTop(stack, "2cm");
		before.setExtent(stack, "1cm");
		// region-after is created and removed again, so only body and before remain.
		a5.removeRegion(stack, Region.REGION_AFTER);
		assertEquals("21cm", a5.getHeight());
		assertEquals("14.8cm", a5.getWidth());
		assertEquals("", a5.getMarginBottom());
		// Copied into a TreeSet so that only the region names are compared, not the order of the
		// regions map.
		assertEquals("[xsl-region-before, xsl-region-body]", new TreeSet(a5.getRegions().keySet()).toString());

		PageSequenceMaster seq2 = set.addPageSequenceMaster("seq2");
		seq2.addSinglePageMasterReference("A4");
		seq2.addRepeatablePageMasterReference("A5");
		seq2.addSinglePageMasterReference("A5");
		((PageMasterReference) seq2.getPageMasterReferences().get(2)).removeFromDOM();
		assertEquals(2, seq2.getPageMasterReferences().size());
		assertEquals("repeatable-page-master-reference", ((PageMasterReference) seq2.getPageMasterReferences().get(1)).getType());
		String content = editor.getContent();
		// Regions are written in creation order, body before before, and each is given an explicit
		// region-name.
		assertTrue(content, content.contains(">\n\t\t\t\t\t<fo:region-body margin-top=\"2cm\" region-name=\"xsl-region-body\"/>\n"
			+ "\t\t\t\t\t<fo:region-before extent=\"1cm\" region-name=\"xsl-region-before\"/>\n"
			+ "\t\t\t\t</fo:simple-page-master>\n"
			+ "\t\t\t\t<fo:page-sequence-master master-name=\"seq2\">\n"
			+ "\t\t\t\t\t<fo:single-page-master-reference master-reference=\"A4\"/>\n"
			+ "\t\t\t\t\t<fo:repeatable-page-master-reference master-reference=\"A5\"/>\n"
			+ "\t\t\t\t</fo:page-sequence-master>\n"
			+ "\t\t\t</fo:layout-master-set>\n"));

		// The rename changes both the map key and the master-name attribute. The removals that
		// follow take A4 and seq out of the set and out of the text.
		a5.setName("A5 landscape");
		((SimplePageMaster) set.getSimplePageMasters().get("A4")).removeFromDOM();
		((PageSequenceMaster) set.getPageSequenceMasters().get("seq")).removeFromDOM();
		assertEquals("[A5 landscape, seq2]", set.getMasters().keySet().toString());
		// No master is found under a removed name.
		assertNull(set.getMasterReference("A4"));
		content = editor.getContent();
		assertTrue(content.contains("\t\t\t<fo:layout-master-set>\n\t\t\t\t<fo:simple-page-master ") && content.contains("master-name=\"A5 landscape\""));
		assertTrue(!content.contains("master-name=\"A4\"") && !content.contains("master-name=\"seq\""));

		PageSequence sequence = new PageSequence(editor.getRoot(),
			editor.getDOMDocument().getElementsByTagNameNS(Editor.NAMESPACE_XSLFO, PageSequence.ELEMENT_NAME).item(0));
		sequence.setInitialPageNumber(stack, PageSequence.INITIAL_PAGE_NUMBER_ODD);
		sequence.setForcePageCount(stack, PageSequence.FORCE_PAGE_COUNT_EVEN);
		sequence.setLetterValue(stack, PageSequence.LETTER_VALUE_ALPHABETIC);
		// An empty letter-value removes the alphabetic value set just before, so no letter-value
		// appears in the expected tag.
		sequence.setLetterValue(stack, "");
		// getName gives the master-reference, which is still A4 even though the A4 master was
		// removed above.
		assertEquals("A4", sequence.getName());
		// Here the attributes come out in alphabetical order; auto-odd and even are the written
		// forms of the two constants.
		assertTrue(editor.getContent().contains("\t\t\t<fo:page-sequence force-page-count=\"even\" initial-page-number=\"auto-odd\" master-reference=\"A4\">\n"));
	}

	/**
	 * Reading the layout leaves the document and the undo stack as they are; a region without a
	 * region-name is listed under its default name.
	 */
	@Test
	public void readingTheLayoutChangesNothing() {
		Editor editor = Sample.load();
		SimplePageMaster a4 = (SimplePageMaster) editor.getRoot().getLayoutMasterSet().getSimplePageMasters().get("A4");
		// The lookup only reads, so the exact content comparison and the empty stack that follow
		// would show any write.
		assertEquals(Region.REGION_BODY, a4.getRegionByName(Region.REGION_BODY).getName());
		assertEquals(Sample.XSL, editor.getContent());
		assertTrue(editor.getUndoStack().isEmpty());
	}
}
