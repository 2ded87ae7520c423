/*
 * Contract for an editable extension declaration with a prefix, a name, script contents and
 * separate element and function name lists. The type constants are distinct bits, so a sum of 3
 * means both.
 */
package com.pribemex.xsl.transformations.extensions;

import java.util.Vector;

public interface Extension {
    public final static int FUNCTION_TYPE = 1;
    public final static int ELEMENT_TYPE = 2;

    public String getPrefix ();
    public void setPrefix (String newPrefix);
    public int getDefinedType();
    public String getName();
    public void setName (String name);
    public String getContents();
    public void setContents (String newContents);

    public boolean hasMultipleComponents();
    public Vector getElementComponents();
    public Vector getFunctionComponents();
    public void addComponentOfType(String name, int type);
    public void removeComponentOfType(String name, int type);

}
