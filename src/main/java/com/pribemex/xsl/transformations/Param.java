/*
 * Wraps XSLT param elements. It collects every param in the document into a name-sorted map,
 * creates new ones under the document element and removes them with an undo entry. Creation and
 * removal each push one change onto the parent's UndoStack. Variable reuses this code, and
 * removeFromDOM skips its push for a Variable, which records its own change.
 */
package com.pribemex.xsl.transformations;

import com.pribemex.undo.UndoChange;
import com.pribemex.undo.UndoStack;
import com.pribemex.xml.Utility;
import com.pribemex.xml.XMLElement;
import com.pribemex.xml.XMLNamedElement;
import com.pribemex.xslt.Editor;

import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Param extends XMLNamedElement
{
	protected static final String ELEMENT_NAME = "param";
	protected static final String ATTRIBUTE_SELECT = "select";
	
	public Param(XMLElement parentElement, Node node)
	{
		super(parentElement, (Element)node);
	}
	
	public void setName(String newName)
	{
		setName(newName, "param.rename");
	}	
	
	/**
	 * Matches every descendant in the XSLT namespace, so params nested in templates are included;
	 * because the map is keyed by name, a later param with the same name replaces an earlier one,
	 * and a null document gives an empty map.
	 */
	public static TreeMap getAllParams(XMLElement parentElement)
	{
		Document doc = parentElement.getDOMDocument();
		TreeMap map = new TreeMap();		
		if (doc != null)
		{
			Element rootElement = doc.getDocumentElement();
			NodeList nodeList = rootElement.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", ELEMENT_NAME); 
			for (int i = 0; i < nodeList.getLength(); i++)
			{
				Node node = nodeList.item(i);
				Param aParam = new Param(parentElement, node);
				map.put(aParam.getName(), aParam);
			}
		}
		
		return map;
	}
	
	public static Param createNewParam(XMLElement parentElement, String name)
	{
		Document domDocument = parentElement.getDOMDocument();
		Element docElement = domDocument.getDocumentElement();
		String prefix = docElement.getPrefix();
		UndoStack undoStack = parentElement.getUndoStack();
		UndoChange addChange = new AddParamChange((Editor)parentElement, name);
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
		
		Param newParam = new Param(parentElement, newNode);

		// Undo is switched off while the name is set, so the rename is not recorded separately;
		// the single AddParamChange pushed after the append covers the whole creation.
		if (undoStack != null)
		{
			undoStack.disableUndo();
		}
		
		newParam.setName(name);
		
		if (undoStack != null)
		{
			undoStack.enableUndo();
		}
		
		Utility.appendChildIndented(docElement, newNode, "\t", false, false);
		
		if (undoStack != null)
		{
			undoStack.push(addChange);
		}
		
		return newParam;
	}
	
	public void removeFromDOM()
	{
		UndoStack undoStack = getUndoStack();
		// A Variable pushes its own change.
		if (undoStack != null && !(this instanceof Variable))
		{
			undoStack.push(new RemoveParamChange((Editor)getParentElement(), this));
		}
		super.removeFromDOM();
	}

	
}
