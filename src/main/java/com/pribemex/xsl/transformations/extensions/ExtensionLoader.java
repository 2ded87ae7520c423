/*
 * Single entry point that collects a stylesheet's extension components keyed by prefix. Any
 * Throwable during the scan yields an empty table.
 */
package com.pribemex.xsl.transformations.extensions;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * A single, centralized point for loading extension libraries.
 */

public class ExtensionLoader {
    public static Hashtable getExtensions(Element docElement) {
        try {
            return ApacheComponent.findAllElements(docElement);
        } catch (Throwable t) {
            return new Hashtable();
        }
    }

    public static Class getDefaultExtensionProvider() {
        return ApacheComponent.class;
    }

}
