/*
 * One int in a non-final static field, open to reassignment.
 */
package app.res;

public abstract class BoolRes {
	public static int boolResA = 2132082694;
}
