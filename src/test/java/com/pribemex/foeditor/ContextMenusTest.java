/*
 * Checks the items of the shared ContextMenus on a small stylesheet with FO elements. setUp gives
 * every item its index as tag, the way the host builds its menu, and records the ids in that
 * order, so tag(id) maps an id back to the tag the menus expect. The tests call validateMenuItem
 * and performFromContext by tag, undo and redo the insertions through an UndoStack while comparing
 * serialized content, and build MenuItem objects straight from a parsed menu.
 */
package com.pribemex.foeditor;

import com.pribemex.undo.UndoChange;
import com.pribemex.undo.UndoStack;
import com.pribemex.xslt.Editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The items of the ContextMenus.xml resource, checked and performed on a stylesheet.
 */
public class ContextMenusTest {
  static final String FO = "http://www.w3.org/1999/XSL/Format";
  /**
   * The first page-sequence has a flow holding one block; the second has none, which the flow
   * item's check relies on.
   */
  static final String STYLESHEET = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
    + "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:fo=\"" + FO + "\">"
    + "<xsl:template match=\"/\"><fo:root>"
    + "<fo:page-sequence master-reference=\"page\"><fo:flow flow-name=\"xsl-region-body\"><fo:block>text</fo:block></fo:flow></fo:page-sequence>"
    + "<fo:page-sequence master-reference=\"page\"/>\n"
    + "</fo:root></xsl:template></xsl:stylesheet>";

  /**
   * The same shared object in each test; the tags are set again in setUp with the same values,
   * while ids starts empty because JUnit makes a new instance for each test.
   */
  ContextMenus menus = ContextMenus.sharedContextMenus();
  List ids = new ArrayList();
  Editor editor;
  Document doc;

  /**
   * Registers every item with its index as tag, as the host does when it builds its menu.
   */
  @Before
  public void setUp() {
    Vector items = menus.getSubmenus();

    for (int i = 0; i < items.size(); i++) {
      ContextMenus.MenuItem item = (ContextMenus.MenuItem)items.elementAt(i);

      item.setTagValue(i);
      ids.add(item.getId());
    }

    editor = new Editor();
    editor.setContent(STYLESHEET);
    doc = editor.getDOMDocument();
  }

  Element fo(String name, int index) {
    return (Element)doc.getElementsByTagNameNS(FO, name).item(index);
  }

  /**
   * Answers -1 for an id that no item has.
   */
  int tag(String id) {
    return ids.indexOf(id);
  }

  @Test
  public void itemsAreCheckedAgainstTheNode() {
    assertEquals(Arrays.asList(new String[] {"block", "inline", "table", "flow", "page-sequence"}), ids);

    assertTrue(menus.validateMenuItem(tag("block"), fo("flow", 0)));
    assertTrue(menus.validateMenuItem(tag("inline"), fo("block", 0)));
    assertFalse(menus.validateMenuItem(tag("inline"), fo("flow", 0)));
    // the flow item is excluded where the page-sequence has its flow already
    assertTrue(menus.validateMenuItem(tag("flow"), fo("page-sequence", 1)));
    assertFalse(menus.validateMenuItem(tag("flow"), fo("page-sequence", 0)));
  }

  @Test
  public void performInsertsTheFragmentWithUndo() {
    // The serialized text before the insertion; getting it back exactly after undo also shows the
    // added line breaks are taken away.
    String before = editor.getContent();
    UndoStack stack = new UndoStack();
    Element flow = fo("flow", 0);

    // Answers the inserted nodes; element 0 is the table's root element.
    Element table = (Element)menus.performFromContext(tag("table"), flow, stack).elementAt(0);
    assertEquals(FO, table.getNamespaceURI());
    assertEquals("table", table.getLocalName());
    assertSame(flow, table.getParentNode());
    assertEquals(1, table.getElementsByTagNameNS(FO, "table-cell").getLength());
    assertFalse(stack.isEmpty());
    undoAll(stack);
    assertEquals(before, editor.getContent());

    // Looked up again after the undo above.
    Element sequence = fo("page-sequence", 0);
    Node added = (Node)menus.performFromContext(tag("page-sequence"), sequence, stack).elementAt(0);
    // a sibling of the node, before the page-sequence that followed it
    assertSame(sequence.getParentNode(), added.getParentNode());
    assertSame(added, fo("page-sequence", 1));
    String after = editor.getContent();
    // revertWithRedo undoes the insertion and answers a change that redoes it; an empty stack
    // afterwards means the insertion left one undo record.
    UndoChange redo = stack.popStack().revertWithRedo();
    assertTrue(stack.isEmpty());
    assertEquals(before, editor.getContent());
    // the redo puts it back in the same place, not after the last child
    redo.revertWithRedo();
    assertSame(added, fo("page-sequence", 1));
    assertEquals(after, editor.getContent());
  }

  @Test
  public void aValueGivesEachOfItsChildrenAndMayBeEmpty() throws Exception {
    // The "two" value has whitespace around two elements, and the "empty" value has no children.
    Element items = new com.pribemex.xml.Parser().parseString(
      "<menu xmlns=\"http://scruffyware.com/foeditor/contextmenus\" xmlns:fo=\"" + FO + "\">"
      + "<menuitem id=\"two\"><value>\n\t\t\t<fo:block/>\n\t\t\t<fo:inline/>\n\t\t</value></menuitem>"
      + "<menuitem id=\"empty\"><value/></menuitem></menu>").getDocumentElement();
    Element flow = fo("flow", 0);

    Vector added = menus.new MenuItem((Element)items.getFirstChild()).appendChildValue(flow, null);
    assertEquals(2, added.size());
    assertEquals("inline", ((Node)added.elementAt(1)).getLocalName());
    // The new block follows the existing block inside the flow, so it is the second fo:block in
    // document order.
    assertSame(flow, fo("block", 1).getParentNode());
    assertEquals(0, menus.new MenuItem((Element)items.getLastChild()).appendChildValue(flow, null).size());
  }

  /**
   * Reverts until the stack is empty, newest change first, keeping no redo changes.
   */
  void undoAll(UndoStack stack) {
    while (!stack.isEmpty()) {
      stack.popStack().revert();
    }
  }
}
