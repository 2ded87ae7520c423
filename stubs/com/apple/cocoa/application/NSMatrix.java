// Stand-in for Cocoa's NSMatrix, written for this project. It draws nothing; it holds its cells by
// row and column and the selected cell so they can be read back.
package com.apple.cocoa.application;

public class NSMatrix extends NSControl {
	NSCell[][] m_cells = new NSCell[0][0];
	int m_numberOfColumns;
	int m_selectedRow = -1;
	int m_selectedColumn = -1;
	
	public NSMatrix() {
	}
	
	/** makes the grid rows by columns, keeping the cells that still fit and filling the new places with new cells */
	public void renewRows(int rows, int columns) {
		NSCell[][] cells = new NSCell[rows][columns];
		for(int row = 0; row < rows; row++) {
			for(int column = 0; column < columns; column++) {
				NSCell cell = cellAtLocation(row, column);
				cells[row][column] = (cell != null) ? cell : new NSCell();
			}
		}
		m_cells = cells;
		m_numberOfColumns = columns;
	}
	
	public void putCellAtLocation(NSCell cell, int row, int column) {
		m_cells[row][column] = cell;
	}
	
	public int numberOfRows() {
		return m_cells.length;
	}
	
	public int numberOfColumns() {
		return m_numberOfColumns;
	}
	
	/** null outside the grid */
	public NSCell cellAtLocation(int row, int column) {
		if(row < 0 || row >= numberOfRows() || column < 0 || column >= numberOfColumns())
			return null;
		return m_cells[row][column];
	}
	
	/** -1, -1 selects nothing */
	public void selectCellAtLocation(int row, int column) {
		m_selectedRow = row;
		m_selectedColumn = column;
	}
	
	public NSCell selectedCell() {
		return cellAtLocation(m_selectedRow, m_selectedColumn);
	}
	
	public int selectedRow() {
		return m_selectedRow;
	}
	
	public int selectedColumn() {
		return m_selectedColumn;
	}
	
	/** also enables or disables every cell */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for(int row = 0; row < numberOfRows(); row++) {
			for(int column = 0; column < numberOfColumns(); column++)
				m_cells[row][column].setEnabled(enabled);
		}
	}
}
