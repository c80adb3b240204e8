/*
 * Bounded undo history that stores each move as a list of squares. addMove appends to the end and
 * drops the oldest entry once the list grows past undoListLength. getLastMove removes and returns
 * the newest entry, giving last-in, first-out order. reset clears everything, and debug prints the
 * list after each add or take.
 */
package com.mivedex.pixelDraw.model;

import java.util.ArrayList;
import java.util.List;

public class Undo {

	int undoListLength;
	List<List<Square>> undoList;

	boolean debug = false;
	
	public Undo(int undoListLength) {
		this.undoListLength = undoListLength;
		undoList = new ArrayList<List<Square>>();
	}

	public void addMove(List<Square> squares) {
		addToEnd(squares);
		if(debug) {
			printUndoList();
		}
	}

	public List<Square> getLastMove() {
		List<Square> squares = getFromEnd();
		if(debug) {
			printUndoList();
		}
		return squares;
	}

	/* END */
	private void addToEnd(List<Square> squares) {
		undoList.add(squares);
		// With a length of 3, adding a fourth move removes the first, so at most undoListLength
		// moves are kept; with 0, each move is dropped as soon as it is added.
		if(undoList.size() > undoListLength) {
			removeFromBeggining();
		}
	}

	private List<Square> getFromEnd() {
		List<Square> squares = null;
		// An empty history returns null rather than throwing, so callers must check for null.
		if(undoList.size() > 0) {
			squares = undoList.get(undoList.size() - 1);
			removeFromEnd();
		}
		return squares;
	}

	private void removeFromEnd() {
		undoList.remove(undoList.size() - 1);
	}
	
	private void removeFromBeggining() {
		undoList.remove(0);
	}

	/* DEBUG */
	private void printUndoList() {
		int i = 1;
		System.out.println("UndoList:");
		for (List<Square> squareList : undoList) {
			System.out.print(i + ". ");
			i++;
			for (Square square : squareList) {
				System.out.print(square + " | ");
			}
			System.out.println();
		}
		System.out.println("\n");
	}
	
	public void reset(){
		undoList.clear();
	}
	
}
