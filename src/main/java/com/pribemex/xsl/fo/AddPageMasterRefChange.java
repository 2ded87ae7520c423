/*
 * Undo record for adding a single or repeatable page master reference to a page sequence master.
 * revertWithRedo finds that reference by class and master name, builds a RemovePageMasterRefChange
 * from it as the redo step, then calls revert().
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementAddChange;

import java.util.Enumeration;
import java.util.Vector;

public class AddPageMasterRefChange extends XMLElementAddChange {
	protected String _itemName;
	protected Class _itemClass;

	
	public AddPageMasterRefChange( PageSequenceMaster master, String masterName, Class refClass) {
		super( master);
		_itemName = masterName;
		_itemClass = refClass;
	}
	
	public UndoChange revertWithRedo() {
		PageSequenceMaster	master = (PageSequenceMaster)getElement();
		Vector	pages = master.getPageMasterReferences();
		Enumeration e = pages.elements();
		PageMasterReference	ref = null;
		
		while( e.hasMoreElements()) {
			PageMasterReference	aRef = (PageMasterReference)e.nextElement();
			// There is no break, so with duplicates the last match is used, and with no match the
			// redo change receives null.
			if( (aRef.getClass()).equals( _itemClass) && aRef.getName().equals( _itemName))
				ref = aRef;
		}

		UndoChange retChange = new RemovePageMasterRefChange( master, ref);
		revert();
		return retChange;
	}
	
	public String getDefaultActionName() {
		return "pagemasterref.create";
	}
}
