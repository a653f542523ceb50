/*
 * Keeps all accounts, passwords and tokens only in memory, and each install starts again from no
 * accounts; it sends no mail, unlike LoginRadius, so tests read the pending tokens through
 * verificationToken and resetToken instead.
 */
package stubs.loginradius;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubs.StubServer;
import stubs.StubServer.Request;
import stubs.StubServer.Response;

/**
 * Stand-in for the sign-in service of the newer version (LoginRadius, not rebuilt): keeps accounts in memory and
 * answers the identity routes that the app's auth repository calls, with LoginRadius' answer shapes (errors as
 * {Description, ErrorCode, Message, IsProviderError}):
 * <ul>
 * <li>POST identity/v2/auth/register {Email:[{Type,Value}], Password}: a new, unverified account; the verification
 * token it would mail is readable through {@link #verificationToken} (936 e-mail taken, 1134 a field empty); PUT with
 * {email}: mails a new verification token (938 unknown e-mail, 937 already verified);</li>
 * <li>GET identity/v2/auth/email?verificationtoken=: verifies the address, signs in (974 unknown token);</li>
 * <li>POST identity/v2/auth/login {email, password}: signs in (1200 wrong e-mail or password, 970 not verified);</li>
 * <li>GET identity/v2/auth/account?access_token=: the profile; PUT with {UserName}: sets the username (1240 taken);</li>
 * <li>GET identity/v2/auth/username?username=: {IsExist}, whether an account has that username;</li>
 * <li>POST identity/v2/auth/password {email}: a reset token, readable through {@link #resetToken} (938 unknown e-mail);
 * PUT identity/v2/auth/password/reset {resettoken, password}; PUT identity/v2/auth/password/change?access_token=
 * {oldpassword, newpassword} (1200 wrong old password);</li>
 * <li>the news API's proxy (loginradius/proxy/v2) with {apiPath, apiMethod, accessToken}: DELETE
 * identity/v2/manage/account/{uid} deletes the account (906 unknown token).</li>
 * </ul>
 * An unknown or expired access token answers 906. {@link #install} adds the routes to a stand-in server.
 */
public final class LoginRadiusRoutes {

    private static LoginRadiusRoutes current;

    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> verificationTokens = new LinkedHashMap<>();
    private final Map<String, String> resetTokens = new LinkedHashMap<>();
    private final Map<String, String> uidByAccessToken = new LinkedHashMap<>();

    private LoginRadiusRoutes() {
    }

    /** The routes that the last {@link #install} added. */
    public static LoginRadiusRoutes current() {
        return current;
    }

    public static synchronized void install(StubServer server) {
        LoginRadiusRoutes routes = new LoginRadiusRoutes();
        current = routes;
        server.route("/identity/v2/auth/register", routes::register);
        server.route("/identity/v2/auth/email", routes::verify);
        server.route("/identity/v2/auth/login", routes::login);
        server.route("/identity/v2/auth/account", routes::account);
        server.route("/identity/v2/auth/password", routes::password);
        server.route("/identity/v2/auth/username", routes::username);
        server.route("/loginradius/proxy/v2", routes::proxy);
    }

    /** The token of the verification mail sent to this address (null when none is pending). */
    public synchronized String verificationToken(String email) {
        for (Map.Entry<String, String> entry : verificationTokens.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(email)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The token of the password-reset mail sent to this address (null when none is pending). */
    public synchronized String resetToken(String email) {
        for (Map.Entry<String, String> entry : resetTokens.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(email)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static Response error(int status, int code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("Description", description);
        error.addProperty("ErrorCode", code);
        error.addProperty("Message", description);
        error.addProperty("IsProviderError", false);
        return Response.text(status, "application/json; charset=utf-8", error.toString());
    }

    private static JsonObject body(Request request) {
        JsonElement body = request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body);
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private JsonObject accountByEmail(String email) {
        for (JsonObject profile : accounts.values()) {
            if (email(profile).equalsIgnoreCase(email)) {
                return profile;
            }
        }
        return null;
    }

    private static String email(JsonObject profile) {
        return profile.getAsJsonArray("Email").get(0).getAsJsonObject().get("Value").getAsString();
    }

    private JsonObject signIn(JsonObject profile) {
        String token = UUID.randomUUID().toString();
        uidByAccessToken.put(token, profile.get("Uid").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        // The refresh token is generated but not stored, so no route here accepts it to renew a
        // session.
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        answer.add("Profile", profile);
        return answer;
    }

    private JsonObject profileOf(Request request) {
        String uid = uidByAccessToken.get(request.query.getOrDefault("access_token", ""));
        return uid == null ? null : accounts.get(uid);
    }

    private static Response posted() {
        JsonObject answer = new JsonObject();
        answer.addProperty("IsPosted", true);
        return Response.json(answer.toString());
    }

    private synchronized Response register(Request request) {
        JsonObject body = body(request);
        if (request.method.equals("PUT")) {
            JsonObject account = accountByEmail(string(body, "email"));
            if (account == null) {
                return error(400, 938, "The email address is not registered.");
            }
            if (account.get("EmailVerified").getAsBoolean()) {
                return error(400, 937, "The email address has already been verified.");
            }
            verificationTokens.put(UUID.randomUUID().toString().replace("-", ""), email(account));
            return posted();
        }
        JsonArray emails = body.getAsJsonArray("Email");
        String email = emails == null || emails.size() == 0 ? "" : string(emails.get(0).getAsJsonObject(), "Value");
        String password = string(body, "Password");
        if (email.isEmpty() || password.isEmpty()) {
            return error(400, 1134, "A required field is empty: " + (email.isEmpty() ? "Email" : "Password"));
        }
        if (accountByEmail(email) != null) {
            return error(400, 936, "The email address is already registered.");
        }
        String uid = UUID.randomUUID().toString().replace("-", "");
        JsonObject profile = new JsonObject();
        profile.addProperty("Uid", uid);
        JsonObject address = new JsonObject();
        address.addProperty("Type", "Primary");
        address.addProperty("Value", email);
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        profile.add("Email", addresses);
        profile.addProperty("EmailVerified", false);
        profile.add("UserName", null);
        accounts.put(uid, profile);
        passwords.put(uid, password);
        verificationTokens.put(UUID.randomUUID().toString().replace("-", ""), email);
        return posted();
    }

    private synchronized Response verify(Request request) {
        String email = verificationTokens.remove(request.query.getOrDefault("verificationtoken", ""));
        JsonObject profile = email == null ? null : accountByEmail(email);
        if (profile == null) {
            return error(400, 974, "The verification token is invalid or has expired.");
        }
        profile.addProperty("EmailVerified", true);
        JsonObject answer = new JsonObject();
        answer.addProperty("IsPosted", true);
        answer.add("Data", signIn(profile));
        return Response.json(answer.toString());
    }

    private synchronized Response login(Request request) {
        JsonObject body = body(request);
        JsonObject profile = accountByEmail(string(body, "email"));
        if (profile == null || !passwords.get(profile.get("Uid").getAsString()).equals(string(body, "password"))) {
            return error(403, 1200, "The email and password combination you have entered is invalid.");
        }
        if (!profile.get("EmailVerified").getAsBoolean()) {
            return error(403, 970, "The email address has not been verified.");
        }
        return Response.json(signIn(profile).toString());
    }

    private synchronized Response account(Request request) {
        JsonObject profile = profileOf(request);
        if (profile == null) {
            return error(401, 906, "The access token is invalid or has expired.");
        }
        if (request.method.equals("PUT")) {
            String userName = string(body(request), "UserName");
            JsonObject other = accountByUserName(userName);
            if (other != null && other != profile) {
                return error(400, 1240, "The username is already taken.");
            }
            profile.addProperty("UserName", userName);
            JsonObject answer = new JsonObject();
            answer.addProperty("IsPosted", true);
            answer.add("Data", profile);
            return Response.json(answer.toString());
        }
        return Response.json(profile.toString());
    }

    private JsonObject accountByUserName(String userName) {
        for (JsonObject profile : accounts.values()) {
            if (profile.has("UserName") && !profile.get("UserName").isJsonNull()
                    && profile.get("UserName").getAsString().equalsIgnoreCase(userName)) {
                return profile;
            }
        }
        return null;
    }

    private synchronized Response username(Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("IsExist", accountByUserName(request.query.getOrDefault("username", "")) != null);
        return Response.json(answer.toString());
    }

    private synchronized Response password(Request request) {
        JsonObject body = body(request);
        if (request.path.endsWith("/reset")) {
            String email = resetTokens.remove(string(body, "resettoken"));
            JsonObject profile = email == null ? null : accountByEmail(email);
            if (profile == null) {
                return error(400, 975, "The reset token is invalid or has expired.");
            }
            passwords.put(profile.get("Uid").getAsString(), string(body, "password"));
            return posted();
        }
        if (request.path.endsWith("/change")) {
            JsonObject profile = profileOf(request);
            if (profile == null) {
                return error(401, 906, "The access token is invalid or has expired.");
            }
            String uid = profile.get("Uid").getAsString();
            if (!passwords.get(uid).equals(string(body, "oldpassword"))) {
                return error(403, 1200, "The password you have entered is invalid.");
            }
            passwords.put(uid, string(body, "newpassword"));
            return posted();
        }
        String email = string(body, "email");
        if (accountByEmail(email) == null) {
            return error(400, 938, "The email address is not registered.");
        }
        resetTokens.put(UUID.randomUUID().toString().replace("-", ""), email);
        return posted();
    }

    private synchronized Response proxy(Request request) {
        JsonObject body = body(request);
        String path = string(body, "apiPath");
        if (string(body, "apiMethod").equals("DELETE") && path.startsWith("/identity/v2/manage/account/")) {
            String uid = uidByAccessToken.get(string(body, "accessToken"));
            if (uid == null || !path.endsWith("/" + uid)) {
                return error(401, 906, "The access token is invalid or has expired.");
            }
            accounts.remove(uid);
            passwords.remove(uid);
            uidByAccessToken.values().removeIf(uid::equals);
            JsonObject answer = new JsonObject();
            answer.addProperty("IsDeleted", true);
            return Response.json(answer.toString());
        }
        return Response.notFound();
    }
}
