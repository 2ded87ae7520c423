/*
 * Wraps a repeatable-page-master-reference element in a page sequence master; createNamedReference
 * has the shared PageMasterReference helper build the DOM element under the sequence master's node
 * with this element name, then wraps it.
 */
package com.pribemex.xsl.fo;

import org.w3c.dom.Element;

public class RepeatablePageMasterReference extends PageMasterReference
{
	public static final String ELEMENT_NAME = "repeatable-page-master-reference";

	public RepeatablePageMasterReference(
		PageSequenceMaster aSequenceMaster,
		Element aDomElement)
	{
		super(aSequenceMaster, aDomElement);
	}

	static public RepeatablePageMasterReference createNamedReference(
		PageSequenceMaster aSequenceMaster,
		String aMasterName)
	{
		Element newNode =
			PageMasterReference.createNamedReference(
				aSequenceMaster.getNode(),
				aMasterName,
				ELEMENT_NAME);

		return new RepeatablePageMasterReference(aSequenceMaster, newNode);
	}
}
