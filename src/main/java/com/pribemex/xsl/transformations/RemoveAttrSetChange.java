/*
 * Undo record for removing an attribute set. It keeps the set's name from construction time, and
 * undoing restores the removed element and returns an AddAttrSetChange for that name as the redo.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementRemoveChange;
import com.pribemex.xslt.Editor;

public class RemoveAttrSetChange extends XMLElementRemoveChange
{
	protected String _itemName;
	public RemoveAttrSetChange(Editor parentElement, AttributeSet attrSet)
	{
		super(parentElement, attrSet);
		_itemName = attrSet.getName();
	}
	
	public UndoChange revertWithRedo()
	{
		// The redo change is built before revert runs.
		UndoChange retChange = new AddAttrSetChange((Editor)getElement(), _itemName);
		revert();
		
		return retChange;
	}
	
	public String getDefaultActionName()
	{
		return "attrset.remove";
	}
	
}
