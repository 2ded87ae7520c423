/*
 * Undo record for removing a template. It stores the template's qualified name, and undoing
 * restores the element and returns an AddTemplateChange for that name.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLElementRemoveChange;
import com.pribemex.xslt.Editor;
import com.pribemex.xslt.Template;

public class RemoveTemplateChange extends XMLElementRemoveChange
{
	protected String _itemName;
	public RemoveTemplateChange(XMLElement parentElement, Template template)
	{
		super(parentElement, template);
		_itemName = template.getQualifiedName();
	}
	
	public UndoChange revertWithRedo()
	{
		// getElement's result is cast to Editor, so this requires the base change to hold an
		// Editor even though the constructor accepts any XMLElement.
		UndoChange retChange = new AddTemplateChange((Editor)getElement(), _itemName);
		revert();
		
		return retChange;
	}
	
	public String getDefaultActionName()
	{
		return "template.remove";
	}
}
