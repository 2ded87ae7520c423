/*
 * Contract for an object that supplies a DOM Document and is told when a NamedStylesheetElement is
 * renamed or a StylesheetElement is removed.
 */
package com.pribemex.xml;

import com.pribemex.xslt.NamedStylesheetElement;
import com.pribemex.xslt.StylesheetElement;

import org.w3c.dom.Document;

public interface RootElement {
    public Document getDocument();
    public void namedElementWasRenamed(NamedStylesheetElement anElement,String aName);
    public void elementWasRemoved(StylesheetElement anElement);
}
