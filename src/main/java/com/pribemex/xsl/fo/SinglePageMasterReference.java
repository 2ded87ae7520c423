package com.pribemex.xsl.fo;

import org.w3c.dom.Element;

/**
 * SinglePageMasterReference is a subclass of PageMasterReference that has
 * more specific functionality for single page masters in the XSL document.
 */
public class SinglePageMasterReference extends PageMasterReference
{
	public static final String ELEMENT_NAME = "single-page-master-reference";

	public SinglePageMasterReference(
		PageSequenceMaster aSequenceMaster,
		Element aDomElement)
	{
		super(aSequenceMaster, aDomElement);
	}

	/**
	 * Creates the element through the shared helper, using this class's tag name, and wraps it as
	 * a single reference.
	 */
	static public SinglePageMasterReference createNamedReference(
		PageSequenceMaster aSequenceMaster,
		String aMasterName)
	{
		Element newNode =
			PageMasterReference.createNamedReference(
				aSequenceMaster.getNode(),
				aMasterName,
				ELEMENT_NAME);

		return new SinglePageMasterReference(aSequenceMaster, newNode);
	}
}
