package com.pribemex.undo;

/**
 * Base abstract undo class.
 */
public abstract class UndoChange
{
    /**
     * Undo object that contains this change.
     */
    protected UndoElement m_undoElement;
    
    /**
     * Name of the action object for this change - for example "Delete".
     */
    protected String m_actionName;
    
 	/**
 	 * Generic user data - a field that operations have an option to use.
 	 */
 	protected Object m_userData = null;
    
    /**
     * Default UndoChange constructor.
     */
    public UndoChange( UndoElement undoElement)
    {
        m_undoElement = undoElement;
        // Left null so getActionName defers to getDefaultActionName.
        m_actionName = null;
    }
   
    /**
     * Returns the undo element that this undo change object refers to.
     */
    public UndoElement getElement()
    {
        return m_undoElement;
    }
    
    /**
     * Allows setting the action key for this change.
     */
    public void setActionName( String actionName)
    {
        m_actionName = actionName;
    }
    
    /**
     * Returns the current action key for this change.
     */
    public String getActionName()
    {
        // When no name was set this falls back to getDefaultActionName, which is null here unless
        // a subclass overrides it.
        if( m_actionName == null)
            return getDefaultActionName();
        else
            return m_actionName;
    }
    
    /**
     * The revert method that must be implemented by each 
     * undo operation class.
     */
    public abstract void revert();

	/**
	 * Reverts the change and returns an UndoChange that 
     * can be used to redo the action. If not implemented by a 
     * subclass, the method does the same thing as "revert".
	 */
    public UndoChange revertWithRedo()
    {
        revert();
        
        // A null return means no redo change is available. Subclasses that support redo must
        // override this.
        return null;
    }
    
 	/**
 	 * Sets the user data for these actions. User data is generic data 
     * component that subclasses can use in any way they want.
 	 */
 	public void setUserData( Object userData)
 	{
 		m_userData = userData;
	}
 
	/**
	 * Returns the user data for these actions. User data is generic data 
     * component that subclasses can use in any way they want.
	 */
 	public Object getUserData()
 	{
 		return m_userData;
 	}
 
   /**
    * Default undo action name returned if no action name is set.
    */
    public String getDefaultActionName()
    {
        // Subclasses override this to give a name when none is set explicitly.
        return null;
    }

}
