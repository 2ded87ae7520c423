// Stand-in for Cocoa's NSEnumerator, written for this project: a plain Enumeration.
package com.apple.cocoa.foundation;

import java.util.Enumeration;

public interface NSEnumerator extends Enumeration {
}
