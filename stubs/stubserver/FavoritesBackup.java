/*
 * Stand-in for the app's favourites backup server (api.dictionary.example and
 * mobile.favorites.example /favorites/: save_favorites.php, get_dates.php, get_all_favorites.php,
 * delete_favorites.php, called by app.favorites' ExportFavoritesFragment, ImportFavoritesFragment
 * and FavoritesFragment). Keeps, in memory, the words each email exported on each date (one entry
 * per word and language a day), lists the dates with their counts, returns a date's words and
 * deletes words.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class FavoritesBackup {

    /** email → date → (lang + word) → {word, meaning, lang} */
    private static final Map<String, TreeMap<String, Map<String, JSONObject>>> saved = new HashMap<>();

    private FavoritesBackup() {
    }

    private static TreeMap<String, Map<String, JSONObject>> dates(Map<String, String> params) {
        return saved.computeIfAbsent(params.getOrDefault("email", ""), email -> new TreeMap<>());
    }

    static synchronized JSONObject save(Map<String, String> params) throws Exception {
        String word = params.getOrDefault("word", "");
        String lang = params.getOrDefault("lang", "");
        if (params.getOrDefault("email", "").isEmpty() || word.isEmpty() || lang.isEmpty()) {
            return Accounts.answer(0, "Required field(s) is missing");
        }
        JSONObject entry = new JSONObject().put("word", word)
                .put("meaning", params.getOrDefault("meaning", "")).put("lang", lang);
        dates(params).computeIfAbsent(LocalDate.now().toString(), date -> new LinkedHashMap<>())
                .put(lang + "\n" + word, entry);
        return Accounts.answer(1, "Favorites successfully exported");
    }

    static synchronized JSONObject getDates(Map<String, String> params) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<String, JSONObject>> date : dates(params).descendingMap().entrySet()) {
            list.put(new JSONObject().put("date", date.getKey()).put("count", date.getValue().size()));
        }
        if (list.length() == 0) {
            return Accounts.answer(0, "No exported favorites found");
        }
        return Accounts.answer(1, "").put("favorites", list);
    }

    static synchronized JSONObject getAll(Map<String, String> params) throws Exception {
        Map<String, JSONObject> words = dates(params).get(params.getOrDefault("date", ""));
        if (words == null || words.isEmpty()) {
            return Accounts.answer(0, "No favorites found");
        }
        return Accounts.answer(1, "").put("favorites", new JSONArray(words.values()));
    }

    static synchronized JSONObject delete(Map<String, String> params) throws Exception {
        String key = params.getOrDefault("lang", "") + "\n" + params.getOrDefault("word", "");
        boolean deleted = false;
        for (Iterator<Map<String, JSONObject>> it = dates(params).values().iterator(); it.hasNext(); ) {
            Map<String, JSONObject> words = it.next();
            deleted |= words.remove(key) != null;
            if (words.isEmpty()) {
                it.remove();
            }
        }
        return deleted ? Accounts.answer(1, "Favorites successfully deleted")
                : Accounts.answer(0, "Favorite not found");
    }
}
