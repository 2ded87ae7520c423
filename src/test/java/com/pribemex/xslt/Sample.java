/*
 * Parses a fixed stylesheet into an editor and turns that editor's model into one comparable
 * string, so tests can detect changes by comparing strings. load() gives each caller a new Editor
 * filled from XSL. state() reads the editor's name maps, attribute sets, imports, namespaces,
 * prefixes, extensions, output and page layout, then appends the document text. Two editors whose
 * lists or text differ in any recorded part, including the order of map keys, give different
 * strings.
 */
package com.pribemex.xslt;

import com.pribemex.xsl.fo.PageMasterReference;
import com.pribemex.xsl.fo.PageSequenceMaster;
import com.pribemex.xsl.fo.SimplePageMaster;
import com.pribemex.xsl.transformations.AttributeSet;
import com.pribemex.xsl.transformations.Import;
import com.pribemex.xsl.transformations.extensions.Extension;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The XSL-FO stylesheet the model tests load, and the editor's state they compare.
 * Attributes are in the order the parser gives them back, so getContent() returns this text.
 */
public class Sample {
	/**
	 * The text block drops the common leading tabs. The tests look up items by the names used
	 * here: t1, the "/" pattern, s1 with use list "base", k1, p1, v1, the import base.xsl, the
	 * "my" extension, A4 with a region body, and seq with one reference to A4. It has no
	 * xsl:output element.
	 */
	public static final String XSL = """
		<?xml version="1.0" encoding="UTF-8"?>
		<xsl:stylesheet exclude-result-prefixes="ex" extension-element-prefixes="my" version="1.0" xmlns:ex="urn:ex" xmlns:fo="http://www.w3.org/1999/XSL/Format" xmlns:lxslt="http://xml.apache.org/xslt" xmlns:my="urn:my" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
			<xsl:import href="base.xsl"/>
			<xsl:param name="p1"/>
			<xsl:variable name="v1" select="1"/>
			<xsl:key match="item" name="k1" use="@id"/>
			<xsl:attribute-set name="s1" use-attribute-sets="base">
				<xsl:attribute name="font-size">12pt</xsl:attribute>
			</xsl:attribute-set>
			<lxslt:component functions="f1" prefix="my">
				<lxslt:script lang="javascript">
					<![CDATA[
					function f1() {
						return 1;
					}
					]]>
				</lxslt:script>
			</lxslt:component>
			<xsl:template name="t1">
				<fo:block>
					<xsl:value-of select="."/>
				</fo:block>
			</xsl:template>
			<xsl:template match="/">
				<fo:root>
					<fo:layout-master-set>
						<fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm">
							<fo:region-body margin="2cm"/>
						</fo:simple-page-master>
						<fo:page-sequence-master master-name="seq">
							<fo:single-page-master-reference master-reference="A4"/>
						</fo:page-sequence-master>
					</fo:layout-master-set>
					<fo:page-sequence master-reference="A4">
						<fo:flow flow-name="xsl-region-body">
							<xsl:call-template name="t1"/>
						</fo:flow>
					</fo:page-sequence>
				</fo:root>
			</xsl:template>
		</xsl:stylesheet>
		""";

	/**
	 * A new Editor on every call, so changes made by one check never reach another.
	 */
	public static Editor load() {
		Editor editor = new Editor();
		editor.setContent(XSL);
		return editor;
	}

	/**
	 * The editor's lists (names in each map, the attribute sets' use lists, imports, namespaces,
	 * prefixes, extensions, output cdata elements, the layout's masters, regions and references),
	 * then the document text.
	 */
	public static String state(Editor editor) {
		StringBuffer buf = new StringBuffer();
		// Each key set prints through its toString in the map's own iteration order, so a change
		// of order counts as a difference.
		buf.append(editor.getTemplates().keySet()).append(editor.getKeys().keySet());
		buf.append(editor.getParams().keySet()).append(editor.getVariables().keySet());
		for (Iterator i = editor.getAttributeSets().values().iterator(); i.hasNext();) {
			AttributeSet set = (AttributeSet) i.next();
			// Only attribute names are recorded, not their values.
			buf.append(set.getName()).append(set.getUseAttributeSets()).append(((Map) set.getAttributes()).keySet());
		}
		for (Iterator i = editor.getImports().iterator(); i.hasNext();)
			buf.append(((Import) i.next()).getHref());
		buf.append(editor.getNamespaces()).append(editor.getExcludeResultPrefixes()).append(editor.getExtensionElementPrefixes());
		// Copying into a TreeMap prints the extensions in key order, whatever order the editor's
		// map keeps; its keys must be mutually comparable.
		for (Iterator i = new TreeMap(editor.getExtensions()).values().iterator(); i.hasNext();) {
			Extension extension = (Extension) i.next();
			buf.append(extension.getPrefix()).append(extension.getFunctionComponents()).append(extension.getElementComponents());
		}
		// Output stays null until something creates it, so the sample on its own adds nothing
		// here.
		if (editor.getOutput() != null)
			buf.append(editor.getOutput().getCDATAElements());
		for (Iterator i = editor.getRoot().getLayoutMasterSet().getMasters().values().iterator(); i.hasNext();) {
			Object master = i.next();
			// Any master that is not a SimplePageMaster is cast to PageSequenceMaster.
			if (master instanceof SimplePageMaster) {
				// A TreeSet sorts the region names, so their order in the map does not matter.
				buf.append(((SimplePageMaster) master).getName()).append(new TreeSet(((SimplePageMaster) master).getRegions().keySet()));
			} else {
				buf.append(((PageSequenceMaster) master).getName()).append('[');
				for (Iterator j = ((PageSequenceMaster) master).getPageMasterReferences().iterator(); j.hasNext();)
					buf.append(((PageMasterReference) j.next()).getName()).append(' ');
				buf.append(']');
			}
		}
		// A newline separates the lists from the full document text.
		return buf.append('\n').append(editor.getContent()).toString();
	}
}
