/*
 * Stand-in for AdWhirl's ration: one ad network of the rotation with its keys.
 */
package com.adwhirl.obj;

public class Ration {
	public int type;
	public int ikey;
	public int ikey2;

	public Ration(int type, int ikey, int ikey2) {
		this.type = type;
		this.ikey = ikey;
		this.ikey2 = ikey2;
	}
}
