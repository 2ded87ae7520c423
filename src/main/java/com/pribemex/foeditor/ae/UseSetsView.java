/*
 * Shows every attribute set known to the editor as a sorted table row with a checkbox, ticked when
 * the name appears in the node's use-attribute-sets value. putValues reads that space-separated
 * value from the PropertyEditor into _usingSets and reloads the table. Checkbox edits then change
 * _usingSets, and getChanged writes it back as the plain, prefixed or element property. When the
 * node is itself an XSLT attribute-set, its own row is disabled. Checkbox edits need putValues to
 * have run first, since _usingSets is null until then.
 */
package com.pribemex.foeditor.ae;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSButtonCell;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSView;
import com.pribemex.foeditor.PropertyEditor;
import com.pribemex.xml.Utility;
import com.pribemex.xslt.Editor;

import java.text.Collator;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

public class UseSetsView extends AttributesView
{
	NSView contentView;
	NSTableView tableItems;
	
	/**
	 * Names currently ticked, in the order they were read or added.
	 */
	Vector _usingSets;
	/**
	 * True when the node is outside the XSLT namespace, so getChanged writes the xsl:-prefixed
	 * attribute name.
	 */
	boolean _includePrefix;

    /**
     * Sorted set names from the editor; a table row index is an index into this array.
     */
    Object [] _setsArray;
	
    
	/**
	 * Row of the attribute set being edited, or -1 when no row is excluded.
	 */
	int _excludeEntryIndex;	
	/**
	 * Chooses between element properties and plain attributes in both putValues and getChanged.
	 */
	boolean _isAttributeSet;
	
	
	// Constants for access of data from the properties
   	protected final static String USE_ATTRIBUTE_SETS = "use-attribute-sets";
    protected final static String USE_ATTRIBUTE_SETS_PREFIXED = "xsl:use-attribute-sets";
    
    public String getName()
    {
       return "use-attribute-sets";
    }
    
    public void awakeFromNib()
    {
    	// Change the checkbox column into small switch buttons
    	
    	NSTableColumn tableColumn = tableItems.tableColumnWithIdentifier( "hasColumn");
		NSButtonCell  buttoncell = new NSButtonCell();
		buttoncell.setTitle("");
		buttoncell.setEditable( false);
		buttoncell.setButtonType( NSButton.SwitchButton);
		buttoncell.setControlSize( 1);
		
		tableColumn.setDataCell( buttoncell);
    }

   public void setEditor( Editor editor)
   {
	   super.setEditor( editor);
	   
	   if( editor != null)
	   {
	   	   // Reloads names from the new editor so the row count and contents match it.
	   	   loadAttributeSets( getEditor());
	   	   tableItems.reloadData();
	   	}
	}

    public int numberOfRowsInTableView(NSTableView tableView)
    { 
       // Before any editor has supplied sets, the table shows no rows.
       if( _setsArray != null)
         return _setsArray.length; 
       else
         return 0; 
    }
    
    public Object tableViewObjectValueForLocation( NSTableView aTableView,
												   NSTableColumn aTableColumn,
												   int rowIndex)
    { 
		if( aTableColumn.identifier().equals( "hasColumn"))
		{
			// _usingSets is null until putValues runs. Integer OnState draws the box checked and null
			// draws it unchecked.
			if( _usingSets != null && _usingSets.contains( _setsArray[ rowIndex]))
			  return new Integer(NSCell.OnState); 
        	else
        	  return null; 
		}
		else
		  return _setsArray[ rowIndex];
	}
	
	public void tableViewSetObjectValueForLocation( NSTableView aTableView,
													Object anObject,
													NSTableColumn aTableColumn,
													int rowIndex)
	{
		if (!isEnabled())
			  return;
			
		if( aTableColumn.identifier().equals( "hasColumn"))
		{
			// The checkbox value arrives as an Integer. Exactly OnState adds the name. Vector.add does
			// not skip duplicates, and remove drops only the first match.
			Integer checked = (Integer) anObject;
			if( checked.intValue() == NSCell.OnState)
			{
			    _usingSets.add( _setsArray[ rowIndex]);
			}
			else
			{
			    _usingSets.remove( _setsArray[ rowIndex]);
			}
				
			informChanges();
		}
    }
    
    public void putValues( PropertyEditor pe)
  	{
		_usingSets = null;
 		
 		// For example, a literal result element is outside the namespace, so its value is written
 		// back as xsl:use-attribute-sets.
 		_includePrefix = ! pe.isNodeNamespaceURI( "http://www.w3.org/1999/XSL/Transform");
	  					  					
		// Set the index of the item to be excluded from the list
		
		_excludeEntryIndex = -1;				
		
		// Reloaded before the exclusion search so the index found matches the rows the table will
		// show.
		loadAttributeSets( getEditor());
		
		String strValue = null;
		
 		if( pe.isNodeNamespaceURI( "http://www.w3.org/1999/XSL/Transform") && pe.isNodeName(  "attribute-set"))
 		{
   		    _isAttributeSet = true;
				
			// Find out which one to exclude
			
			String excludeEntryName = pe.getElementName();

			if( excludeEntryName != null)
			{
    		  // Matches against the names just loaded, which the table then shows.
    		  for( int i = 0; i < _setsArray.length; i++)
    		  {
    		      if( _setsArray[i].equals( excludeEntryName))
    		      {
    			       	_excludeEntryIndex = i;
    		          break;
    		      }
 		   	  }
 		   	}
		  	
		  	// On an attribute-set, the value is read through the element accessor rather than as a
		  	// plain attribute.
		  	strValue = pe.getElementValue( USE_ATTRIBUTE_SETS);
	  	}
	  	else
	  	{
	     	_isAttributeSet = false;
	  	
		    strValue = pe.getValue( USE_ATTRIBUTE_SETS);
		    
			// Try prefixed attribute
			
			if( strValue == null)
			   strValue = pe.getValue( USE_ATTRIBUTE_SETS_PREFIXED);
   		}
   		
   		// A value of "a b" gives two entries; a missing value gives an empty list rather than
   		// null.
   		if( strValue != null)
	  	    _usingSets = Utility.spaceDelimitedToVector( strValue);
	  	else
    	    _usingSets = new Vector();
   		   		 
   		// Update the view
   		
   		tableItems.reloadData();
   	}
   	
   	public void reset()
   	{
   		tableItems.reloadData();
   	}
   	
   	public void getChanged( PropertyEditor pe)
   	{
		// For example, entries a and b give "a b"; no entries give "", which is passed on as null.
		String strValue = Utility.vectorToSpaceDelimited( _usingSets);
		
		if( strValue.equals( ""))
		  strValue = null;
		
		if( ! _isAttributeSet)
		{
		  	if( _includePrefix)
  		      pe.putPropertyChange( USE_ATTRIBUTE_SETS_PREFIXED, strValue);
  		    else
  		      pe.putPropertyChange( USE_ATTRIBUTE_SETS, strValue);
   		}
   		else
   		  pe.putElementPropertyChange( USE_ATTRIBUTE_SETS, strValue);
    }
	   	
	public void tableViewWillDisplayCell(NSTableView aTableView,
										 Object aCell,
										 NSTableColumn aTableColumn,
										 int rowIndex)
	{
		if( aTableColumn.identifier().equals( "hasColumn"))
		{
		  ((NSCell ) aCell).setEnabled( isEnabled() & (rowIndex != _excludeEntryIndex));
	    }
	}
	
    public void setKeyViews( NSView startKeyView, NSView endKeyView)
   	{
		startKeyView.setNextKeyView( tableItems);
		tableItems.setNextKeyView( endKeyView);
	}

    private void loadAttributeSets( Editor editor)
    {
		Map sets = editor.getAttributeSets();
		
	    if( sets != null)
	    {
	    	// If the editor has no sets, the previous array and row order are kept.
	    	_setsArray = sets.keySet().toArray();
				
	    	// Collator gives a locale-aware order, not plain code-point order.
	    	Arrays.sort( _setsArray, Collator.getInstance());
		}
    }
}
