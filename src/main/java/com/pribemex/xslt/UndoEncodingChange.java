/*
 * Undo record holding an editor's previous XML encoding; the redo form captures the current
 * encoding before reverting.
 */
package com.pribemex.xslt;

import com.pribemex.undo.UndoChange;

public class UndoEncodingChange extends UndoChange {
	protected String _encoding;

	public UndoEncodingChange(Editor editor, String encoding) {
		super(editor);
		_encoding = encoding;
	}

	public void revert() {
		((Editor)getElement()).setXMLEncoding(_encoding);
	}

	public UndoChange revertWithRedo() {
		Editor editor = (Editor)getElement();
		// Undo is paused so that setXMLEncoding does not push a new change while reverting.
		editor.getUndoStack().disableUndo();
		UndoEncodingChange redoChange = new UndoEncodingChange(editor, editor.getXMLEncoding());
		revert();
		editor.getUndoStack().enableUndo();
		return redoChange;
	}


}
