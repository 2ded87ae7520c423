/*
 * Marker interface with no members, typing the owner of each UndoChange.
 */
package com.pribemex.undo;

public interface UndoElement
{
}
