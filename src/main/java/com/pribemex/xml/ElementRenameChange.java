package com.pribemex.xml;

import com.pribemex.undo.UndoChange;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * Handles element rename changes.
 */
public class ElementRenameChange extends ElementChange {

    protected Node m_nextSibling;
    protected DocumentFragment m_fragment;

    /**
     * Create a ElementRenameChange
     * @param removeNode a node with a previous name 
     */
    public ElementRenameChange(Node removeNode) {
        super(new XMLDOMNodeUndoElement(removeNode.getParentNode()));
        m_nextSibling = removeNode.getNextSibling();
        System.err.println("before rename: " + Utility.nodeToDebugString(removeNode.getParentNode()));
        m_fragment = removeNode.getOwnerDocument().createDocumentFragment();
        m_fragment.appendChild(removeNode);
    }

    /**
     * Undo revert operation
     */
    @Override
	public void revert() {
        Node renamedNode = getRenamedNode();
        if(renamedNode != null) {
            Node parentNode = getNode();
            parentNode.removeChild(renamedNode);
            if(m_nextSibling != null) {
                parentNode.insertBefore(m_fragment,m_nextSibling);
            } else {
                parentNode.appendChild(m_fragment);
            }
        }
    }

    protected Node getRenamedNode() {
        Node retNode = null;
        if(m_nextSibling != null) {
            retNode = m_nextSibling.getPreviousSibling();
        } else {
            retNode = getDOMElement().getLastChild();
        }
        return retNode;
    }

    @Override
	public UndoChange revertWithRedo() {
        Node renamedNode = getRenamedNode();
        ElementRenameChange redoChange = null;
        if(renamedNode != null) {
            // the old node goes back right before the renamed node, which the redo change takes out
            getNode().insertBefore(m_fragment, renamedNode);
            redoChange = new ElementRenameChange(renamedNode);
        }
        return redoChange;
    }

    /**
     * Returns the name of the action associated with this change.
     * @return the name of the action associated with this change.
     */
    @Override
	public String getDefaultActionName() {
        return "element.rename";
    }

}
