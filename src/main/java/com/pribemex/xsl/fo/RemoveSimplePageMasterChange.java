/*
 * Undo record that SimplePageMaster.removeFromDOM pushes when a simple page master leaves its
 * layout master set; it keeps the master name so revertWithRedo can return an
 * AddSimplePageMasterChange after the inherited revert().
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementRemoveChange;

/**
 * Undoable change that can remove simple page master entries from layout master sets
 */
public class RemoveSimplePageMasterChange extends XMLElementRemoveChange
{
	protected String _itemName;

	public RemoveSimplePageMasterChange(
		LayoutMasterSet aMasterSet,
		SimplePageMaster aMaster)
	{
		super(aMasterSet, aMaster);

		_itemName = aMaster.getName();
	}

	public UndoChange revertWithRedo()
	{
		UndoChange retChange =
			new AddSimplePageMasterChange((LayoutMasterSet) getElement(), _itemName);

		revert();

		return retChange;
	}

	public String getDefaultActionName()
	{
		return "simplemaster.remove";
	}
}
