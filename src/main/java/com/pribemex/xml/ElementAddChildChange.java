/*
 * Removes the children added to a parent since this change was built. The constructor snapshots
 * the parent's current children, and revert detaches every child not in that snapshot into a
 * DocumentFragment. The result is an ElementRemoveChildChange holding that fragment and an
 * insertion point, so a redo puts the nodes back. With stripIndent set, the whitespace in front of
 * the removed run first takes the text of the run's trailing whitespace node.
 */
package com.pribemex.xml;

import com.pribemex.undo.UndoChange;

import java.util.Vector;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementAddChildChange extends ElementChange {

    /**
     * The parent's children at construction time; Vector.contains decides membership by the node
     * objects' equals.
     */
    protected Vector _currentNodes;
    /**
     * When true, revert rewrites the whitespace in front of the removed nodes; the XMLUndoElement
     * constructor leaves it false.
     */
    protected boolean _stripIndent;
    
    public ElementAddChildChange(XMLUndoElement parentElement) {
        super(parentElement);
        _currentNodes = new Vector();
        _stripIndent = false;
        // The snapshot must be taken before any children are added, since revert treats everything
        // outside it as added.
        initialize(parentElement.getDOMNode());
    }

    public ElementAddChildChange(Node parentNode, boolean stripIndent) {
        super(new XMLDOMNodeUndoElement(parentNode));
        _currentNodes = new Vector();
        _stripIndent = stripIndent;
        initialize(parentNode);
    }
    
    private void initialize(Node parentNode) {
        NodeList children = parentNode.getChildNodes();
        for(int i=0;i<children.getLength();i++)
            _currentNodes.add(children.item(i));
    }


    @Override
    public void revert() {
        // The redo change is built and then discarded, so both undo paths move the nodes the same
        // way.
        revertWithUndoChange();
    }

    @Override
    public UndoChange revertWithRedo() {
        return revertWithUndoChange();
    }
    
    protected UndoChange revertWithUndoChange() {
        XMLUndoElement parentElement = (XMLUndoElement)getElement();
        Node parentNode = parentElement.getDOMNode();
        DocumentFragment removedFragment = parentNode.getOwnerDocument().createDocumentFragment();

        NodeList children = parentNode.getChildNodes();

        Vector removedNodes = new Vector();
        Node beforeNode = null;
        Node currentItem;
        // An empty snapshot means the parent had no children, so every current child is removed
        // and beforeNode stays null, which makes the redo append them.
        if(_currentNodes.size() > 0) {
            // only nodes that were not among the original children get removed; the redo puts
            // them back before the first original child that follows them
            for(int i=0;i<children.getLength();i++)  {
                currentItem = children.item(i);
                if(!_currentNodes.contains(currentItem))  {
                    removedNodes.add(currentItem);
                    // Resetting here ties beforeNode to the last run of removed nodes: with
                    // original [A, C] and current [A, X, Y, C] it ends as C, but with [A, X, C, Y]
                    // it ends null because Y follows C.
                    beforeNode = null;
                } else if(beforeNode == null && removedNodes.size() > 0) {
                    beforeNode = currentItem;
                }
            }
        } else {
            for(int i=0;i<children.getLength();i++)  {
                currentItem = children.item(i);
                removedNodes.add(currentItem);
            }
        }
        
        if(removedNodes.size() > 0) {
            if (_stripIndent) {
                // This runs before the nodes are moved, while the first removed node still has its
                // previous sibling in the parent.
                Node previousNode = ((Node)removedNodes.elementAt(0)).getPreviousSibling();
                if (Utility.isWhitespace(previousNode)) {
                    Node lastNode = (Node)removedNodes.elementAt(removedNodes.size()-1);
                    if (Utility.isWhitespace(lastNode)) {
                        // Only the text is copied; the preceding whitespace node stays in the
                        // parent and takes the indentation that closed the removed run.
                        previousNode.setNodeValue(lastNode.getNodeValue());
                    }
                }
            }
            // Nodes are collected first and moved here, because appending a node to the fragment
            // detaches it and the live NodeList would shift under the index loop.
            for(int i=0;i<removedNodes.size();i++)  {
                removedFragment.appendChild((Node)removedNodes.elementAt(i));
            }
            parentElement.revertChangedChildNodes();
        }
        // When nothing was removed, the fragment is empty and beforeNode is null, so the redo's
        // revert appends nothing.
        return new ElementRemoveChildChange((XMLUndoElement)getElement(), beforeNode, removedFragment);
    }
}
