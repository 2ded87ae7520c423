/*
 * Undo record for removing a region from a simple page master; the region name is stored at
 * construction, and revertWithRedo runs the inherited revert() and returns an AddRegionChange for
 * that name.
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementRemoveChange;

/**
 * Undoable change that can undo the removal of regions.
 */
public class RemoveRegionChange extends XMLElementRemoveChange
{
	protected String _regionName;

	public RemoveRegionChange(SimplePageMaster aParent, Region removeRegion)
	{
		super(aParent, removeRegion);

		_regionName = removeRegion.getName();
	}

	public UndoChange revertWithRedo()
	{
		UndoChange retChange =
			new AddRegionChange((SimplePageMaster) getElement(), _regionName);

		revert();

		return retChange;
	}

	public String getDefaultActionName()
	{
		return "region.remove";
	}
}
