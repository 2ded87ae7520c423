package com.pribemex.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** This class contains basic editing of XML and handling of the DOM.
 * Subclasses define specific types of XMLEditors with various 
 * editing functions and methods.
 * 
 * */
public class XMLEditor {
	/** DOM structure of our XML */
	protected Document _dom = null;
	/** Error messages from parsing XML */
	private String _strErrorLog = null;
	
	/** If true, verify with DTD */
	private boolean _shouldValidate = false;
	
	/**
	 * Set true if parsed XML should be validated against its DTD.
	 * The default is false.
	 * @param shouldValidate
	 */
	public void setValidate(boolean shouldValidate) { 
		// Read only when a Parser is created, so a change affects the next parse and not the
		// current document.
		_shouldValidate = shouldValidate; 
	}
	
	/**
	 * Count of error messages from a validation.
	 */
	private int _errorCount = 0;
	/**
	 * Count of fatal error messages from a validation.
	 */
	private int _fatalErrorCount = 0;
	
	/**
	 * Handed to every new Parser; null until setDocumentPath is called.
	 */
	private String _documentPath = null;
	
	/**
	 * Set the content of this XMLEditor from the given input XML. 
	 * @param inValue XML String 
	 */
	public void setContent(String inValue) { parseDocument(inValue); }
 
    
    /** Load the content of the file into the document.
     * 
     * @param fileName
     */
    public void setContentFromFile(String fileName) {
       parseDocumentFromFile(fileName); 
    }
    
    /**
     * Override this method to do additional processing after parsing an XML
     * document. By default, nothing is done.
     * @param doc DOM Document representing parsed XML
     */
    protected void parseDocument(Document doc) {}
	
	/**
	 * Parse the given file and generate the DOM tree.
	 * @param fileName
	 */
	private void parseDocumentFromFile(String fileName) {
		// Clears the old document first, so if the Parser cannot be created or parsing fails,
		// getDocument returns null rather than stale content.
		reset();
		try {
        	Parser parser = new Parser(_shouldValidate);
        	parser.setDocumentPath(_documentPath);
        	// Use a Parser to parse the file and create a DOM Document
        	_dom = parser.parseFile(fileName);
        	
        	// Copy the log and counts now, because the parser is discarded when this method
        	// returns. A null result means the parse failed.
        	_strErrorLog = parser.getErrorLog();
        	_errorCount = parser.getErrorCount();
        	_fatalErrorCount = parser.getFatalErrorCount();
        	if (_dom != null) {
        		// The subclass hook runs only for a document that parsed.
        		parseDocument(_dom);
        	}
        } catch (Exception e) {
        	// Any exception, including one thrown by the subclass hook, drops the document. The
        	// error is printed but not copied into the error log or counts.
        	_dom = null;
        	e.printStackTrace();
        }
    }
    
	/**
	 * Parse the given contents and generate the DOM tree.
	 * @param contents
	 */
    private void parseDocument(String contents) {
    	// Same order as for files: clear first, so a failure leaves no document.
    	reset();
        try {
        	Parser parser = new Parser(_shouldValidate);
        	parser.setDocumentPath(_documentPath);
        	// Use a Parser to parse the string and create a DOM Document
        	_dom = parser.parseString(contents);
        	_strErrorLog = parser.getErrorLog();
        	_errorCount = parser.getErrorCount();
        	_fatalErrorCount = parser.getFatalErrorCount();
        	if (_dom != null) {
        		parseDocument(_dom);
        	}

        } catch (Exception e) {
        	_dom = null;
        	e.printStackTrace();
        }
    }
    
    /**
     * Retrieve any error message for malformed XML from last parse
     * @return Error messages as string
     */
    public String getErrorLog() {
    	String strReturn = _strErrorLog;
    	// The log can be read only once. Later calls return null until the next parse stores its
    	// log.
    	_strErrorLog = null; // So we can't get it twice. 
    	return strReturn;
    }
    
    /**
     * Reset ourselves when parsing new content
     */
    protected void reset() {
    	// Clears only the document. The parse that follows replaces the error log and counts.
    	_dom = null;
    }
    
	/**
	 * Get the XML of this XMLEditor as a String. 
	 * @return XML String of DOM
	 */
	public String toString() {
		// With nothing parsed this returns null, not an empty string.
		if (_dom != null)
			return Utility.nodeToString(_dom);
		else
			return null;
	}
	
	/**
	 * Get the DOM document. This is null if no content has been parsed successfully.
	 * @return
	 */
	public Document getDocument() { return _dom; }
	/**
	 * Get the root DOM element. This will fail if no content has been parsed successfully.
	 * @return
	 */
	public Element getDocumentElement() {
		// Throws NullPointerException when no document has been parsed.
		return _dom.getDocumentElement();
	}
	
	/** @return Count of errors encountered during validation */
	public int getErrorCount() { return _errorCount; }
	/** @return Count of fatal errors encountered during validation */
	public int getFatalErrorCount() { return _fatalErrorCount; }
	
	/**
	 * Call before setContent or setContentFromFile. The path is passed to the Parser of each later
	 * parse.
	 */
	public void setDocumentPath(String filePath) {
		_documentPath = filePath;
	}
}
