/*
 * Undo record pushed by Key.createNewKey after a new key is appended; undoing it returns a
 * RemoveKeyChange holding that key as the redo.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementAddChange;
import com.pribemex.xslt.Editor;

public class AddKeyChange extends XMLElementAddChange
{
  protected String _itemName;
  
  public AddKeyChange(Editor parentElement, String keyName)
  {
    super(parentElement);
    _itemName = keyName;
  }
  
  public UndoChange revertWithRedo()
  {
    Editor editor = (Editor)getElement();
    // The key is fetched by name before revert() runs.
    UndoChange retChange = new RemoveKeyChange(editor, editor.getKey(_itemName));
    
    revert();

    return retChange;
  }
  
  public String getDefaultActionName()
  {
  	return "key.create";
  }
}
