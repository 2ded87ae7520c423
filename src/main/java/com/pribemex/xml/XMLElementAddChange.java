package com.pribemex.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Undo record for child nodes added to a parent. Create it before the additions, because it
 * snapshots the children present now.
 */
public class XMLElementAddChange extends XMLElementChange {
	Vector _currentNodes = new Vector();
	Node _parentNode;

	public XMLElementAddChange(XMLElement parentElement) {
		this(parentElement, parentElement.getDOMNode());
	}

	/**
	 * Watches the children of parentNode, a node below the parent element's own node, for a node
	 * that belongs to the parent element but sits deeper (a local param in a template).
	 */
	public XMLElementAddChange(XMLElement parentElement, Node parentNode) {
		super(parentElement);
		_parentNode = parentNode;
		// The snapshot holds node references, and revert compares them by identity. Any child not
		// in the snapshot counts as added.
		NodeList children = parentNode.getChildNodes();
		for (int i=0; i < children.getLength(); i++) {
			_currentNodes.add(children.item(i));
		}
	}
	
	public void revert() {
		/* Remove the child nodes that were added after this change was created. */
		XMLElement parentElement = (XMLElement) getElement();
		NodeList children = _parentNode.getChildNodes();
		Vector removedNodes = new Vector();
		Utility.NodeHelper nodeHelper = new Utility.NodeHelper();
		Node currentItem;
		// An empty snapshot means every current child was added, so all of them are removed in one
		// step.
		if (_currentNodes.size() > 0) {
			/* Remove only the nodes that were not there before. */
			for (int i=0; i < children.getLength(); i++) {
				currentItem = children.item(i);
				if (false == _currentNodes.contains(currentItem))
					removedNodes.add(currentItem);
			}
			for (int i=0; i < removedNodes.size(); i++) {
				nodeHelper.setNode((Node) removedNodes.elementAt(i));
				nodeHelper.removeFromDOM();
			}
		} else {
			/* The parent was empty, so all of its current children were added. */
			for (int i=0; i < children.getLength(); i++) {
				currentItem = children.item(i);
				// Collected before the removal below, because the live list is empty afterwards.
				removedNodes.add(currentItem);
			}
			nodeHelper.setNode(_parentNode);
			nodeHelper.removeAllChildNodes();
		}
		// The parent is notified only when something was actually removed.
		if (removedNodes.size() > 0)
			parentElement.revertRemovedChildNodes(removedNodes);
	}
}
