/*
 * Undo record for adding a variable, reusing the name and parent-node handling of AddParamChange;
 * undoing it returns a RemoveVariableChange as the redo.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xslt.Editor;
import org.w3c.dom.Node;

public class AddVariableChange extends AddParamChange
{
  public AddVariableChange(Editor parentElement, String variableName)
  {
    super(parentElement, variableName);
  }
  
  public AddVariableChange(Editor parentElement, String variableName, Node parentNode)
  {
    super(parentElement, variableName, parentNode);
  }
  
  public UndoChange revertWithRedo()
  {
    Editor editor = (Editor)getElement();
    // Looks the item up with getVariable rather than the inherited getParam lookup.
    UndoChange retChange = new RemoveVariableChange(editor, editor.getVariable(getName()));
    
    revert();

    return retChange;
  }
  
  public String getDefaultActionName()
  {
  	return "variable.create";
  }
}
