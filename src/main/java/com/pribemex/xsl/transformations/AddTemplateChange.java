/*
 * Undo record for adding a named template; undoing it returns a RemoveTemplateChange as the redo.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementAddChange;
import com.pribemex.xslt.Editor;

public class AddTemplateChange extends XMLElementAddChange
{
  protected String _itemName;
  
  public AddTemplateChange(Editor parentElement, String templateName)
  {
    super(parentElement);
    _itemName = templateName;
  }
  
  public UndoChange revertWithRedo()
  {
    Editor editor = (Editor)getElement();
    // The name is matched as a qualified name, and the template is fetched before revert() runs.
    UndoChange retChange = new RemoveTemplateChange(editor, editor.getTemplateWithQualifiedName(_itemName));
    
    revert();

    return retChange;
  }
  
  public String getDefaultActionName()
  {
  	return "template.create";
  }
}
