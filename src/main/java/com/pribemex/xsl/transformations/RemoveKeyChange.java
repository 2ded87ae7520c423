/*
 * Undo record for removing a key element. Undoing restores the element through the inherited
 * revert and returns an AddKeyChange, built from the name captured at construction, as the redo.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementRemoveChange;
import com.pribemex.xslt.Editor;

public class RemoveKeyChange extends XMLElementRemoveChange
{
	protected String _itemName;
	public RemoveKeyChange(Editor parentElement, Key key)
	{
		super(parentElement, key);
		_itemName = key.getName();
	}
	
	public UndoChange revertWithRedo()
	{
		UndoChange retChange = new AddKeyChange((Editor)getElement(), _itemName);
		revert();
		
		return retChange;
	}
	
	public String getDefaultActionName()
	{
		return "key.remove";
	}
	
}
