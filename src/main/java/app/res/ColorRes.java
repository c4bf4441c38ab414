package app.res;

/**
 * Holds only public static int fields and is abstract, so it cannot be instantiated directly. The
 * fields are not final, so they are not compile-time constants: they cannot be switch case labels,
 * and any code can reassign them.
 */
public abstract class ColorRes {
	public static int colorResLowerA = 2131820545;
	public static int colorResA = 2131820669;
	public static int colorResLowerB = 2131820571;
	public static int colorResB = 2131820672;
	public static int colorResLowerC = 2131820598;
	public static int colorResC = 2131820688;
	public static int colorResLowerD = 2131820599;
	public static int colorResD = 2131820691;
	public static int colorResLowerE = 2131820600;
	public static int colorResE = 2131820693;
	public static int colorResLowerF = 2131820603;
	public static int colorResF = 2131820694;
	public static int colorResLowerG = 2131820604;
	public static int colorResG = 2131820700;
	public static int colorResLowerH = 2131820607;
	public static int colorResH = 2131820701;
	public static int colorResLowerI = 2131820608;
	public static int colorResI = 2131820705;
	public static int colorResLowerJ = 2131820611;
	public static int colorResJ = 2131820708;
	public static int colorResLowerK = 2131820612;
	public static int colorResK = 2131820709;
	public static int colorResLowerL = 2131820615;
	/**
	 * From here on only lower-case names continue; no upper-case field follows colorResK.
	 */
	public static int colorResLowerM = 2131820618;
	public static int colorResLowerN = 2131820634;
	public static int colorResLowerO = 2131820637;
	public static int colorResLowerP = 2131820639;
	public static int colorResLowerQ = 2131820640;
	public static int colorResLowerR = 2131820646;
	public static int colorResLowerS = 2131820647;
	public static int colorResLowerT = 2131820651;
	public static int colorResLowerU = 2131820657;
	public static int colorResLowerV = 2131820658;
	public static int colorResLowerW = 2131820661;
	public static int colorResLowerX = 2131820662;
	public static int colorResLowerY = 2131820665;
	public static int colorResLowerZ = 2131820666;
}
