/*
 * Tests the stylesheet-level XSLT model on the Sample document through Editor. It covers attribute
 * sets and their xsl:attribute children, keys, params, variables, imports, xsl:output and lxslt
 * extension components. Each test loads a fresh Sample and edits through the model. It then checks
 * the model's maps and the getContent text, often a slice found by between or the tail of the
 * document. New sets, keys, params, variables and components appear after the last template.
 * Imports go after the last import, and a new output becomes the first child.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.XMLNamedElement;
import com.pribemex.xsl.transformations.extensions.ApacheComponent;
import com.pribemex.xsl.transformations.extensions.Extension;
import com.pribemex.xslt.Editor;
import com.pribemex.xslt.Sample;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 3, 4, 5, 6 and 8 on the sample stylesheet: attribute sets, keys, params and variables,
 * imports, output and extensions.
 */
public class TransformationsTest {
	/**
	 * A declaration and an open stylesheet root with only the xsl namespace; tests append children
	 * and the closing tag.
	 */
	static final String STYLESHEET = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n";

	/**
	 * Slices from the first occurrence of from through the end of the first to found after it. For
	 * example, from <a and to </a> in x<a>1</a>y give <a>1</a>.
	 */
	static String between(String text, String from, String to) {
		int start = text.indexOf(from);
		return text.substring(start, text.indexOf(to, start) + to.length());
	}

	@Test
	public void attributeSetsAndTheirAttributes() throws Exception {
		Editor editor = Sample.load();
		AttributeSet set = editor.getAttributeSet("s1");
		set.setAttribute("font-weight", "bold");
		set.setAttribute("font-size", "14pt");
		// The first call adds an attribute named untitled; a second call while untitled exists
		// returns null.
		XMLNamedElement untitled = set.createUntitled();
		assertNull(set.createUntitled());
		// renamed as a caller does, then the rename undone: the set finds it under its old name
		untitled.setName("space-after");
		set.renameAttribute((Attribute) untitled, "untitled", "space-after");
		// Undoing the rename makes untitled the key for the same element object again, and
		// space-after is no longer found.
		editor.getUndoStack().popStack().revertWithRedo();
		assertSame(untitled, set.getAttributeElement("untitled"));
		assertNull(set.getAttributeElement("space-after"));
		Map values = new TreeMap();
		values.put("color", "red");
		// A null value in the map removes that attribute, as the keys below show. color is added.
		values.put("untitled", null);
		set.updateFromMap(values);
		set.removeAttribute("font-weight");
		// The keys list color before font-size while the text below writes font-size first, so
		// getAttributes is ordered by name and the document keeps insertion order.
		assertEquals("[color, font-size]", ((Map) set.getAttributes()).keySet().toString());
		assertEquals("red", set.getAttributeElement("color").getValue());
		set.setUseAttributeSet("other", true);
		// Adding other twice lists it once; removing base, which is not listed, changes nothing.
		set.setUseAttributeSet("other", true);
		set.setUseAttributeSet("base", false);
		assertEquals(Arrays.asList("other"), set.getUseAttributeSets());
		assertTrue(set.isUseAttributeSet("other") && !set.isUseAttributeSet("base"));
		assertEquals("\t<xsl:attribute-set name=\"s1\" use-attribute-sets=\"other\">\n"
			+ "\t\t<xsl:attribute name=\"font-size\">14pt</xsl:attribute>\n"
			+ "\t\t<xsl:attribute name=\"color\">red</xsl:attribute>\n"
			+ "\t</xsl:attribute-set>", between(editor.getContent(), "\t<xsl:attribute-set", "</xsl:attribute-set>"));
		// Removing the last used set drops the use-attribute-sets attribute altogether.
		set.setUseAttributeSet("other", false);
		assertTrue(editor.getContent().contains("\t<xsl:attribute-set name=\"s1\">\n"));
		set.setUseAttributeSet("base", true);
		// Replacing the only entry, base at index 0, with an empty name also removes the
		// attribute.
		set.setUseAttributeSetAtIndex("", 0);
		assertTrue(editor.getContent().contains("\t<xsl:attribute-set name=\"s1\">\n"));

		editor.addAttributeSet("heading");
		// The first call takes the bare prefix while it is free; the next one appends 1.
		assertEquals("set", editor.createAttributeSetWithPrefix("set").getName());
		assertEquals("set1", editor.createAttributeSetWithPrefix("set").getName());
		editor.getAttributeSet("heading").setName("title");
		editor.removeAttributeSet(editor.getAttributeSet("set"));
		// The renamed heading is now keyed as title, and set is gone; the map is sorted by name.
		assertEquals("[s1, set1, title]", editor.getAttributeSets().keySet().toString());
		// New attribute sets follow the last template in creation order, and the rename changes
		// the name in place.
		assertTrue(editor.getContent().endsWith("\t</xsl:template>\n"
			+ "\t<xsl:attribute-set name=\"title\"/>\n"
			+ "\t<xsl:attribute-set name=\"set1\"/>\n"
			+ "</xsl:stylesheet>\n"));
	}

	@Test
	public void keysParamsAndVariables() {
		Editor editor = Sample.load();
		assertEquals("k", editor.createKeyWithPrefix("k").getName());
		// The sample already has k1, so the second key skips 1 and takes k2; v2 follows the same
		// rule with v1.
		assertEquals("k2", editor.createKeyWithPrefix("k").getName());
		assertEquals("p", editor.createParamWithPrefix("p").getName());
		assertEquals("v", editor.createVariableWithPrefix("v").getName());
		assertEquals("v2", editor.createVariableWithPrefix("v").getName());
		editor.getKey("k2").setName("index");
		editor.getParam("p").setName("q");
		editor.getVariable("v2").setName("w");
		// Removing k1, p1 and v1 leaves only the elements this test created.
		editor.getKey("k1").removeFromDOM();
		editor.getParam("p1").removeFromDOM();
		editor.getVariable("v1").removeFromDOM();
		assertEquals("[index, k]", editor.getKeys().keySet().toString());
		assertEquals("[q]", editor.getParams().keySet().toString());
		assertEquals("[v, w]", editor.getVariables().keySet().toString());
		// The elements appear after the last template in creation order, with the renames in
		// place.
		assertTrue(editor.getContent().endsWith("\t</xsl:template>\n"
			+ "\t<xsl:key name=\"k\"/>\n"
			+ "\t<xsl:key name=\"index\"/>\n"
			+ "\t<xsl:param name=\"q\"/>\n"
			+ "\t<xsl:variable name=\"v\"/>\n"
			+ "\t<xsl:variable name=\"w\"/>\n"
			+ "</xsl:stylesheet>\n"));
	}

	@Test
	public void importsGoAfterTheLastImport() {
		Editor editor = Sample.load();
		Import base = (Import) editor.getImports().get(0);
		// The new import goes right after the last existing import, before the first param.
		Import added = editor.createUntitledImport();
		added.setHref("second.xsl");
		assertTrue(editor.getContent().contains(">\n\t<xsl:import href=\"base.xsl\"/>\n\t<xsl:import href=\"second.xsl\"/>\n\t<xsl:param"));
		editor.removeImport(base);
		assertEquals(1, editor.getImports().size());
		assertEquals("second.xsl", ((Import) editor.getImports().get(0)).getHref());
		assertTrue(editor.getContent().contains(">\n\t<xsl:import href=\"second.xsl\"/>\n\t<xsl:param"));

		// With no import at all, the new one becomes the stylesheet's first child, with href
		// untitled.xsl.
		editor.setContent(STYLESHEET + "\t<xsl:template name=\"t\"/>\n</xsl:stylesheet>\n");
		editor.createUntitledImport();
		assertEquals(STYLESHEET + "\t<xsl:import href=\"untitled.xsl\"/>\n\t<xsl:template name=\"t\"/>\n</xsl:stylesheet>\n", editor.getContent());
	}

	@Test
	public void outputIsFoundOrCreatedFirstAndSet() {
		Editor editor = new Editor();
		editor.setContent(STYLESHEET + "\t<xsl:template name=\"t\"/>\n</xsl:stylesheet>\n");
		// The first call creates the xsl:output; the second finds it and returns the same object.
		Output output = editor.getOrCreateOutput();
		assertSame(output, editor.getOrCreateOutput());
		UndoStack stack = editor.getUndoStack();
		output.setMethod(stack, Output.METHOD_HTML);
		// Boolean setters write yes or no, as indent, standalone and omit-xml-declaration show in
		// the expected text.
		output.setIndentOn(stack);
		output.setEncoding(stack, "ISO-8859-1");
		output.setStandalone(stack, true);
		output.setOmitXMLDeclaration(stack, false);
		output.setDoctypePublic(stack, "-//A//EN");
		output.setDoctypeSystem(stack, "a.dtd");
		output.setMediaType(stack, "text/html");
		// A tab, the element and a line break go before the first child, which keeps its own line break.
		String text = STYLESHEET.substring(0, STYLESHEET.length() - 1)
			+ "\t<xsl:output doctype-public=\"-//A//EN\" doctype-system=\"a.dtd\" encoding=\"ISO-8859-1\" indent=\"yes\" media-type=\"text/html\" method=\"html\" omit-xml-declaration=\"no\" standalone=\"yes\"/>\n"
			+ "\n\t<xsl:template name=\"t\"/>\n</xsl:stylesheet>\n";
		// The attributes are written in alphabetical order, not in the order the setters ran.
		assertEquals(text, editor.getContent());

		// Reloading that text finds the existing output without adding another one. The content is
		// therefore unchanged, and the getters read the saved values.
		editor.setContent(text);
		output = editor.getOrCreateOutput();
		assertEquals(text, editor.getContent());
		assertEquals(Output.METHOD_HTML, output.getMethod());
		assertTrue(output.isIndentOn() && output.isStandalone() && !output.hasOmitXMLDeclaration());
		assertEquals("a.dtd", output.getDoctypeSystem());
	}

	/**
	 * cdata-section-elements: a name is listed once, and the attribute goes with the last name.
	 */
	@Test
	public void cdataSectionElementsAreSwitchedPerName() {
		Editor editor = Sample.load();
		Output output = editor.getOrCreateOutput();
		UndoStack stack = editor.getUndoStack();
		// Returns true when the list changed; a repeated add of the same name returns false.
		assertTrue(output.setCDATAElement(stack, "code", true));
		assertFalse(output.setCDATAElement(stack, "code", true));
		output.setCDATAElement("pre", true);
		assertTrue(editor.getContent().contains("<xsl:output cdata-section-elements=\"code pre\"/>"));
		output.setCDATAElement("code", false);
		assertTrue(output.isCDATAElement("pre") && !output.isCDATAElement("code"));
		// Removing the last name returns true and drops the attribute, leaving an empty
		// xsl:output.
		assertTrue(output.setCDATAElement(stack, "pre", false));
		assertTrue(output.getCDATAElements().isEmpty());
		assertTrue(editor.getContent().contains("<xsl:output/>"));
	}

	@Test
	public void extensionsAreAddedEditedAndRemovedWithTheirLastName() {
		Editor editor = Sample.load();
		Extension my = (Extension) editor.getExtensions().get("my");
		assertEquals("function f1() {\n\treturn 1;\n}", my.getContents());
		// Adding a function to an existing prefix returns that component, which now lists f1 and
		// f2.
		assertSame(my, editor.addExtension("f2", "my", Extension.FUNCTION_TYPE));
		assertEquals(Arrays.asList("f1", "f2"), my.getFunctionComponents());
		// An unknown prefix creates a new component, written after the last template with a
		// javascript script held in CDATA.
		Extension added = editor.addExtension("e1", "new", Extension.ELEMENT_TYPE);
		added.setContents("x = 1;");
		assertEquals("x = 1;", added.getContents());
		// The my component's start tag in the saved text now lists both functions in its functions
		// attribute.
		assertEquals("\t<lxslt:component functions=\"f1 f2\" prefix=\"my\">", editor.getContent().split("\n")[9]);
		assertTrue(editor.getContent().endsWith("\t</xsl:template>\n"
			+ "\t<lxslt:component elements=\"e1\" prefix=\"new\">\n"
			+ "\t\t<lxslt:script lang=\"javascript\">\n"
			+ "\t\t\t<![CDATA[x = 1;]]>\n"
			+ "\t\t</lxslt:script>\n"
			+ "\t</lxslt:component>\n"
			+ "</xsl:stylesheet>\n"));

		// Removing f2 keeps my, which still has f1. Removing e1, the only element of new, removes
		// that whole component, so the text matches the sample again.
		editor.removeExtension("f2", "my", Extension.FUNCTION_TYPE);
		editor.removeExtension("e1", "new", Extension.ELEMENT_TYPE);
		assertEquals("[my]", editor.getExtensions().keySet().toString());
		assertEquals(Sample.XSL, editor.getContent());
	}

	/**
	 * Script contents and source exclude each other, and any script text comes back from the saved
	 * document.
	 */
	@Test
	public void scriptContentsAndSource() {
		Editor editor = Sample.load();
		ApacheComponent my = (ApacheComponent) editor.getExtensions().get("my");
		// A source switches the language to javaclass and clears the script contents.
		my.setSource("my.Functions");
		assertEquals("javaclass", my.getLanguage());
		assertEquals("my.Functions", my.getSource());
		assertEquals("", my.getContents());
		// The script holds ]]>, the sequence that ends a CDATA section. Writing it must still
		// leave the saved document parseable and the text intact.
		String script = "function f1(a, i) {\n\treturn a[a[i]]>0;\n}";
		my.setContents(script);
		// Setting contents switches back to javascript and clears the source.
		assertEquals("javascript", my.getLanguage());
		assertEquals("", my.getSource());

		Editor saved = new Editor();
		saved.setContent(editor.getContent());
		assertTrue(saved.isValid());
		// getTextContent joins all text and CDATA nodes under the script element, so a script
		// split across sections still compares whole after trim.
		assertEquals(script, saved.getDOMDocument().getElementsByTagNameNS(Editor.NAMESPACE_APACHE_XSLT, "script").item(0).getTextContent().trim());
	}
}
