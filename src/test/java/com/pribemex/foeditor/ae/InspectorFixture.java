package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.foundation.NSNotification;
import com.pribemex.foeditor.PropertyEditor;
import com.pribemex.xslt.Editor;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A stylesheet whose flow holds the given FO markup, loaded into an editor, with the inspector
 * layout loaded into a property editor, as the host application sets them up.
 */
public class InspectorFixture {
	public static final String FO = PropertyEditor.NAMESPACE_XSLFO;

	public final Editor editor = new Editor();
	public final PropertyEditor pe = new PropertyEditor();
	public final Vector panes;

	public InspectorFixture(String flow) {
		editor.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"" + PropertyEditor.NAMESPACE_XSLT + "\" xmlns:fo=\"" + FO + "\">"
			+ "<xsl:attribute-set name=\"quiet\"><xsl:attribute name=\"color\">gray</xsl:attribute></xsl:attribute-set>"
			+ "<xsl:attribute-set name=\"heading\"><xsl:attribute name=\"font-weight\">bold</xsl:attribute></xsl:attribute-set>"
			+ "<xsl:template match=\"/\"><fo:root><fo:layout-master-set>"
			+ "<fo:simple-page-master master-name=\"A4\" page-width=\"21cm\">"
			+ "<fo:region-body margin-top=\"1cm\"/><fo:region-before extent=\"1cm\"/></fo:simple-page-master>"
			+ "<fo:page-sequence-master master-name=\"seq\"><fo:single-page-master-reference master-reference=\"A4\"/>"
			+ "<fo:repeatable-page-master-reference master-reference=\"A4\"/></fo:page-sequence-master>"
			+ "</fo:layout-master-set>"
			+ "<fo:page-sequence master-reference=\"A4\" force-page-count=\"odd\"><fo:flow flow-name=\"xsl-region-body\">"
			+ flow
			+ "</fo:flow></fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>");
		panes = InspectorLayout.load(pe);
		pe.setEditor(editor);
	}

	/**
	 * The first FO element of that name.
	 */
	public Element element(String localName) {
		return (Element) editor.getDOMDocument().getElementsByTagNameNS(FO, localName).item(0);
	}

	/**
	 * Selects a node (or attribute set) in the inspector.
	 */
	public void select(Object node) {
		pe.edit(node);
		pe.updateViews();
	}

	public AttributesView pane(Class paneClass) {
		for (int i = 0; i < panes.size(); i++)
			if (paneClass.isInstance(panes.elementAt(i)))
				return (AttributesView) panes.elementAt(i);
		return null;
	}

	/**
	 * The pending attribute changes, empty when there are none.
	 */
	public Map changes() {
		return pe.getPropertyChanges() != null ? pe.getPropertyChanges() : new HashMap();
	}

	public static Map map(String... namesAndValues) {
		Map map = new HashMap();
		for (int i = 0; i < namesAndValues.length; i += 2)
			map.put(namesAndValues[i], namesAndValues[i + 1]);
		return map;
	}

	public static NSNotification note(Object object) {
		return new NSNotification("", object);
	}

	/**
	 * Picks a value from the combo box's list, as the user does.
	 */
	public static void choose(NSComboBox comboBox, String value) {
		for (int i = 0; i < comboBox.numberOfItems(); i++)
			if (value.equals(comboBox.itemObjectValueAtIndex(i)))
				comboBox.selectItemAtIndex(i);
	}
}
