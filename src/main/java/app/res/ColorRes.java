/*
 * Groups int fields that other code reads by name: a run of integer literals, followed by fields
 * set from R.raw, the ids of raw resource files. No field is final, so none is a compile-time
 * constant. Each is read at run time, can be reassigned by any code, and cannot be used as a case
 * label in a switch.
 */
package app.res;

public abstract class ColorRes {
	/**
	 * The lower-case series runs from A to Z, and the upper-case series stops at K. Up to K the
	 * two series alternate in the listing.
	 */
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

    /**
     * These take the R.raw values when the class is initialized. Each field holds its own int, so
     * reassigning one changes what readers of ColorRes see but leaves R.raw unchanged.
     */
    public static int allMeanings = R.raw.all_meanings;
    public static int allWords = R.raw.all_words;
    public static int homonyms = R.raw.homonyms;
    public static int homophones = R.raw.homophones;
    public static int meaningsAi = R.raw.meanings_ai;
    public static int meaningsAu = R.raw.meanings_au;
    public static int meaningsBha = R.raw.meanings_bha;
    public static int meaningsDha = R.raw.meanings_dha;
    public static int meaningsIi = R.raw.meanings_ii;
    public static int meaningsMla = R.raw.meanings_mla;
    public static int meaningsNa = R.raw.meanings_na;
    public static int meaningsOo = R.raw.meanings_oo;
    public static int meaningsPa = R.raw.meanings_pa;
    public static int meaningsPha = R.raw.meanings_pha;
    public static int meaningsShla = R.raw.meanings_shla;
    public static int meaningsStha = R.raw.meanings_stha;
    public static int meaningsTta = R.raw.meanings_tta;
    public static int meaningsUu = R.raw.meanings_uu;
    public static int proverbMeanings = R.raw.proverb_meanings;
    public static int proverbs = R.raw.proverbs;
    /**
     * The words and meanings entries pair up one for one: each of the fourteen suffixes from Ai to
     * Uu appears in both series.
     */
    public static int wordsAi = R.raw.words_ai;
    public static int wordsAu = R.raw.words_au;
    public static int wordsBha = R.raw.words_bha;
    public static int wordsDha = R.raw.words_dha;
    public static int wordsIi = R.raw.words_ii;
    public static int wordsMla = R.raw.words_mla;
    public static int wordsNa = R.raw.words_na;
    public static int wordsOo = R.raw.words_oo;
    public static int wordsPa = R.raw.words_pa;
    public static int wordsPha = R.raw.words_pha;
    public static int wordsShla = R.raw.words_shla;
    public static int wordsStha = R.raw.words_stha;
    public static int wordsTta = R.raw.words_tta;
    public static int wordsUu = R.raw.words_uu;
}
