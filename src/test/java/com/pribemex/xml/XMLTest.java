/*
 * Tests XMLEditor parsing, both with validation against an internal DTD and with malformed input.
 * It also tests XMLElement attribute, value and inner-XML edits, with and without the undo stack
 * of an Editor loaded from Sample. The rename test builds an ElementRenameChange over a node the
 * test inserted, then checks revert and revertWithRedo against serialized text.
 */
package com.pribemex.xml;

import com.pribemex.undo.UndoChange;
import com.pribemex.xslt.Editor;
import com.pribemex.xslt.Sample;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 11 and 12: XMLEditor parsing with and without validation, XMLElement editing.
 */
public class XMLTest {
	/**
	 * Declares a as the only element, and an empty one, so <a/> is valid and a root such as <b/>
	 * still parses but fails validation.
	 */
	static final String DTD = "<?xml version=\"1.0\"?>\n<!DOCTYPE a [\n<!ELEMENT a EMPTY>\n]>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The internal DTD is read, and an invalid document keeps its
	 * error count and log.
	 */
	@Test
	public void xmlEditorParsesAndValidatesAgainstTheInternalDTD() throws Exception {
		XMLEditor editor = new XMLEditor();
		editor.setValidate(true);
		editor.setContent(DTD + "<a/>");
		assertNotNull(editor.getDocument());
		// Validation errors and fatal errors are counted apart; a valid document has zero of each.
		assertEquals(0, editor.getErrorCount() + editor.getFatalErrorCount());
		// toString drops the XML declaration and joins the DOCTYPE with its first declaration on
		// one line. The output ends with a line break.
		assertEquals("<!DOCTYPE a [<!ELEMENT a EMPTY>\n]>\n<a/>\n", editor.toString());

		File file = folder.newFile("invalid.xml");
		Files.write(file.toPath(), (DTD + "<b/>\n").getBytes("UTF-8"));
		// Reading from a file makes the log name the file. A validation error still leaves a
		// document.
		editor.setContentFromFile(file.getPath());
		assertNotNull(editor.getDocument());
		assertTrue(editor.getErrorCount() > 0);
		String log = editor.getErrorLog();
		assertTrue(log, log.startsWith("[Error] invalid.xml:5:5: "));

		// Malformed input leaves no document, and toString then returns null instead of text.
		editor.setContent("<a>\n<b></a>");
		assertNull(editor.getDocument());
		assertNull(editor.toString());
		assertEquals(1, editor.getFatalErrorCount());
		log = editor.getErrorLog();
		// The pattern allows validation errors before the fatal one, since validation is still on.
		// With no file name, the location starts at the colon.
		assertTrue(log, log.matches("(\\[Error\\][^\n]*\n)*\\[Fatal Error\\] :2:6: [^\n]+\n"));
	}

	@Test
	public void xmlElementAttributesWithAndWithoutUndoAndValue() throws Exception {
		XMLEditor xml = new XMLEditor();
		xml.setContent("<doc><item>old</item></doc>");
		// Built over the DOM element alone, unlike the undoable one below that is given the
		// Editor.
		XMLElement item = new XMLElement((Element) xml.getDocumentElement().getFirstChild());
		item.setAttributeValue("id", "1");
		item.setAttributeValue("class", "c");
		// A null value removes the attribute, so only id is left in the enclosing text.
		item.setAttributeValue("class", null);
		item.setValue("a < b");
		assertEquals("1", item.getAttributeValue("id"));
		// The value is stored as text, so getValue returns the < escaped.
		assertEquals("a &lt; b", item.getValue());
		assertEquals("<item id=\"1\">a &lt; b</item>", item.getValueWithEnclosing());

		Editor editor = Sample.load();
		Element block = (Element) editor.getDOMDocument().getElementsByTagNameNS(Editor.NAMESPACE_XSLFO, "block").item(0);
		XMLElement undoable = new XMLElement(editor, block);
		// With an Editor the change is pushed on its undo stack. Reverting the top entry leaves
		// the block without font-size.
		undoable.setAttributeValue("font-size", "12pt", "font");
		editor.getUndoStack().popStack().revertWithRedo();
		assertFalse(block.hasAttribute("font-size"));
	}

	/**
	 * An element renamed by putting a new element in its place: the undo leaves only the old one,
	 * and its redo only the new one.
	 */
	@Test
	public void renameChangeIsUndoneAndRedone() throws Exception {
		XMLEditor xml = new XMLEditor();
		xml.setContent("<doc><a/><old/></doc>");
		Element doc = xml.getDocumentElement();
		// Inserting new before old stands for a rename already done. ElementRenameChange is given
		// the old element, now the last child, with the new one right before it.
		doc.insertBefore(xml.getDocument().createElement("new"), doc.getLastChild());
		// revert removes the new sibling and keeps the old element.
		new ElementRenameChange(doc.getLastChild()).revert();
		assertEquals("<doc><a/><old/></doc>", Utility.nodeToString(doc));

		doc.insertBefore(xml.getDocument().createElement("new"), doc.getLastChild());
		// revertWithRedo undoes the same way but returns a change whose own revertWithRedo puts
		// new back in place of old.
		UndoChange redo = new ElementRenameChange(doc.getLastChild()).revertWithRedo();
		assertEquals("<doc><a/><old/></doc>", Utility.nodeToString(doc));
		redo.revertWithRedo();
		assertEquals("<doc><a/><new/></doc>", Utility.nodeToString(doc));
	}

	/**
	 * Contents that parse replace the children, namespaces in scope; contents that do not
	 * go into one CDATA section on its own line at the element's depth.
	 */
	@Test
	public void setInnerXMLParsesOrFallsBackToIndentedCDATA() {
		Editor editor = Sample.load();
		XMLElement template = editor.getTemplateWithName("t1");
		// Parsed text keeps its whitespace, and the fo and xsl prefixes resolve against the
		// namespaces in scope at the template.
		assertTrue(template.setInnerXML("\n\t\t<fo:inline><xsl:value-of select=\"@id\"/></fo:inline>\n\t"));
		assertTrue(editor.getContent().contains("\t<xsl:template name=\"t1\">\n"
			+ "\t\t<fo:inline><xsl:value-of select=\"@id\"/></fo:inline>\n"
			+ "\t</xsl:template>\n"));
		assertEquals(Editor.NAMESPACE_XSLFO, template.getDOMElement().getElementsByTagName("fo:inline").item(0).getNamespaceURI());
		// An unclosed tag does not parse, so the call returns false. The raw text becomes a CDATA
		// section, indented one level deeper than the template.
		assertFalse(template.setInnerXML("<fo:inline>"));
		assertTrue(editor.getContent().contains("\t<xsl:template name=\"t1\">\n"
			+ "\t\t<![CDATA[<fo:inline>]]>\n"
			+ "\t</xsl:template>\n"));
	}
}
