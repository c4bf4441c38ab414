package app.res;

/**
 * Holds only public static int fields and is abstract, so it cannot be instantiated directly. The
 * fields are not final, so they are not compile-time constants and any code can reassign them.
 */
public abstract class StringRes2 {
	public static int stringResLowerA = 2131886080;
	public static int stringResLowerB = 2131886112;
	public static int stringResLowerC = 2131886115;
	public static int stringResLowerD = 2131886146;
	public static int stringResLowerE = 2131886147;
	public static int stringResLowerF = 2131886148;
	public static int stringResLowerG = 2131886182;
	public static int stringResLowerH = 2131886184;
	public static int stringResLowerI = 2131886192;
	public static int stringResLowerJ = 2131886200;
	public static int stringResLowerK = 2131886202;
	public static int stringResLowerL = 2131886206;
	public static int stringResLowerM = 2131886207;
	public static int stringResLowerN = 2131886218;
	public static int stringResLowerO = 2131886219;
	public static int stringResLowerP = 2131886221;
	public static int stringResLowerQ = 2131886222;
	public static int stringResLowerR = 2131886223;
	public static int stringResLowerS = 2131886225;
	public static int stringResLowerT = 2131886228;
	public static int stringResLowerU = 2131886235;
	public static int stringResLowerV = 2131886236;
	public static int stringResLowerW = 2131886237;
	public static int stringResLowerX = 2131886266;
	public static int stringResLowerY = 2131886292;
	public static int stringResLowerZ = 2131886359;
	/**
	 * Values keep rising in declaration order, so every upper-case field is numerically above
	 * every lower-case one.
	 */
	public static int stringResA = 2131886360;
	public static int stringResB = 2131886364;
	public static int stringResC = 2131886368;
	public static int stringResD = 2131886369;
	public static int stringResE = 2131886386;
	public static int stringResF = 2131886392;
	public static int stringResG = 2131886393;
	public static int stringResH = 2131886394;
	public static int stringResI = 2131886396;
	public static int stringResJ = 2131886397;
	public static int stringResK = 2131886425;
	public static int stringResL = 2131886430;
	public static int stringResM = 2131886432;
	public static int stringResN = 2131886433;
	public static int stringResO = 2131886438;
	public static int stringResP = 2131886443;
	public static int stringResQ = 2131886446;
	public static int stringResR = 2131886447;
}
