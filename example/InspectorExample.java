import com.apple.cocoa.application.NSTableColumn;
import com.pribemex.foeditor.PropertyEditor;
import com.pribemex.foeditor.ae.AllView;
import com.pribemex.foeditor.ae.InspectorLayout;
import com.pribemex.xml.XMLElement;
import com.pribemex.xslt.Editor;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Does the host application's part for the inspector: loads a stylesheet and the inspector
 * layout, selects the first fo:block, changes its font-size through the all-attributes pane as
 * Cocoa would, and applies the pending change to the document.
 */
public class InspectorExample {
	public static void main(String[] args) {
		Editor editor = new Editor();
		editor.setContentFromFile(args.length > 0 ? args[0] : "example/sample.xsl");
		if (!editor.isValid()) {
			System.err.println(editor.getErrorLog());
			System.exit(1);
		}

		PropertyEditor propertyEditor = new PropertyEditor();
		Vector panes = InspectorLayout.load(propertyEditor);
		propertyEditor.setEditor(editor);

		Element block = (Element) editor.getDOMDocument().getElementsByTagNameNS(PropertyEditor.NAMESPACE_XSLFO, "block").item(0);
		XMLElement node = new XMLElement(block);
		propertyEditor.edit(node);
		propertyEditor.updateViews();

		// The user types 14pt in the value cell of the font-size row: the table asks its data
		// source to store the value.
		AllView allView = (AllView) panes.elementAt(0);
		NSTableColumn valueColumn = new NSTableColumn();
		valueColumn.setIdentifier("valueColumn");
		allView.tableViewSetObjectValueForLocation(null, "14pt", valueColumn, propertyEditor.getIndexOfItemWithName("font-size"));

		Map changes = propertyEditor.getPropertyChanges();
		System.out.println("Pending changes: " + changes);
		Iterator iter = changes.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry change = (Map.Entry) iter.next();
			node.setAttributeValue(editor.getUndoStack(), (String) change.getKey(), (String) change.getValue());
		}
		System.out.println(editor.getContent());
	}
}
