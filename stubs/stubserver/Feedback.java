/*
 * Stand-in for the app's feedback server (mobile.vendor.example/feedback/send_feedback.php), which
 * FeedbackFragment and FeedbackDialog post to. It checks the fields, keeps each feedback in memory
 * and answers success and a message.
 */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Feedback {

    /** The feedback received since the server started. */
    static final List<Map<String, String>> received = new ArrayList<>();

    private Feedback() {
    }

    static JSONObject send(Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject();
        String email = params.getOrDefault("email", "").trim();
        if (params.getOrDefault("name", "").trim().isEmpty() || email.isEmpty()
                || params.getOrDefault("message", "").trim().isEmpty()) {
            return answer.put("success", 0).put("message", "Required field(s) is missing");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer.put("success", 0).put("message", "Please enter a valid email id");
        }
        synchronized (received) {
            received.add(params);
        }
        return answer.put("success", 1).put("message", "Thank you for your feedback!");
    }
}
