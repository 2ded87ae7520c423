/*
 * Drains an Enumeration into an array, sorts it and returns an iterator over it. sortEnumeration
 * uses natural ordering, so the elements must be mutually Comparable; sortEnumNamedElements orders
 * them by getName.
 */
package com.pribemex.foeditor;

import com.pribemex.xslt.NamedStylesheetElement;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class Utilities
{
	public static Iterator sortEnumeration(Enumeration e)
	{
		List aList = new java.util.ArrayList();
		
		while (e.hasMoreElements())
		{
			aList.add(e.nextElement());
		}

		Object[] objArray = aList.toArray();
		
		java.util.Arrays.sort(objArray);
		
		// Arrays.asList gives a fixed-size list, so remove on this iterator throws
		// UnsupportedOperationException.
		return Arrays.asList(objArray).iterator();
	}
	
	public static Iterator sortEnumNamedElements(Enumeration e)
	{
		List aList = new java.util.ArrayList();
		
		while (e.hasMoreElements())
		{
			aList.add(e.nextElement());
		}
		
		Object[] objArray = aList.toArray();
		
		class NamedStylesheetElementComparator implements Comparator
		{
		    /**
		     * Each element must be a NamedStylesheetElement with a non-null name, or the cast or
		     * compareTo throws.
		     */
		    public int compare(Object o1, Object o2)
		    {
		        return ((NamedStylesheetElement)o1).getName().compareTo(((NamedStylesheetElement)o2).getName());
		    }

			/**
			 * Never reports equality with another comparator.
			 */
			public boolean equals(Object obj)
			{
				return false;
			}
		}

		Arrays.sort(objArray, new NamedStylesheetElementComparator());
		
		return Arrays.asList(objArray).iterator();		
	}		
}
