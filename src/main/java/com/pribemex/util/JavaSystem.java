package com.pribemex.util;

public class JavaSystem
{

    /***********************************************************************************
    *
    * Method: classPath
    *//**
    * 
    * returns the value of the System property "java.class.path"
    ***********************************************************************************/

    static String classPath()
    {
            // Returns null if the property is not set.
            return System.getProperty( "java.class.path");
    }
	
    
}
