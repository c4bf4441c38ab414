/*
 * Stand-in for the example-sentences server (sentences/index.php on api.example, used by the
 * English meaning screen, and on sentences-api.example, used by the Malayalam one). It looks the
 * posted word up in stubs/data/sentences.tsv (an English sentence and its Malayalam translation a
 * line) and answers with the pairs whose sentence in the word's language (lang1) holds it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Sentences {

    private static List<String> lines;

    private Sentences() {
    }

    static JSONObject index(Map<String, String> params) throws Exception {
        String word = params.getOrDefault("text", "").trim();
        // Column 0 holds the English sentence, column 1 its Malayalam translation.
        int column = "ml".equals(params.get("lang1")) ? 1 : 0;
        // The word may start a word of the sentence, as the screens highlight it.
        Pattern pattern = Pattern.compile("(?iU)(^|\\W)" + Pattern.quote(word));
        JSONArray found = new JSONArray();
        for (String line : lines()) {
            String[] pair = line.split("\t");
            if (!word.isEmpty() && pattern.matcher(pair[column]).find()) {
                found.put(new JSONObject().put("text", pair[0]).put("translation", pair[1]));
            }
        }
        if (found.length() == 0) {
            return new JSONObject().put("success", 0)
                    .put("message", "No example sentences found for \"" + word + "\"");
        }
        return new JSONObject().put("success", 1).put("sentence", found);
    }

    private static synchronized List<String> lines() throws IOException {
        if (lines == null) {
            lines = Files.readAllLines(new File(StubServer.DATA, "sentences.tsv").toPath(), StandardCharsets.UTF_8);
        }
        return lines;
    }
}
