/*
 * Undoes a child removal by keeping the removed nodes in a DocumentFragment together with the
 * sibling they came before. revert reinserts them there, or appends them when that sibling is
 * null.
 */
package com.pribemex.xml;

import com.pribemex.undo.UndoChange;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class ElementRemoveChildChange extends ElementChange {

    protected DocumentFragment m_removedChild;
    protected Node m_nextSibling;

     
    public ElementRemoveChildChange(Node removeNode) {
        super(new XMLDOMNodeUndoElement(removeNode.getParentNode()));
        // The next sibling is read before the node moves into the fragment, because afterwards it
        // has no siblings in the parent.
        m_nextSibling = removeNode.getNextSibling();
        m_removedChild = removeNode.getOwnerDocument().createDocumentFragment();
        m_removedChild.appendChild(removeNode);
    }
    
    public ElementRemoveChildChange(XMLUndoElement parentElement, Node beforeChild, DocumentFragment removedChildren) {
        super(parentElement);
        m_nextSibling = beforeChild;
        m_removedChild = removedChildren;
    }

    /**
     * Undo revert operation
     */
    @Override
	public void revert() {
        Node parentNode = getNode();
        if(m_nextSibling != null) {
            parentNode.insertBefore(m_removedChild,m_nextSibling);
        } else {
            parentNode.appendChild(m_removedChild);
        }
        ((XMLUndoElement)getElement()).revertChangedChildNodes();
    }

    @Override
	public UndoChange revertWithRedo() {
        // Built before revert, so its snapshot leaves out the nodes about to be reinserted.
        ElementAddChildChange redoChange = new ElementAddChildChange((XMLUndoElement)getElement());
        revert();
        return redoChange;
    }

}
