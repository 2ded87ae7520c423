/*
 * Checks the contexts that PropertyEditor.edit picks for different nodes of one stylesheet: the
 * view names offered, which attributes are key, and which are unsupported. An attribute set gets
 * the same views as an fo:block. A text node gets only the object view. Each test builds an Editor
 * and a PropertyEditor directly, without loading panes or calling setEditor, so only the context
 * is inspected.
 */
package com.pribemex.foeditor.ae;

import com.pribemex.foeditor.PropertyEditor;
import com.pribemex.xslt.Editor;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Contexts read from the FOEditorAEcontext.xml resource, seen through PropertyEditor.edit.
 */
public class ContextsTest {
	/**
	 * XSL-FO namespace URI, used to find fo: elements by local name.
	 */
	static final String FO = "http://www.w3.org/1999/XSL/Format";
	static final String STYLESHEET = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
		+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:fo=\"" + FO + "\">"
		+ "<xsl:attribute-set name=\"heading\"><xsl:attribute name=\"font-size\">14pt</xsl:attribute></xsl:attribute-set>"
		+ "<xsl:template match=\"/\"><fo:root><fo:layout-master-set>"
		+ "<fo:simple-page-master master-name=\"page\"><fo:region-body/></fo:simple-page-master>"
		+ "</fo:layout-master-set><fo:page-sequence master-reference=\"page\"><fo:flow flow-name=\"xsl-region-body\">"
		+ "<fo:block>text<fo:inline/></fo:block></fo:flow></fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>";

	Editor editor;
	Document doc;
	PropertyEditor pe;

	@Before
	public void setUp() {
		editor = new Editor();
		editor.setContent(STYLESHEET);
		doc = editor.getDOMDocument();
		pe = new PropertyEditor();
	}

	/**
	 * First FO element with that local name, or null when there is none.
	 */
	Node fo(String name) {
		return doc.getElementsByTagNameNS(FO, name).item(0);
	}

	@Test
	public void availableViewsFollowTheNode() {
		// View names come back in a fixed order and are compared as a list.
		pe.edit(fo("block"));
		assertEquals(Arrays.asList("type", "box", "border", "block", "background", "keeps-and-breaks", "all", "use-attribute-sets"),
			pe.getContext().getAvailableViews());

		pe.edit(fo("simple-page-master"));
		assertEquals(Arrays.asList("object", "box", "all", "use-attribute-sets"), pe.getContext().getAvailableViews());

		pe.edit(editor.getAttributeSet("heading"));
		assertEquals(Arrays.asList("type", "box", "border", "block", "background", "keeps-and-breaks", "all", "use-attribute-sets"),
			pe.getContext().getAvailableViews());

		pe.edit(fo("block").getFirstChild());
		assertEquals(Arrays.asList("object"), pe.getContext().getAvailableViews());
	}

	@Test
	public void keyAndUnsupportedAttributes() {
		pe.edit(fo("simple-page-master"));
		assertTrue(pe.getContext().hasKeyAttributes());
		assertTrue(pe.getContext().isKeyAttribute("master-name"));
		assertFalse(pe.getContext().isKeyAttribute("page-width"));

		assertFalse(pe.getContext().hasUnsupportedAttributes());

		// On fo:inline, break-before is unsupported while keep-with-next is allowed, so the
		// context reports unsupported attributes.
		pe.edit(fo("inline"));
		assertTrue(pe.getContext().hasUnsupportedAttributes());
		assertFalse(pe.getContext().isAttributeSupported("break-before"));
		assertTrue(pe.getContext().isAttributeSupported("keep-with-next"));
	}

	@Test
	public void anElementInNoDeclaredNamespaceGetsTheDefault() {
		// An element in a namespace that no context declares gets a context with a null namespace,
		// and its toString starts with that.
		pe.edit(doc.createElementNS("urn:other", "o:x"));
		assertEquals(null, pe.getContext().getNamespaceURI());
		assertTrue(pe.getContext().toString().startsWith("[namespace=null,"));
	}
}
