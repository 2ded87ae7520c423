/*
 * Undo record for adding a simple page master to a layout master set. revertWithRedo looks the
 * master up by name in the set's combined map, makes a RemoveSimplePageMasterChange from it as the
 * redo step, then calls revert().
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementAddChange;

public class AddSimplePageMasterChange extends XMLElementAddChange {
	protected String _itemName;
	
	
	public AddSimplePageMasterChange( LayoutMasterSet masterSet, String masterName) {
		super( masterSet);
		_itemName = masterName;
	}
	
	public UndoChange revertWithRedo() {
		LayoutMasterSet	masterSet = (LayoutMasterSet)getElement();
		UndoChange	retChange = new RemoveSimplePageMasterChange( masterSet, (SimplePageMaster)masterSet.getMasterReference( _itemName));
		revert();
		return retChange;
	}
	
	public String getDefaultActionName() {
		return "simplemaster.create";
	}
}
