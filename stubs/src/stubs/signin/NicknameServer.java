package stubs.signin;

import stubs.StubServer;

/**
 * Stand-in for the nickname check of the accounts API (not served): answers
 * GET .../nicknameUniqueness?nickname=...&apiKey=... from the accounts that {@link SignInService}
 * holds. A nickname is valid with 3 to 20 letters, digits, dots, dashes or underscores; it is
 * unique when no account holds it, case ignored.
 */
public class NicknameServer extends StubServer {
    public NicknameServer() {
        route("/", request -> {
            if (!request.path.endsWith("/nicknameUniqueness")) {
                return Response.notFound();
            }
            String nickname = request.query.getOrDefault("nickname", "");
            if (request.query.getOrDefault("apiKey", "").isEmpty()) {
                return Response.text(401, "application/json", "{\"error\":\"missing apiKey\"}");
            }
            boolean valid = nickname.matches("[A-Za-z0-9._-]{3,20}");
            boolean unique = !SignInService.get().isNicknameTaken(nickname);
            return Response.json("{\"nickname\":\"" + nickname.replace("\"", "") + "\",\"isValidNickname\":" + valid
                    + ",\"isUniqueNickname\":" + unique + ",\"caseInsensitive\":true}");
        });
    }
}
