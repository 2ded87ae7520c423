/*
 * Probes the classpath for XML parser and XSLT processor classes by loading them by name and
 * records what it finds in instance fields. main calls hasXerces and hasXalan first, because
 * isProperXercesVersion and isXalanComplete only report the state those calls leave behind. It
 * then maps the combination of results to a process exit code from 0 to 5. With the "debug" system
 * property set, it prints stack traces and a summary of the findings.
 */
package com.pribemex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ValidateInstall
{

	/**
	 * Version text found by hasXalan; it is only printed in debug mode.
	 */
	private String m_sXalanVersion;
	/**
	 * Starts true, so isXalanComplete reports true until hasXalan has run.
	 */
	private boolean m_bXalanComplete = true;
	/**
	 * Stays -1 until hasXerces succeeds, so isProperXercesVersion is false before then.
	 */
	private int m_nXercesVersion = -1;
	private boolean m_bDebug;
	
    /***********************************************************************************
    *
    * Method: ValidateInstall
    *//**
    * 
    * Creates the validator.
    * 
    * @param debug    true to print diagnostic output
    ***********************************************************************************/

	public ValidateInstall( boolean debug)
	{
		m_bDebug = debug;
	}
	
    // The tests that follow compare class file versions as strings.
    
    boolean isJDK11only() 
    {
        // A missing property defaults to "44.0", which is below every range tested, so all four
        // checks return false.
        String v = System.getProperty( "java.class.version", "44.0");
        return ("46.0".compareTo( v) > 0) && ("45.3".compareTo( v) <= 0);
    }

    boolean isJDK12only() 
    {
        String v = System.getProperty( "java.class.version", "44.0");
        return ("47.0".compareTo( v) > 0) && ("46.0".compareTo( v) <= 0);
    }

    boolean isJDK13only() 
    {
        String v = System.getProperty( "java.class.version", "44.0");
        return ("48.0".compareTo(v) > 0) && ("47.0".compareTo(v) <= 0);
  }
  
    boolean isJDK14only() 
    {
        String v = System.getProperty( "java.class.version", "44.0");
        // For example, "48.5" gives "49.0" > "48.5" and "48.0" <= "48.5", so the result is true.
        return ("49.0".compareTo( v) > 0) && ("48.0".compareTo( v) <= 0);
    }
    /**
     * Check if Xerces is available and record its major version.
    */
    public boolean hasXerces()
    {
        boolean retValue = true;
        try
        {
            // If this class is missing, nothing else is checked and the result is false.
            Class cls = Class.forName( "org.apache.html.dom.HTMLFormControl");
	    try
	    {
		cls = Class.forName( "org.apache.xerces.framework.Version");
	        m_nXercesVersion = 1;
	    }
	    catch( Throwable t)
	    {
	        // Any failure to load the framework Version class, not only a missing class, records
	        // version 2.
	        m_nXercesVersion = 2;
	    }                                                    
         }
         catch ( Throwable t) 
         {
            if( m_bDebug) 
               t.printStackTrace();
            retValue = false;
         }
	
	return retValue;
    }
    
    public boolean isProperXercesVersion()
    {
        return m_nXercesVersion == 2;
    }
    
    /**
     * Check if the Xerces DOM parser is available.
     */
    public boolean hasXercesParser()
    {    
        boolean retValue = true;
        
    	try
        {
            // Only whether the class loads is tested; the loaded class is not used.
            Class cls = Class.forName( "org.apache.xerces.parsers.DOMParser");
         }
         catch ( Throwable t) 
         {
            if( m_bDebug) 
                t.printStackTrace();
                
            retValue = false;
         }
	
    	return retValue;
    }
    
    /**
     * Check if Xalan is available.
     */
    public boolean hasXalan()
    {       
        boolean retValue = true;
        // hasTransformer and hasVersion together decide m_bXalanComplete; retValue only needs one
        // of the probes to succeed.
        boolean hasTransformer = true;
        boolean hasVersion = true;
        
    	try
        {
            Class cls = Class.forName( "javax.xml.transform.TransformerFactory");
            m_sXalanVersion = "Xalan Java 1.0 or higher";
        }
        catch ( Throwable t) 
        {
            if( m_bDebug) 
                t.printStackTrace();
            
            retValue = false;
            hasTransformer = false;
        }
        try
        {
            Class cls = Class.forName( "org.apache.xalan.Version");
            // Set as soon as the class loads, so retValue stays true even if the reflective call
            // below fails.
            retValue = true;
            Method getVersionMethod = cls.getMethod( "getVersion", null);
            // A static no-argument method, so it is invoked with a null receiver and no arguments.
            m_sXalanVersion = (String)getVersionMethod.invoke( null, null);
            if( m_bDebug)
            {
                System.err.println( m_sXalanVersion);
            }
        }
        catch ( Throwable t) 
        {
            if( m_bDebug) 
                t.printStackTrace();
            
            hasVersion = false;
            // fall back to the processor version class
            try
            {
               Class cls = Class.forName( "org.apache.xalan.processor.XSLProcessorVersion");
               Field aField = cls.getDeclaredField( "S_VERSION");
               // Static field read with a null instance; its value becomes the recorded version
               // text.
               m_sXalanVersion = aField.get( null).toString();
    
               if( m_bDebug)
               {
                  System.err.println( m_sXalanVersion); 
               }
               retValue = true;
               hasVersion = true;
            }
            catch ( Throwable t1) 
            {
               if( m_bDebug) 
               {
                   t1.printStackTrace();
               }
                      
            }
        }
	if( m_bDebug)
	{
	        System.err.println( "Has Xalan version: " + hasVersion);
	        System.err.println( "Has Xalan transformer: " + hasTransformer);
	}
	// Complete only when both the transformer factory and a version source were found.
	m_bXalanComplete = hasVersion && hasTransformer;
	return retValue;
    }
    
    public boolean isXalanComplete()
    {
        return m_bXalanComplete;
    }

    public static void main( String args[])
    {
	// Any value of the property, even an empty one, turns on debug output.
	boolean debug = System.getProperty( "debug") != null;
	ValidateInstall validate = new ValidateInstall( debug);
	
	// These two calls set the fields that the later checks read, so they must come first.
	boolean isXercesAvailable = validate.hasXerces();
	boolean isXalanAvailable = validate.hasXalan(); 

	if( debug)
	{
	   System.err.println( "OS Architecture:  " + System.getProperty( "os.arch"));
	   System.err.println( "Java Version:     " + System.getProperty( "java.version"));
	   System.err.println( "Classpath:        " + JavaSystem.classPath());


	   System.out.println( "Xerces available: " + isXercesAvailable);
	   System.out.println( "Xalan available:  " + isXalanAvailable);
	   System.out.println( "Xalan complete:   " + validate.isXalanComplete());
	}
	
	if( ! isXercesAvailable && isXalanAvailable)
	{
		// Xalan found without Xerces exits 0 on a class version in the 48.0 range when Xalan is
		// complete, 1 when complete on any other version, and 4 otherwise.
		if( validate.isJDK14only() && validate.isXalanComplete())
			System.exit(0);

		if( validate.isXalanComplete())
			System.exit(1);
		else
			System.exit(4);
	}
	if( isXercesAvailable && ! isXalanAvailable)
	{
		// Xerces found without Xalan exits 2 or 3, depending on whether the DOM parser class
		// loads.
		if( validate.hasXercesParser())
			System.exit(2);
		else
			System.exit(3);
	}
	// Reached when both or neither are found; an incomplete Xalan exits 4.
	if( isXalanAvailable && ! validate.isXalanComplete())
	{
		System.exit(4);
	}
	// Xerces recorded as version 1 exits 5.
	if( isXercesAvailable && ! validate.isProperXercesVersion())
	{
		System.exit(5);
	}

	System.exit(0);
    }
}
