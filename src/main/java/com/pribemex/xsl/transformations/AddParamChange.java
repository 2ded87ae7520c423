/*
 * Undo record for adding a named parameter; undoing it returns a RemoveParamChange as the redo,
 * and AddVariableChange reuses its name handling.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElementAddChange;
import com.pribemex.xslt.Editor;
import org.w3c.dom.Node;

public class AddParamChange extends XMLElementAddChange
{
  protected String _itemName;
  
  public AddParamChange(Editor parentElement, String paramName)
  {
    // With no node given, the parent element's own DOM node is used as the parent.
    this(parentElement, paramName, parentElement.getDOMNode());
  }
  
  /**
   * For a redo that takes the parameter out of parentNode, the node it was put back into.
   */
  public AddParamChange(Editor parentElement, String paramName, Node parentNode)
  {
    super(parentElement, parentNode);
    _itemName = paramName;
  }
  
  public UndoChange revertWithRedo()
  {
    Editor editor = (Editor)getElement();
    UndoChange retChange = new RemoveParamChange(editor, editor.getParam(_itemName));
    
    revert();

    return retChange;
  }
  
  /**
   * Lets subclasses look the item up by the name given at construction.
   */
  public String getName()
  {
  	return _itemName;
  }
  
  public String getDefaultActionName()
  {
  	return "param.create";
  }
}
