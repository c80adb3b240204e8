/*
 * Immutable pair of grid indexes i and j with value equality, so it works as a list entry or hash
 * key.
 */
package com.mivedex.pixelDraw.model;

public class SquarePosition {
	
	private int i;
	private int j;
	
	public SquarePosition(int i, int j) {
		this.i = i;
		this.j = j;
	}
	
	public int getI() {
		return i;
	}
	public int getJ() {
		return j;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		} else {
			SquarePosition sPos = (SquarePosition) obj;
			boolean same = true;
			if (sPos.i != i) {
				same = false;
			}
			if (sPos.j != j) {
				same = false;
			}
			return same;
		}

	}
	
	@Override
	public int hashCode() {
		// The hash concatenates the decimal digits, so (1, 23) and (12, 3) both hash "123"; equals
		// still tells them apart.
		String tmp = "";
		tmp += Integer.valueOf(i).toString();
		tmp += Integer.valueOf(j).toString();
		return tmp.hashCode();
	}

}
