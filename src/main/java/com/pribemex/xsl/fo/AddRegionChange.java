/*
 * Undo record for adding a region to a simple page master. revertWithRedo fetches the region by
 * its remembered name, makes a RemoveRegionChange from it as the redo step, then calls revert().
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementAddChange;

public class AddRegionChange extends XMLElementAddChange {
	protected String _regionName;
	
	
	public AddRegionChange( SimplePageMaster master, String regionName) {
		super( master);
		_regionName = regionName;
	}
	
	public UndoChange revertWithRedo() {
		SimplePageMaster	master = (SimplePageMaster)getElement();
		UndoChange retChange = new RemoveRegionChange( master, master.getRegionByName( _regionName));
		revert();
		return retChange;
	}
	
	public String getDefaultActionName() {
		return "region.create";
	}
}
