/*
 * Undo record for removing a page sequence master from a layout master set; the master's name is
 * kept at construction so revertWithRedo can build the AddPageSequenceMasterChange it returns
 * after running the inherited revert().
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementRemoveChange;

/**
 * Undoable change that can undo an XML element removal
 */
public class RemovePageSequenceMasterChange extends XMLElementRemoveChange
{
	protected String _itemName;

	public RemovePageSequenceMasterChange(
		LayoutMasterSet aMasterSet,
		PageSequenceMaster aMaster)
	{
		super(aMasterSet, aMaster);

		_itemName = aMaster.getName();
	}

	public UndoChange revertWithRedo()
	{
		UndoChange retChange =
			new AddPageSequenceMasterChange(
				(LayoutMasterSet) getElement(),
				_itemName);

		revert();

		return retChange;
	}

	public String getDefaultActionName()
	{
		return "pageseqmaster.remove";
	}
}
