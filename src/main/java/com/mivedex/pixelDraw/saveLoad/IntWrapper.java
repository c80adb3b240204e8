package com.mivedex.pixelDraw.saveLoad;

/*
 * Zmienna wartość całkowita przekazywana przez referencję
 */
public class IntWrapper
{

	/**
	 * Public and mutable so a callee can change a value the caller still holds.
	 */
	public int value;

	public IntWrapper(int value)
	{
		this.value = value;
	}
}
