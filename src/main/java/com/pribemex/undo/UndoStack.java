package com.pribemex.undo;

import java.util.Enumeration;
import java.util.Stack;

/**
 * A simple holder for UndoChange items. Ensures the storage
 * and disabling of UndoChange items.
 */
public class UndoStack
{
	protected Stack m_stack = new Stack();
	/**
	 * Counts nested disableUndo calls. Pushes are dropped while it is above zero, so every disable
	 * needs a matching enable.
	 */
	protected int m_disableCount = 0;
	
	/**
	 * Default UndoStack constructor.<br><br>
	 */
	public UndoStack()
	{
	}

	/**
	 * Pushes a particular undo change onto the undo stack.<br><br>
	 * 
	 * @param aChange          the UndoChange object to push onto the stack.
	 */
	public void push( UndoChange aChange)
	{
		// A change pushed while disabled is discarded, not queued.
		if( m_disableCount == 0)
			m_stack.push( aChange);
	}
	
	/**
	 * Removes and returns an UndoChange object from the top of the stack.<br><br>
	 * 
	 * @return                the UndoChange object at the top of the stack.
	 */
	public UndoChange popStack()
	{
		// Throws EmptyStackException on an empty stack; check isEmpty first. peek behaves the
		// same.
		return (UndoChange)m_stack.pop();
	}
	/**
	 * Removes all the UndoChange objects from the stack.<br><br>
	 */
	public void popAll()
	{
		// Clears the stack regardless of the disable count.
		m_stack.removeAllElements();
	}
	
	/**
	 * Checks if the stack is empty.<br><br>
	 * 
	 * @return                true if the stack is empty, false otherwise.
	 */
	public boolean isEmpty()
	{
		return m_stack.empty();
	}
	
	/**
	 * Returns a string representation of the UndoStack by providing the result of
	 * the toString call on the underlying Stack object.<br><br>
	 * 
	 * @return                the String representation for the UndoStack.
	 */
	public String toString()
	{
		return m_stack.toString();
	}
	
	/**
	 * Looks at the UndoChange object at the top of the stack and returns it, but
	 * without removing it from the stack.<br><br>
	 * 
	 * @return                the UndoChange object at the front of the stack
	 */
	public UndoChange peek()
	{
		return (UndoChange)m_stack.peek();
	}
	
	/**
	 * Returns the size of the stack.
	 * 
	 * @return the size of the stack. 
	 */
	public int size()
	{
		return m_stack.size();
	}
	
	/**
	 * Returns true if the undo stack contains a change of the class type provided.
	 * Returns false if no such change is in the stack.
	 * 
	 * @return true if the stack contains change object.
	 */
	public boolean containsChangeOfClass( Class aClass)
	{
		Enumeration elements = m_stack.elements();
		
		while( elements.hasMoreElements())
		{
			Object undoChange = elements.nextElement();
			
			// isInstance also matches subclasses, and null entries never match.
			if( aClass.isInstance( undoChange))
				return true;
		}
		
		return false;
	}

	
	/**
	 * Enables the undo stack. Undo must be enabled for operations
	 * to be pushed onto the stack. If not disabled, undo is enabled by
	 * default.
	 */
	public void enableUndo()
	{
		// There is no lower bound. An extra enable takes the count below zero, and pushes stay
		// dropped until a later disable brings it back to zero.
		m_disableCount--;
	}
	
	/**
	 * Disables the undo stack. Undo must be enabled for operations
	 * to be pushed onto the stack. If not disabled, undo is enabled by
	 * default.
	 */
	public void disableUndo()
	{
		m_disableCount++;
	}

}
