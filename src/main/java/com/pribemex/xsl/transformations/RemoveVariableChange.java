/*
 * Variable counterpart of RemoveParamChange. It inherits the name capture and revert, and changes
 * only the redo, which becomes an AddVariableChange, and the action key.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xslt.Editor;

public class RemoveVariableChange extends RemoveParamChange
{
	public RemoveVariableChange(Editor parentElement, Variable variable)
	{
		super(parentElement, variable);
	}

	public UndoChange revertWithRedo()
	{
		UndoChange retChange = new AddVariableChange((Editor)getElement(), getName(), m_parentNode);
		revert();
		
		return retChange;
	}
	
	public String getDefaultActionName()
	{
		return "variable.remove";
	}	
}
