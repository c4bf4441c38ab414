/*
 * Stand-in for the app's update-check endpoint (mobile.example/updates/malayalam_dictionary.txt,
 * AppRatingAndUpdater): answers the version_code of the latest release, held in
 * stubs/data/malayalam_dictionary_version.txt.
 */
package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

final class Updates {

    private Updates() {
    }

    static JSONObject malayalamDictionary(Map<String, String> params) throws Exception {
        String versionCode = Files.readString(new File(StubServer.DATA, "malayalam_dictionary_version.txt").toPath());
        return new JSONObject().put("version_code", Integer.parseInt(versionCode.trim()));
    }
}
