/*
 * Wraps a layout-master-set DOM element and keeps name-keyed indexes of its simple page masters
 * and page sequence masters, built from the DOM in the constructor. The add methods create new
 * masters, push an undo change when an undo stack exists, and register them. The private addItem
 * and removeItem pairs update the per-kind table and the combined sorted map together. The
 * xmlElement and revert callbacks keep the indexes in step when children are removed, renamed or
 * restored by undo.
 */
package com.pribemex.xsl.fo;

import com.pribemex.undo.UndoStack;
import com.pribemex.xml.XMLElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LayoutMasterSet extends XMLElement {
	public static final String ELEMENT_NAME = "layout-master-set";
	private Hashtable _simplePageMasters=null;
	private Hashtable _pageSequenceMasters=null;
	/**
	 * Holds both kinds keyed by name in sorted order; when a simple and a sequence master share a
	 * name, the one added last holds the entry.
	 */
	private TreeMap _allMasters = new TreeMap();
	
    public LayoutMasterSet( XMLElement parentElement, Node node) {
    	super( parentElement, (Element)node);
    	initialize();
    }
    
    
	/**
	 * getElementsByTagNameNS matches descendants at any depth, not only direct children. Simple
	 * masters are read before sequence masters, so on a shared name the sequence master ends up in
	 * _allMasters.
	 */
	private void initialize() {
		_simplePageMasters = new Hashtable();
		Node theNode = getNode();

		NodeList nodeList = ((Element)theNode).getElementsByTagNameNS( "http://www.w3.org/1999/XSL/Format", "simple-page-master");
		for( int i=0; i<nodeList.getLength(); i++) {
			theNode = nodeList.item( i);
			SimplePageMaster	master = new SimplePageMaster( this, theNode);
			addItem( master);
		}

		_pageSequenceMasters = new Hashtable();
		theNode = getNode();
		nodeList = ((Element)theNode).getElementsByTagNameNS( "http://www.w3.org/1999/XSL/Format", "page-sequence-master");
		for( int i=0; i<nodeList.getLength(); i++) {
			theNode = nodeList.item( i);
			PageSequenceMaster	master = new PageSequenceMaster( this, theNode);
			addItem( master);
		}
	}


	public Hashtable getSimplePageMasters() {
		return _simplePageMasters;
	}


	public XMLElement addSimplePageMaster( String masterName) {
		// Only the simple-master table is checked, so an existing master of that name is returned
		// with no undo change, while a name used by a sequence master is not caught and the new
		// master replaces it in _allMasters.
		if( !_simplePageMasters.containsKey( masterName)) {
			UndoStack undoStack = getUndoStack();
			if( undoStack != null)
				undoStack.push( new AddSimplePageMasterChange( this, masterName));
			SimplePageMaster	spm = new SimplePageMaster( this, masterName, getNode());
			addItem( spm);
			return spm;
		} else {
			return (XMLElement)_simplePageMasters.get( masterName);
		}
	}


	public Hashtable getPageSequenceMasters() {
		return _pageSequenceMasters;
	}


	public Map getMasters() {
		return _allMasters;
	}
	
	public boolean hasMaster( String masterName) {
		return _allMasters.containsKey( masterName);
	}


	public PageSequenceMaster addPageSequenceMaster( String name) {
		// An empty name returns null; a null name throws NullPointerException from length().
		if( name.length() <= 0)
			return null;
		
		PageSequenceMaster	master = null;
		// initialize always sets this table, so after construction this branch is taken; an
		// existing master of that name is returned without recording anything.
		if( _pageSequenceMasters != null) {
			master = (PageSequenceMaster)_pageSequenceMasters.get( name);
			if( master == null) {
				UndoStack undoStack = getUndoStack();
				if( undoStack != null)
					undoStack.push( new AddPageSequenceMasterChange( this, name));
				master = new PageSequenceMaster( this, name);
				addItem( master);
			}
		} else {
			_pageSequenceMasters = new Hashtable();
			master = new PageSequenceMaster( this, name);
			addItem( master);
		}

		return master;
	}


	/**
	 * Reads the combined map, so the result may be either kind, or null when no master has that
	 * name.
	 */
	public Object getMasterReference( String referenceName) {
		return _allMasters.get( referenceName);
	}

	
	public void xmlElementRemoved( XMLElement element) {
		if( element instanceof SimplePageMaster)
			removeItem( (SimplePageMaster)element);
		else
		if( element instanceof PageSequenceMaster)
			removeItem( (PageSequenceMaster)element);
	}


	/**
	 * The indexes are still keyed by oldName, so those entries are dropped and the element is
	 * re-added under its current name; a master renamed from A4 to Letter moves from key A4 to key
	 * Letter in both maps.
	 */
	public void xmlElementRenamed( XMLElement element, String oldName) {
		
		if( element instanceof SimplePageMaster) {
			_simplePageMasters.remove( oldName);
			_allMasters.remove( oldName);
			addItem( (SimplePageMaster)element);
		} else
		if( element instanceof PageSequenceMaster) {
			_pageSequenceMasters.remove( oldName);
			_allMasters.remove( oldName);
			addItem( (PageSequenceMaster)element);
		}
	}
	
	//
	// private methods
	//
	
	private void addItem( SimplePageMaster master) {
		_simplePageMasters.put( master.getName(), master);
		_allMasters.put( master.getName(), master);
	}
	

	/**
	 * Removal uses the master's current name, so it relies on renames having been reported through
	 * xmlElementRenamed.
	 */
	private void removeItem( SimplePageMaster master) {
		_simplePageMasters.remove( master.getName());
		_allMasters.remove( master.getName());
	}
	
	
	private void addItem( PageSequenceMaster master) {
		_pageSequenceMasters.put( master.getName(), master);
		_allMasters.put( master.getName(), master);
	}

	
	private void removeItem( PageSequenceMaster master) {
		_pageSequenceMasters.remove( master.getName());
		_allMasters.remove( master.getName());
	}

	
	public void revertAddedChildElement( XMLElement childElement) {
		if( childElement instanceof SimplePageMaster)
			addItem( (SimplePageMaster)childElement);
		else
		if( childElement instanceof PageSequenceMaster)
			addItem( (PageSequenceMaster)childElement);
	}
	
	
	/**
	 * Drops from the indexes the masters whose DOM node is in nodes, sequence masters first; the
	 * DOM itself is not changed here.
	 */
	public void revertRemovedChildNodes( Vector nodes) {
		Enumeration	e = _pageSequenceMasters.elements();
		while(e.hasMoreElements()) {
			PageSequenceMaster	aMaster = (PageSequenceMaster)e.nextElement();
			if( nodes.contains( aMaster.getDOMNode()))
				removeItem( aMaster);
		}

		e = _simplePageMasters.elements();
		while(e.hasMoreElements()) {
			SimplePageMaster	aMaster = (SimplePageMaster)e.nextElement();
			if( nodes.contains( aMaster.getDOMNode()))
				removeItem( aMaster);
		}
	}
}
