/*
 * Specialises Param for XSLT variable elements with the variable tag, a "variable.rename" key and
 * the variable undo records. Static fields and methods are not overridden in Java, so Param's
 * static methods would still use param. For that reason getAllVariables and createNewVariable keep
 * their own copies that use variable.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xslt.Editor;

import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Variable extends Param
{
	protected static final String ELEMENT_NAME = "variable";
	
	public Variable(XMLElement parentElement, Node node)
	{
		super(parentElement, node);
	}
	
	/**
	 * Like getAllParams, this includes nested variables and keeps the last of any duplicate name.
	 */
	public static TreeMap getAllVariables(XMLElement parentElement)
	{
		Document doc = parentElement.getDOMDocument();
		TreeMap map = new TreeMap();

		Element rootElement = doc.getDocumentElement();
		NodeList nodeList = rootElement.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", ELEMENT_NAME); 
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			Variable aVariable = new Variable(parentElement, node);
			map.put(aVariable.getName(), aVariable);
		}
		
		return map;
	}
	
	public static Variable createNewVariable(XMLElement parentElement, String name)
	{
		Document domDocument = parentElement.getDOMDocument();
		Element docElement = domDocument.getDocumentElement();
		String prefix = docElement.getPrefix();
		UndoStack undoStack = parentElement.getUndoStack();
		UndoChange addChange = new AddVariableChange((Editor)parentElement, name);
		String tagName = null;
		if (prefix != null)
		{
			tagName = prefix + ":" + ELEMENT_NAME;
		}
		else
		{
			tagName = ELEMENT_NAME;
		}
		Node newNode = domDocument.createElementNS("http://www.w3.org/1999/XSL/Transform", tagName);
		Variable newVariable = new Variable(parentElement, newNode);
		
		if (undoStack != null)
		{
			undoStack.disableUndo();
		}
		
		// Undo is off here so that only the AddVariableChange pushed after the append is recorded.
		newVariable.setName(name);
		
		if (undoStack != null)
		{
			undoStack.enableUndo();
		}
		
		Utility.appendChildIndented(docElement, newNode, "\t", false, false);
		
		if (undoStack != null)
		{
			undoStack.push(addChange);
		}

		return newVariable;
	}
	
	public void setName(String newName)
	{
		setName(newName, "variable.rename");
	}
	
	/**
	 * Pushes a RemoveVariableChange, and then Param.removeFromDOM sees a Variable and skips its
	 * own push, so one removal records exactly one change.
	 */
	public void removeFromDOM()
	{
		UndoStack undoStack = getUndoStack();
		if (undoStack != null)
		{
			undoStack.push(new RemoveVariableChange((Editor)getParentElement(), this));
		}
		super.removeFromDOM();
	}
}
