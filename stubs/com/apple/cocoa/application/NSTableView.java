// Stand-in for Cocoa's NSTableView, written for this project. It draws nothing and never asks its
// data source for rows; it holds its columns, selected rows and edited location so they can be
// read back.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSEnumerator;

import java.util.Collections;
import java.util.Vector;

public class NSTableView extends NSControl {
	Vector m_columns = new Vector();
	/** selected rows (Integer), in the order they were selected */
	Vector m_selectedRows = new Vector();
	int m_editedColumn = -1;
	int m_editedRow = -1;
	
	public NSTableView() {
	}
	
	public void addTableColumn(NSTableColumn column) {
		m_columns.addElement(column);
	}
	
	public NSArray tableColumns() {
		return new NSArray(m_columns.toArray());
	}
	
	/** null when no column has that identifier */
	public NSTableColumn tableColumnWithIdentifier(Object identifier) {
		for(int i = 0; i < m_columns.size(); i++) {
			NSTableColumn column = (NSTableColumn)m_columns.elementAt(i);
			if(identifier.equals(column.identifier()))
				return column;
		}
		return null;
	}
	
	/** nothing is drawn, so there is nothing to reload */
	public void reloadData() {
	}
	
	/** extend false replaces the selection */
	public void selectRow(int row, boolean extend) {
		if(!extend)
			m_selectedRows.removeAllElements();
		m_selectedRows.removeElement(Integer.valueOf(row));
		m_selectedRows.addElement(Integer.valueOf(row));
	}
	
	public void deselectAll(Object sender) {
		m_selectedRows.removeAllElements();
	}
	
	/** the last row selected that is still selected, -1 when none is */
	public int selectedRow() {
		return m_selectedRows.isEmpty() ? -1 : ((Integer)m_selectedRows.lastElement()).intValue();
	}
	
	public int numberOfSelectedRows() {
		return m_selectedRows.size();
	}
	
	/** the selected rows as Integers in ascending order */
	public NSEnumerator selectedRowEnumerator() {
		Vector rows = new Vector(m_selectedRows);
		Collections.sort(rows);
		return new RowEnumerator(rows);
	}
	
	public void editLocation(int column, int row, Object event, boolean select) {
		m_editedColumn = column;
		m_editedRow = row;
	}
	
	public int editedColumn() {
		return m_editedColumn;
	}
	
	public int editedRow() {
		return m_editedRow;
	}
	
	/** ends editing; answers whether a cell was being edited */
	public boolean abortEditing() {
		boolean wasEditing = m_editedRow != -1;
		m_editedColumn = -1;
		m_editedRow = -1;
		return wasEditing;
	}
	
	static class RowEnumerator implements NSEnumerator {
		Vector m_rows;
		int m_next;
		
		RowEnumerator(Vector rows) {
			m_rows = rows;
		}
		
		public boolean hasMoreElements() {
			return m_next < m_rows.size();
		}
		
		public Object nextElement() {
			return m_rows.elementAt(m_next++);
		}
	}
}
