package com.mivedex.pixelDraw.model;

/**
 * A boolean that a callee can change for its caller.
 */
public class BooleanRef {

	private boolean value;

	public BooleanRef(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
