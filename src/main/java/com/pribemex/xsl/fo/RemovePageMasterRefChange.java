/*
 * Undo record for removing a page master reference from a page sequence master; revertWithRedo
 * runs the inherited revert() and returns an AddPageMasterRefChange as its redo.
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementRemoveChange;

public class RemovePageMasterRefChange extends XMLElementRemoveChange
{
	public RemovePageMasterRefChange(
		PageSequenceMaster aSequenceMaster,
		PageMasterReference aMasterRef)
	{
		super(aSequenceMaster, aMasterRef);
	}

	public UndoChange revertWithRedo()
	{
		// Passing the reference's class lets the redo rebuild the same reference subclass.
		PageMasterReference masterRef = (PageMasterReference) getRemovedElement();
		UndoChange retChange =
			new AddPageMasterRefChange(
				(PageSequenceMaster) getElement(),
				masterRef.getName(),
				masterRef.getClass());

		revert();

		return retChange;
	}

	public String getDefaultActionName()
	{
		return "pagemasterref.remove";
	}
}
