/*
 * Stand-in for the app's account server (mobile.members-portal.example/members/: login.php,
 * forgot_password.php, change_password.php, called by account.ui's LoginFragment,
 * ForgotPasswordFragment and ChangePasswordFragment). A plain sign-in over the accounts in
 * stubs/data/accounts.txt ("email,password" lines), kept in memory: a changed password lasts
 * until the server stops. Each answers {"success": 1|0, "message": ...}.
 */
package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class Accounts {

    private static final Map<String, String> passwords = load();

    private Accounts() {
    }

    private static Map<String, String> load() {
        Map<String, String> accounts = new HashMap<>();
        try {
            for (String line : Files.readAllLines(new File(StubServer.DATA, "accounts.txt").toPath(),
                    StandardCharsets.UTF_8)) {
                String[] fields = line.split(",", 2);
                if (!line.startsWith("#") && fields.length == 2) {
                    accounts.put(fields[0].trim(), fields[1].trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return accounts;
    }

    static synchronized JSONObject login(Map<String, String> params) throws Exception {
        String password = passwords.get(params.getOrDefault("email", ""));
        if (password != null && password.equals(params.get("password"))) {
            return answer(1, "Login successful");
        }
        return answer(0, "Invalid email or password");
    }

    static synchronized JSONObject forgotPassword(Map<String, String> params) throws Exception {
        String email = params.getOrDefault("email", "");
        if (passwords.containsKey(email)) {
            return answer(1, "Password reset instructions have been sent to " + email);
        }
        return answer(0, "No account found for " + email);
    }

    static synchronized JSONObject changePassword(Map<String, String> params) throws Exception {
        String email = params.getOrDefault("email", "");
        String password = passwords.get(email);
        if (password == null) {
            return answer(0, "No account found for " + email);
        }
        if (!password.equals(params.get("password"))) {
            return answer(0, "Current password is incorrect");
        }
        String newPassword = params.getOrDefault("new_password", "");
        if (newPassword.isEmpty()) {
            return answer(0, "Required field(s) is missing");
        }
        passwords.put(email, newPassword);
        return answer(1, "Password changed successfully");
    }

    static JSONObject answer(int success, String message) throws Exception {
        return new JSONObject().put("success", success).put("message", message);
    }
}
