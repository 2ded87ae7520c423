/*
 * Undo record for adding a named attribute set to an Editor; undoing it returns a
 * RemoveAttrSetChange so the add can be redone.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementAddChange;
import com.pribemex.xslt.Editor;

public class AddAttrSetChange extends XMLElementAddChange
{
  protected String _itemName;
  
  public AddAttrSetChange(Editor parentElement, String attrSetName)
  {
    super(parentElement);
    _itemName = attrSetName;
  }
  
  public UndoChange revertWithRedo()
  {
    Editor editor = (Editor)getElement();
    // The redo record is built from the set fetched by name before revert() runs.
    UndoChange retChange = new RemoveAttrSetChange(editor, editor.getAttributeSet(_itemName));
    
    revert();

    return retChange;
  }
  
  public String getDefaultActionName()
  {
  	return "attrset.create";
  }
}
