/*
 * Tests Editor as a whole document. It covers loading from files in UTF-8 and UTF-16, replacing
 * content, reporting malformed input, listing and editing templates, and editing namespaces and
 * the exclude-result and extension-element prefix lists. Files go into a JUnit TemporaryFolder
 * through write. names flattens a template iterator into names or match patterns so the lists can
 * be compared. Most tests start from Sample.load and compare getContent with exact text.
 */
package com.pribemex.xslt;

import com.pribemex.xsl.transformations.extensions.Extension;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1, 2 and 7 through Editor: loading and saving, templates, namespaces and prefixes.
 */
public class EditorTest {
	/**
	 * The XML declaration that getContent puts on a document that has none.
	 */
	static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates name in the temporary folder, which JUnit removes after each test, and writes the
	 * bytes to it as given.
	 */
	File write(String name, byte[] bytes) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	/**
	 * Collects getPattern or getName of each Template in iteration order, so a comparison also
	 * checks the order the editor lists them in.
	 */
	static Vector names(Iterator templates, boolean pattern) {
		Vector result = new Vector();
		while (templates.hasNext()) {
			Template template = (Template) templates.next();
			result.add(pattern ? template.getPattern() : template.getName());
		}
		return result;
	}

	@Test
	public void loadsAFileAndGivesItBackWithItsDeclaration() throws Exception {
		Editor editor = new Editor();
		editor.setContentFromFile(write("sample.xsl", Sample.XSL.getBytes("UTF-8")).getPath());
		assertTrue(editor.isValid());
		assertEquals(Sample.XSL, editor.getContent());
		editor.setXMLEncoding("ISO-8859-1");
		// The output equals the sample with UTF-8 replaced by ISO-8859-1 in its declaration.
		assertEquals(Sample.XSL.replace("UTF-8", "ISO-8859-1"), editor.getContent());

		String text = "<?xml version=\"1.0\" encoding=\"UTF-16\"?>\n"
			+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
			+ "\t<xsl:template name=\"\u00e9t\u00e9\"/>\n"
			+ "</xsl:stylesheet>\n";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// FE FF is the UTF-16 big-endian byte order mark, followed by the text encoded to match.
		// The accented name checks that characters decode.
		bytes.write(new byte[] {(byte) 0xfe, (byte) 0xff});
		bytes.write(text.getBytes("UTF-16BE"));
		editor.setContentFromFile(write("utf16.xsl", bytes.toByteArray()).getPath());
		assertTrue(editor.isValid());
		// The declaration keeps UTF-16, and the non-ASCII name is both written back and found.
		assertEquals(text, editor.getContent());
		assertNotNull(editor.getTemplateWithName("\u00e9t\u00e9"));
	}

	/**
	 * New content drops the old document's lists, encoding and undo records; a document without an
	 * XML declaration is given the default one.
	 */
	@Test
	public void replacingTheContentShowsOnlyTheNewDocument() throws Exception {
		Editor editor = new Editor();
		editor.setContentFromFile(write("sample.xsl", Sample.XSL.getBytes("UTF-8")).getPath());
		Sample.state(editor);
		// This encoding must not carry over: the new content gets the default UTF-8 declaration.
		editor.setXMLEncoding("UTF-16");
		String only = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template name=\"only\"/></xsl:stylesheet>";
		editor.setContent(only);
		assertEquals(DECLARATION + only + "\n", editor.getContent());
		// Template keys are the identifying attribute written out, name="only" here.
		assertEquals("[name=\"only\"]", editor.getTemplates().keySet().toString());
		assertFalse(editor.hasFormattingObjects());
		assertNull(editor.getRoot());
		// Namespaces map prefix to URI and hold only what the new root declares.
		assertEquals("{xsl=http://www.w3.org/1999/XSL/Transform}", editor.getNamespaces().toString());
		assertTrue(editor.getAttributeSets().isEmpty() && editor.getKeys().isEmpty() && editor.getParams().isEmpty());
		assertTrue(editor.getImports().isEmpty() && editor.getExtensions().isEmpty() && editor.getExcludeResultPrefixes().isEmpty());
		assertTrue(editor.getUndoStack().isEmpty());
	}

	/**
	 * The log names line and column once for the one error.
	 */
	@Test
	public void malformedInputIsInvalidAndItsLogNamesLineAndColumn() throws Exception {
		String bad = "<?xml version=\"1.0\"?>\n<a>\n<b></a>\n";
		Editor editor = new Editor();
		editor.setContent(bad);
		assertFalse(editor.isValid());
		// An invalid document gives null content rather than text.
		assertNull(editor.getContent());
		String log = editor.getErrorLog();
		assertTrue(log, log.matches("\\[Fatal Error\\] :3:6: [^\n]+\n"));

		editor.setContentFromFile(write("bad.xsl", bad.getBytes("UTF-8")).getPath());
		assertFalse(editor.isValid());
		log = editor.getErrorLog();
		// From a file, the file's base name comes before the line and column.
		assertTrue(log, log.matches("\\[Fatal Error\\] bad\\.xsl:3:6: [^\n]+\n"));
	}

	@Test
	public void templatesAreListedSortedFoundAddedRenamedAndRemoved() throws Exception {
		Editor editor = Sample.load();
		editor.addNameTemplate("alpha");
		editor.addPatternTemplate("para");
		// alpha already exists, so the create methods append 1, then 2; para gives para1 the same
		// way.
		assertEquals("alpha1", editor.createNameTemplateWithPrefix("alpha").getName());
		assertEquals("alpha2", editor.createNameTemplateWithPrefix("alpha").getName());
		assertEquals("para1", editor.createPatternTemplateWithPrefix("para").getPattern());
		assertTrue(editor.getContent().endsWith("\t</xsl:template>\n"
			+ "\t<xsl:template name=\"alpha\"/>\n"
			+ "\t<xsl:template match=\"para\"/>\n"
			+ "\t<xsl:template name=\"alpha1\"/>\n"
			+ "\t<xsl:template name=\"alpha2\"/>\n"
			+ "\t<xsl:template match=\"para1\"/>\n"
			+ "</xsl:stylesheet>\n"));
		// Named templates are sorted by name, so the sample's t1 comes last; pattern templates are
		// sorted by match, so the sample's / comes first.
		assertEquals(Arrays.asList("alpha", "alpha1", "alpha2", "t1"), names(editor.getNameTemplates(), false));
		assertEquals(Arrays.asList("/", "para", "para1"), names(editor.getPatternTemplates(), true));
		assertEquals("para", editor.getTemplateWithPattern("para").getPattern());
		// The qualified name is the key form attribute="value", the same as the keys of
		// getTemplates.
		assertEquals("/", editor.getTemplateWithQualifiedName("match=\"/\"").getPattern());
		// getValue gives the template's children as text, without the xsl:template tags.
		assertEquals("<fo:block>\n\t<xsl:value-of select=\".\"/>\n</fo:block>", editor.getTemplateWithName("t1").getValue());

		editor.getTemplateWithName("alpha2").setName("beta");
		assertNull(editor.getTemplateWithName("alpha2"));
		editor.getTemplateWithQualifiedName("name=\"beta\"").removeFromDOM();
		// On a pattern template setName changes the match, since it is then found by the pattern
		// list.
		editor.getTemplateWithPattern("para1").setName("list");
		editor.getTemplateWithPattern("list").removeFromDOM();
		// Keys sort with match= before name= because the map orders them by the whole key string.
		assertEquals("[match=\"/\", match=\"para\", name=\"alpha\", name=\"alpha1\", name=\"t1\"]", editor.getTemplates().keySet().toString());
		assertTrue(editor.getContent().endsWith("\t<xsl:template name=\"alpha1\"/>\n</xsl:stylesheet>\n"));
	}

	/**
	 * Every change works on a freshly loaded editor, whose lists are not loaded yet.
	 */
	@Test
	public void changesLoadTheListsTheyUse() throws Exception {
		Editor editor = Sample.load();
		// Each block starts from a fresh load, so the add or create call is the first use of its
		// list and has to load that list itself.
		editor.addPatternTemplate("p");
		assertNotNull(editor.getTemplateWithPattern("p"));
		editor = Sample.load();
		editor.addNameTemplate("n");
		assertNotNull(editor.getTemplateWithName("n"));
		editor = Sample.load();
		editor.createPatternTemplateWithPrefix("p");
		editor.createNameTemplateWithPrefix("n");
		// The sample's two templates, / and t1, plus the two created.
		assertEquals(4, editor.getTemplates().size());
		editor = Sample.load();
		editor.addAttributeSet("a");
		editor.createAttributeSetWithPrefix("b");
		assertEquals("[a, b, s1]", editor.getAttributeSets().keySet().toString());
		editor = Sample.load();
		editor.createUntitledImport();
		assertEquals(2, editor.getImports().size());
		editor = Sample.load();
		editor.addExtension("f", "new", Extension.FUNCTION_TYPE);
		assertEquals(2, editor.getExtensions().size());
		editor = Sample.load();
		editor.removeExtension("f1", "my", Extension.FUNCTION_TYPE);
		// Removing f1, the only function of my, removes the component and leaves no extensions.
		assertTrue(editor.getExtensions().isEmpty());
		editor = Sample.load();
		editor.createKeyWithPrefix("key");
		// Undoing the key creation restores the exact sample text, and the keys list drops back to
		// k1.
		editor.getUndoStack().popStack().revertWithRedo();
		assertEquals(Sample.XSL, editor.getContent());
		assertEquals("[k1]", editor.getKeys().keySet().toString());
	}

	@Test
	public void namespacesAreListedAddedRemovedAndPrefixesSwitched() throws Exception {
		Editor editor = Sample.load();
		editor.addNamespace("x", "urn:x");
		editor.removeNamespace("ex");
		// getNamespaces maps prefixes to URIs in prefix order; ex is gone after removeNamespace.
		assertEquals("{fo=http://www.w3.org/1999/XSL/Format, lxslt=http://xml.apache.org/xslt, my=urn:my, x=urn:x, xsl=http://www.w3.org/1999/XSL/Transform}",
			editor.getNamespaces().toString());
		assertTrue(editor.containsNamespace("urn:x"));
		// containsNamespace looks up by URI, not by prefix.
		assertFalse(editor.containsNamespace("urn:ex"));

		editor.setExcludeResultPrefix("x", true);
		// A second add of x is ignored; removing ex, which is not listed, changes nothing.
		editor.setExcludeResultPrefix("x", true);
		editor.setExcludeResultPrefix("ex", false);
		editor.setExtensionElementPrefix("x", true);
		editor.setExtensionElementPrefix("my", false);
		assertEquals(Arrays.asList("x"), editor.getExcludeResultPrefixes());
		assertTrue(editor.isExcludeResultPrefix("x") && !editor.isExcludeResultPrefix("ex"));
		assertTrue(editor.isExtensionElementPrefix("x") && !editor.isExtensionElementPrefix("my"));
		// Both prefix lists are written on the stylesheet root, in alphabetical attribute order
		// together with the namespace declarations.
		assertEquals("<xsl:stylesheet exclude-result-prefixes=\"x\" extension-element-prefixes=\"x\" version=\"1.0\" xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:lxslt=\"http://xml.apache.org/xslt\" xmlns:my=\"urn:my\" xmlns:x=\"urn:x\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">",
			editor.getContent().split("\n")[1]);

		editor.setExcludeResultPrefix("x", false);
		editor.setExtensionElementPrefix("x", false);
		assertTrue(editor.getExcludeResultPrefixes().isEmpty());
		// With both lists empty the two attributes are removed, so version comes first.
		assertTrue(editor.getContent().split("\n")[1].startsWith("<xsl:stylesheet version=\"1.0\" "));
	}
}
