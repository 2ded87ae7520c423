/*
 * Parses XML files or strings into DOM Documents through a ParserWrapper loaded by class name, and
 * acts as its SAX error handler and entity resolver. Warnings, errors and fatal errors are
 * appended to a text log and counted, and the parse methods return null instead of throwing.
 * Entity resolution first opens the system id as given. When that fails, it retries trailing parts
 * of the path below the locations recorded by setDocumentPath and by earlier direct loads.
 * Validation features are set in the constructor, so each instance keeps one mode.
 */
package com.pribemex.xml;

import com.pribemex.dom.ParserWrapper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Parser implements ErrorHandler, EntityResolver {

    // Useful Constants
    protected static final String NAMESPACES_FEATURE_ID   = "http://xml.org/sax/features/namespaces";
    /**
     * These two flags control DTD loading in non-validating mode; setupValidationFeatures sets
     * both from its loadDTDs argument.
     */
    protected static final String LOAD_DTD_GRAMMER_ID     = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
    protected static final String LOAD_DTD_EXTERNAL_ID    = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    /**
     * createParser turns both off; loading the external DTD is controlled separately by
     * LOAD_DTD_EXTERNAL_ID.
     */
    protected static final String EXTERNAL_GENERAL_ENTITIES_ID   = "http://xml.org/sax/features/external-general-entities";
    protected static final String EXTERNAL_PARAMETER_ENTITIES_ID = "http://xml.org/sax/features/external-parameter-entities";

    protected static final String VALIDATION_FEATURE_ID   = "http://xml.org/sax/features/validation"; 
    protected static final String SCHEMA_VALIDATION_FEATURE_ID   = "http://apache.org/xml/features/validation/schema"; 
    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID   = "http://apache.org/xml/features/validation/schema-full-checking";

    /**
     * Loaded by reflection in createParser, so the class needs a public no-argument constructor
     * and must implement ParserWrapper.
     */
    protected static final String DEFAULT_PARSER_NAME = "com.pribemex.dom.wrappers.Xerces";
    protected static final String DEFAULT_ELEMENT_NAME = "*";

    // Default Namespaces support (true)
    protected static final boolean DEFAULT_NAMESPACES = true;

    // Default Validation support (true)
    protected static final boolean DEFAULT_VALIDATION = true;

    // Default Schema support (true)
    protected static final boolean DEFAULT_SCHEMA_VALIDATION = true;

    /**
     * Stays null if createParser cannot instantiate the wrapper class.
     */
    ParserWrapper parser = null;
    /**
     * Grows across parses and is never cleared, as are the counters, so getErrorLog returns
     * messages from every parse done with this instance.
     */
    StringBuffer errorLog = new StringBuffer();
    int warningCount = 0;
    int errorCount = 0;
    int fatalErrorCount = 0;
    String elementName = DEFAULT_ELEMENT_NAME;
    boolean namespaces = DEFAULT_NAMESPACES;
    boolean validation = DEFAULT_VALIDATION;
    boolean schemaValidation = DEFAULT_SCHEMA_VALIDATION;
    boolean schemaFullChecking = true;
    String documentURI = null;
    /**
     * Locations tried as fallbacks by loadSystemId; created lazily by the first add, so it is null
     * until setDocumentPath or a successful direct load.
     */
    Vector loadedSystemIdURLs = null;

    // Constructors

    public Parser(){
        // initialize Parser
        createParser();
        // The no-argument constructor builds a non-validating parser; createParser has already
        // registered this object as error handler.
        disableValidation();
    } // Parser ()

    Parser(boolean withValidation){
        // initialize Parser
        createParser();
        if (withValidation) {
            enableValidation();
        } else {
            disableValidation();
        }
        parser.setErrorHandler(this);
    } // Parser (boolean)

    private void enableValidation() {
        validation = true;
        schemaValidation = true;
        schemaFullChecking = true;
        setupValidationFeatures(true);
    }

    private void disableValidation() {
        validation = false;
        schemaValidation = false;
        schemaFullChecking = false;
        // DTD loading is still requested with validation off, so the grammar and the external DTD
        // are still read.
        setupValidationFeatures(true);
    }

    private void createParser() {
        try {
            // Any failure here, including one thrown by the wrapper's constructor, is caught below
            // and only logged.
            parser = (ParserWrapper) Class.forName(DEFAULT_PARSER_NAME).newInstance();
            // Set namespaces support
            try {
                // Each feature is set in its own try, so an unsupported one only prints a warning
                // and the rest are still applied.
                parser.setFeature( NAMESPACES_FEATURE_ID, namespaces );
            } catch (SAXException exc) {
                System.err.println( "warning: Parser does not support feature ("+
                                    NAMESPACES_FEATURE_ID + ")" );
            }
            try {
                parser.setFeature( EXTERNAL_GENERAL_ENTITIES_ID, false );
            } catch (SAXException exc) {
                System.err.println( "warning: Parser does not support feature ("+
                                    EXTERNAL_GENERAL_ENTITIES_ID + ")" );
            }
            try {
                parser.setFeature( EXTERNAL_PARAMETER_ENTITIES_ID, false );
            } catch (SAXException exc) {
                System.err.println( "warning: Parser does not support feature ("+
                                    EXTERNAL_PARAMETER_ENTITIES_ID + ")" );
            }

            // Registering this object in both roles sends parse problems to the log and entity
            // lookups to resolveEntity.
            parser.setErrorHandler(this);
            parser.setEntityResolver(this);
        } catch (Exception e) {
            System.err.println( "error: Unable to instantiate parser ("+DEFAULT_PARSER_NAME+")" );
        }
    }

    private void setupValidationFeatures(boolean loadDTDs) {
        try {
            parser.setFeature( VALIDATION_FEATURE_ID, validation );
        } catch (SAXException exc) {
            System.err.println( "warning: Parser does not support feature ("+
                                VALIDATION_FEATURE_ID + ")" );
        }

        try {
            parser.setFeature( SCHEMA_VALIDATION_FEATURE_ID, schemaValidation );
        } catch (SAXException exc) {
            System.err.println( "warning: Parser does not support feature ("+
                                SCHEMA_VALIDATION_FEATURE_ID + ")" );
        }

        try {
            parser.setFeature( SCHEMA_FULL_CHECKING_FEATURE_ID, schemaFullChecking );
        } catch (SAXException exc) {
            System.err.println( "warning: Parser does not support feature ("+
                                SCHEMA_FULL_CHECKING_FEATURE_ID + ")" );
        }
        try {
            // Both DTD flags follow the loadDTDs argument rather than the validation fields.
            parser.setFeature( LOAD_DTD_GRAMMER_ID, loadDTDs );
        } catch (SAXException exc) {
            System.err.println( "warning: Parser does not support feature ("+
                                LOAD_DTD_GRAMMER_ID + ")" );
        }
        try {
            parser.setFeature( LOAD_DTD_EXTERNAL_ID, loadDTDs );
        } catch (SAXException exc) {
            System.err.println( "warning: Parser does not support feature ("+
                                LOAD_DTD_EXTERNAL_ID + ")" );
        }
    }
    
    public void setDocumentURI(String uri) {
        // Only stores the URI; unlike setDocumentPath, it adds nothing to the fallback locations.
        documentURI = uri;
    }
    
    public void setDocumentPath(String filePath) {
        documentURI = "file://" + filePath;
        try {
            addSystemIdURLAbsolute(new URL(documentURI));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    public String getErrorLog() {
        return errorLog.toString();
    }

    /**
     * Failures return null rather than throwing, so callers must check the result and then use
     * hasErrors and getErrorLog.
     */
    public Document parseFile(String filePath) throws FileNotFoundException, Exception {
        try {
            // parse document
            return parser.parse(  "file:" + filePath );
        } catch (SAXParseException e) {
            // fatalError has logged and counted it
        } catch (Throwable t) {
            // t has the static type Throwable, so the message-only printError overload is chosen
            // and no location is logged.
            printError("Fatal Error", t);
            fatalErrorCount++;
        }
        return null;
    } // parseFile(String)

    /**
     * Handled like parseFile; errors in the string itself have no system id, so their log entries
     * have an empty file part.
     */
    public Document parseString(String contents) throws Exception {
        try {
            // parse document
            return parser.parse(  new StringReader(contents) );
        } catch (SAXParseException e) {
            // fatalError has logged and counted it
        } catch (Throwable t) {
            printError("Fatal Error", t);
            fatalErrorCount++;
        }
        return null;
    } // parseString(String)

    // ErrorHandler methods

    /** Warning. */
    @Override
	public void warning(SAXParseException ex) throws SAXException {
        printError("Warning", ex);
        warningCount++;
    } // warning(SAXParseException)

    /** Error. */
    @Override
	public void error(SAXParseException ex) throws SAXException {
        // Recoverable errors such as validation failures are only counted, so parsing continues
        // and a Document can still be returned.
        printError("Error", ex);
        errorCount++;
    } // error(SAXParseException)

    /** Fatal error. */
    @Override
	public void fatalError(SAXParseException ex) throws SAXException {
        printError("Fatal Error", ex);
        fatalErrorCount++;
        // Rethrowing stops the parse; parseFile and parseString catch it without counting it
        // again.
        throw ex;
    } // fatalError(SAXParseException)

    protected void printError(String type, Throwable t) {
        errorLog.append("[");
        errorLog.append(type);
        errorLog.append("] ");
        errorLog.append(t.getMessage());
        errorLog.append("\n");
    }

    /** Prints the error message. */
    protected void printError(String type, SAXParseException ex) {
        errorLog.append("[");
        errorLog.append(type);
        errorLog.append("] ");
        String systemId = ex.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1)
                systemId = systemId.substring(index + 1);
            errorLog.append(systemId);
        }
        errorLog.append(':');
        errorLog.append(ex.getLineNumber());
        errorLog.append(':');
        errorLog.append(ex.getColumnNumber());
        errorLog.append(": ");
        errorLog.append(ex.getMessage());
        errorLog.append("\n");
    } // printError(String,SAXParseException)

    /** Returns true if errors occured. */
    boolean hasErrors() {
        // Warnings do not count here.
        return errorCount > 0 || fatalErrorCount > 0;
    } // hasErrors()

    /** Returns true if warnings occured. */
    boolean hasWarnings() {
        return warningCount > 0;
    } // hasWarnings()

    /** Returns the count of fatal errors. */
    int getFatalErrorCount() {
        return fatalErrorCount;
    } // getFatalErrorCount()

    /** Returns the count of errors. */
    int getErrorCount() {
        return errorCount;
    } // getErrorCount()

    /** Returns the count of warnings. */
    int getWarningCount() {
        return warningCount;
    } // getWarningCount()

    /**
     * Resolves an external entity by loading its system id, falling back
     * to the locations of previously loaded documents.
     *
     * @param publicId the public id of the entity
     * @param systemId the system id of the entity
     */
    @Override
	public InputSource resolveEntity(String publicId, String systemId) {
        InputSource returnSource = null;
        if (systemId != null) {
            // A null return lets the parser fall back to its own handling of the system id, as the
            // SAX EntityResolver contract defines.
            returnSource = loadSystemId(systemId);
        }
        return returnSource;
    }

    private void addSystemIdURL(URL aURL) {
        if (loadedSystemIdURLs == null) {
            loadedSystemIdURLs = new Vector();
        }
        // Stores the directory, not the entity: file:/a/b/x.dtd is recorded as file:/a/b.
        URL newURL = parentURLPath(aURL);
        if (!loadedSystemIdURLs.contains(newURL)) {
            loadedSystemIdURLs.add(newURL);
        }
    }
    
    private void addSystemIdURLAbsolute(URL aURL) {
        if (loadedSystemIdURLs == null) {
            loadedSystemIdURLs = new Vector();
        }
        // The URL is kept as given; both add methods skip duplicates by URL equality.
        if (!loadedSystemIdURLs.contains(aURL)) {
            loadedSystemIdURLs.add(aURL);
        }
    }
    
    /**
     * Returns the last n slash-separated components of the URL's file part. For /a/b/c/d.dtd, n=1
     * gives d.dtd, n=2 gives c/d.dtd, n=4 gives a/b/c/d.dtd and n=5 gives null. A path without a
     * slash gives null.
     */
    private static String lastPathComponent(URL aURL, int numberOfComponents) {
        if (numberOfComponents <= 0) throw new IllegalArgumentException();
        String filePath = aURL.getFile();
        int pos = filePath.lastIndexOf('/');
        while ((pos > 0) && (numberOfComponents > 1)) {
            pos = filePath.lastIndexOf('/', pos-1);
            --numberOfComponents;
        }
        // null when the path has fewer components than requested
        if (pos >= 0 && numberOfComponents <= 1) {
            return filePath.substring(pos+1);
        } else {
            return null;
        }
    }
    
    private static URL urlWithBaseAndFile(URL baseURL, String file) {
        try {
            // Keeps the base's protocol, host and port and joins the paths with a slash; any
            // failure yields null, which ends the retry loop in loadSystemId.
            return new URL(baseURL.getProtocol(),baseURL.getHost(),baseURL.getPort(),
                                                                    baseURL.getFile() + "/" + file);
        } catch(Exception ex) {
            return null;
        }
        
    }
    
    private static URL parentURLPath(URL aURL) {
        URL newURL = aURL;
        String filePath = aURL.getFile();
        int pos = filePath.lastIndexOf('/');
        // Because pos must be above 0, a path with no slash or only the leading one is left
        // unchanged: /doc.xml stays as it is, while /a/b/doc.xml becomes /a/b.
        if (pos > 0) {
            filePath = filePath.substring(0,pos);
            try {
                newURL = new URL(aURL.getProtocol(),aURL.getHost(),aURL.getPort(),filePath);
            } catch(MalformedURLException ex) {
                return null;
            }
        }
        return newURL;
    }
    
    
    private InputSource loadSystemId(String systemId) {
        InputSource returnSource = null;
        try {
            // create System URL
            URL systemURL = new URL(systemId);
            try {
                InputStream stream = systemURL.openStream();
                // Only a direct success records a location; files found through the fallback below
                // are not added.
                addSystemIdURL(systemURL);
                returnSource = new InputSource(stream);
            } catch (Exception e) {
                URL theURL;
                String filePath;
                Enumeration enumeration = loadedSystemIdURLs.elements();
                while(enumeration.hasMoreElements()) {
                    theURL = (URL)enumeration.nextElement();
                    try {
                        filePath = theURL.getFile();
                        // don't try url's that are part of the base url
                        if (systemURL.getFile().startsWith(filePath)) continue;
                        // try ever longer trailing parts of the system path below the base location
                        int numberOfComponents = 1;
                        // Entries from addSystemIdURL are already directories, so this moves one
                        // level above them; for the document URL from setDocumentPath it gives the
                        // document's directory.
                        URL baseURL = parentURLPath(theURL);
                        String lastComponent = lastPathComponent(systemURL, numberOfComponents);
                        URL relativeURL = urlWithBaseAndFile(baseURL,lastComponent);
                        while((relativeURL != null) && (lastComponent != null)) {
                            try {
                                InputStream stream = relativeURL.openStream();
                                returnSource = new InputSource(stream);
                                break;
                            } catch (Exception ex) {
                                numberOfComponents++;
                                lastComponent = lastPathComponent(systemURL, numberOfComponents);
                                relativeURL = urlWithBaseAndFile(baseURL,lastComponent);
                            }
                        }
                        // the next candidate location is tried only when this one found nothing
                        if (returnSource != null) break;
                    } catch(Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnSource;
    }
    
}
