/*
 * Holds int fields read by name elsewhere: a block of integer literals named by letter, then
 * fields copied from R.string, the ids of string resources. Every field is public, static and not
 * final, so each is read at run time, any code can reassign it, and none can serve as a switch
 * case label.
 */
package app.res;

public abstract class StringRes2 {
	/**
	 * The lower-case letters run from A to Z in one series. The upper-case series skips B and C,
	 * where notificationScreenTitle and notificationTimeNow sit between A and D.
	 */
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
	public static int stringResA = 2131886360;
	/**
	 * These two carry descriptive names inside the letter series. Code must use these names, since
	 * no stringResB or stringResC exists.
	 */
	public static int notificationScreenTitle = 2131886364;
	public static int notificationTimeNow = 2131886368;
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

    /**
     * Set from R.string when StringRes2 is initialized. Each field holds its own int, so
     * reassigning one does not touch R.string.
     */
    public static int abbreviations = R.string.abbreviations;
    public static int abbreviations2 = R.string.abbreviations2;
    public static int abbreviationsTitle = R.string.abbreviationsTitle;
    public static int antonyms = R.string.antonyms;
    public static int bannerAdUnitId = R.string.bannerAdUnitId;
    public static int category = R.string.category;
    public static int exportFavoritesTitle = R.string.exportFavoritesTitle;
    public static int favorites = R.string.favorites;
    public static int favoritesTitle = R.string.favoritesTitle;
    public static int feedback = R.string.feedback;
    public static int fixFavorites = R.string.fixFavorites;
    public static int fixRecent = R.string.fixRecent;
    public static int hide = R.string.hide;
    /**
     * homonyms, homophones and proverbs also exist in ColorRes, where they hold R.raw ids. Fields
     * of the same name in the two classes refer to different resource types.
     */
    public static int homonyms = R.string.homonyms;
    public static int homophones = R.string.homophones;
    public static int homophonesTitle = R.string.homophonesTitle;
    public static int idioms = R.string.idioms;
    public static int importFavoritesTitle = R.string.importFavoritesTitle;
    public static int malayalam_main = R.string.malayalam_main;
    public static int malayalamTitle = R.string.malayalamTitle;
    public static int meaningTitle = R.string.meaningTitle;
    public static int notificationsTitle = R.string.notificationsTitle;
    public static int number_to_words = R.string.number_to_words;
    public static int phrasal_verbs = R.string.phrasal_verbs;
    public static int primaryKeysLabel = R.string.primaryKeysLabel;
    public static int proverbs = R.string.proverbs;
    public static int proverbsTitle = R.string.proverbsTitle;
    public static int quickSearchScreenName = R.string.quickSearchScreenName;
    public static int quotes = R.string.quotes;
    public static int quotesTitle = R.string.quotesTitle;
    public static int recent = R.string.recent;
    public static int recentTitle = R.string.recentTitle;
    /**
     * Each field name equals its R.string name. Some names use underscores and others camel case,
     * so search for both forms when renaming.
     */
    public static int register_title = R.string.register_title;
    public static int related_words = R.string.related_words;
    public static int secondaryKeysLabel = R.string.secondaryKeysLabel;
    public static int show = R.string.show;
    public static int sortEnglishWord = R.string.sortEnglishWord;
    public static int sortMalayalamWord = R.string.sortMalayalamWord;
    public static int sortTime = R.string.sortTime;
    public static int synonyms = R.string.synonyms;
    public static int tabbed_word_list = R.string.tabbed_word_list;
    public static int tongueTwistersTitle = R.string.tongueTwistersTitle;
    public static int usefulWordsTitle = R.string.usefulWordsTitle;
    public static int vowelToggleLabel = R.string.vowelToggleLabel;
    public static int web_page = R.string.web_page;
    public static int word_search = R.string.word_search;
}
