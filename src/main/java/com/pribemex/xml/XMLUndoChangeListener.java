package com.pribemex.xml;

/**
 * Listener notified when attribute or child node changes are reverted.
 *
 */
public interface XMLUndoChangeListener {
	/**
	 * Called after undo reverts attribute changes or child node changes.
	 */
	void revertChangedAttributes();
	void revertChangedChildNodes();
}
