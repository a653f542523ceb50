package stubs.signin;

import com.google.gson.JsonObject;

import stubs.StubServer;

/**
 * Stand-in for the nickname check of the accounts API (not served): answers
 * GET .../nicknameUniqueness?nickname=...&apiKey=... from the accounts that {@link SignInService}
 * holds. A nickname is valid with 3 to 20 letters, digits, dots, dashes or underscores; it is
 * unique when no account holds it, case ignored. The content stand-in serves it too ({@link #install}), where the
 * app's setting trinity_mirror_nickname_check_url points.
 */
public class NicknameServer extends StubServer {
    public NicknameServer() {
        install(this);
    }

    /** Adds the nickname check (api/nicknameUniqueness) to the given server; returns the server. */
    public static StubServer install(StubServer server) {
        return server.route("/api/nicknameUniqueness", request -> {
            if (!request.path.endsWith("/nicknameUniqueness")) {
                return Response.notFound();
            }
            String nickname = request.query.getOrDefault("nickname", "");
            JsonObject answer = new JsonObject();
            if (request.query.getOrDefault("apiKey", "").isEmpty()) {
                answer.addProperty("error", "missing apiKey");
                return Response.text(401, "application/json", answer.toString());
            }
            answer.addProperty("nickname", nickname);
            answer.addProperty("isValidNickname", nickname.matches("[A-Za-z0-9._-]{3,20}"));
            answer.addProperty("isUniqueNickname", !SignInService.get().isNicknameTaken(nickname));
            answer.addProperty("caseInsensitive", true);
            return Response.json(answer.toString());
        });
    }
}
