/*
 * Undo record for removing a param. It captures the name at construction and exposes it through
 * getName, which RemoveVariableChange uses.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementRemoveChange;
import com.pribemex.xslt.Editor;

public class RemoveParamChange extends XMLElementRemoveChange
{
	protected String _itemName;
	public RemoveParamChange(Editor parentElement, Param param)
	{
		super(parentElement, param);
		_itemName = param.getName();
	}
	
	public String getName()
	{
		return _itemName;
	}

	public UndoChange revertWithRedo()
	{
		// The redo is built before revert runs and takes the captured name plus the inherited
		// m_parentNode.
		UndoChange retChange = new AddParamChange((Editor)getElement(), _itemName, m_parentNode);
		revert();
		
		return retChange;
	}
	
	public String getDefaultActionName()
	{
		return "param.remove";
	}
	
}
