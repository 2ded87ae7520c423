/*
 * Undo record for adding a page sequence master to a layout master set. revertWithRedo looks the
 * master up by its remembered name in the set's combined master map, builds a
 * RemovePageSequenceMasterChange from it as the redo step, then calls revert().
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementAddChange;

public class AddPageSequenceMasterChange extends XMLElementAddChange {
	protected String _itemName;

	
	public AddPageSequenceMasterChange( LayoutMasterSet masterSet, String masterName) {
		super( masterSet);
		_itemName = masterName;
	}
	
	public UndoChange revertWithRedo() {
		LayoutMasterSet	masterSet = (LayoutMasterSet)getElement();
		UndoChange	retChange = new RemovePageSequenceMasterChange( masterSet, (PageSequenceMaster)masterSet.getMasterReference( _itemName));
		revert();
		return retChange;
	}

	public String getDefaultActionName() {
		return "pageseqmaster.create";
	}	
}
