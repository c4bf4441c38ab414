/*
 * Int fields named by the letters A to V. They are public, static and not final, so they are read
 * at run time and can be reassigned.
 */
package app.res;

public abstract class DimenRes2 {
	/**
	 * Listed first, though its value comes right after L's in the run that A to M form.
	 */
	public static int dimenResM = 2131952267;
	public static int dimenResA = 2131952255;
	public static int dimenResB = 2131952256;
	public static int dimenResC = 2131952257;
	public static int dimenResD = 2131952258;
	public static int dimenResE = 2131952259;
	public static int dimenResF = 2131952260;
	public static int dimenResG = 2131952261;
	public static int dimenResH = 2131952262;
	public static int dimenResI = 2131952263;
	public static int dimenResJ = 2131952264;
	public static int dimenResK = 2131952265;
	public static int dimenResL = 2131952266;
	public static int dimenResN = 2131952382;
	public static int dimenResO = 2131952383;
	public static int dimenResP = 2131952384;
	public static int dimenResQ = 2131952385;
	public static int dimenResR = 2131952386;
	public static int dimenResS = 2131952387;
	public static int dimenResT = 2131952388;
	public static int dimenResU = 2131952389;
	public static int dimenResV = 2131952776;
}
