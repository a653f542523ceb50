/*
 * One signed-in session, kept in sessionUid, is shared by every caller in the process. Unlike
 * Gigya, where each client holds its own session, any login or finalized registration replaces the
 * current user for all callers.
 */
package stubs.signin;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the sign-in and comment service (Gigya 3.x is not served): keeps accounts, the
 * signed-in session and comment streams in memory and answers the account and comment methods the
 * app calls with the error codes the app maps (403042 wrong login or password, 400002 missing login or
 * password, 400003 e-mail taken, 400009 validation, 403047 unknown login id, 403005 not signed in, 403007 already flagged).
 */
public final class SignInService {
    private static final int PAGE_SIZE = 20;
    private static SignInService instance;

    private final Map<String, Account> accountsByUid = new LinkedHashMap<>();
    private final Map<String, String> uidByToken = new HashMap<>();
    private final Set<String> openTokens = new HashSet<>();
    private final Map<String, List<StoredComment>> streams = new LinkedHashMap<>();
    /**
     * This is the uid of the only session. It is null when no one is signed in, and postComment
     * and vote then answer 403005.
     */
    private String sessionUid;
    private int nextId = 1;

    static final class Account {
        final String uid;
        String email;
        String password;
        GSObject profile = new GSObject();

        Account(String uid) {
            this.uid = uid;
        }
    }

    static final class StoredComment {
        final String id;
        final String parentId;
        final String text;
        final String senderUid;
        final long timestamp;
        final Map<String, String> votes = new HashMap<>();
        final Set<String> flaggedBy = new HashSet<>();

        StoredComment(String id, String parentId, String text, String senderUid, long timestamp) {
            this.id = id;
            this.parentId = parentId;
            this.text = text;
            this.senderUid = senderUid;
            this.timestamp = timestamp;
        }

        int count(String vote) {
            int n = 0;
            for (String v : votes.values()) {
                if (v.equals(vote)) {
                    n++;
                }
            }
            return n;
        }
    }

    public static synchronized SignInService get() {
        if (instance == null) {
            instance = new SignInService();
        }
        return instance;
    }

    /** True when an account holds this nickname, case ignored. */
    public synchronized boolean isNicknameTaken(String nickname) {
        for (Account account : accountsByUid.values()) {
            if (account.profile.getString("nickname", "").equalsIgnoreCase(nickname)) {
                return true;
            }
        }
        return false;
    }

    /** The number of flags a comment got, -1 when there is no such comment. */
    public synchronized int flagCount(String streamId, String commentId) {
        StoredComment comment = find(streamId, commentId);
        return comment == null ? -1 : comment.flaggedBy.size();
    }

    public synchronized GSResponse handle(String method, GSObject params) {
        switch (method) {
            case "accounts.initRegistration": return initRegistration(method);
            case "accounts.register": return register(method, params);
            case "accounts.login": return login(method, params);
            // Logout only clears the shared session here. Account tokens and regTokens stay valid
            // afterwards.
            case "accounts.logout": sessionUid = null; return ok(method, new GSObject());
            case "accounts.setAccountInfo": return setAccountInfo(method, params);
            case "accounts.getAccountInfo": return getAccountInfo(method, params);
            case "accounts.finalizeRegistration": return finalizeRegistration(method, params);
            case "accounts.getConflictingAccount": return conflictingAccount(method, params);
            case "accounts.resetPassword": return resetPassword(method, params);
            case "comments.getComments": return getComments(method, params);
            case "comments.postComment": return postComment(method, params);
            case "comments.vote": return vote(method, params);
            case "comments.flagComment": return flag(method, params);
            case "comments.getStreamInfo": return streamInfo(method, params);
            default: return error(method, 400002, "Invalid method", method);
        }
    }

    private GSResponse initRegistration(String method) {
        String token = UUID.randomUUID().toString();
        openTokens.add(token);
        GSObject data = new GSObject();
        data.put("regToken", token);
        return ok(method, data);
    }

    private GSResponse register(String method, GSObject params) {
        String token = params.getString("regToken", "");
        if (!openTokens.contains(token)) {
            return error(method, 400006, "Invalid parameter value", "Invalid regToken");
        }
        String email = params.getString("email", "").trim();
        String password = params.getString("password", "");
        GSArray problems = new GSArray();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            problems.add(validation("email", "Invalid email address"));
        }
        if (password.length() < 6) {
            problems.add(validation("password", "Password must have at least 6 characters"));
        }
        if (problems.length() > 0) {
            GSObject data = new GSObject();
            data.put("validationErrors", problems);
            return error(method, 400009, "Validation error", "Schema validation failed", data);
        }
        if (byEmail(email) != null) {
            return error(method, 400003, "Unique identifier exists", "email already exists");
        }
        Account account = new Account(UUID.randomUUID().toString().replace("-", ""));
        account.email = email;
        account.password = password;
        account.profile = params.getObject("profile", new GSObject());
        account.profile.put("email", email);
        accountsByUid.put(account.uid, account);
        openTokens.remove(token);
        uidByToken.put(token, account.uid);
        if (params.getBool("finalizeRegistration", false)) {
            sessionUid = account.uid;
        }
        return ok(method, accountData(account));
    }

    private GSResponse login(String method, GSObject params) {
        if (params.getString("loginID", "").trim().isEmpty() || params.getString("password", "").isEmpty()) {
            return error(method, 400002, "Missing required parameter", "loginID and password are required");
        }
        Account account = byEmail(params.getString("loginID", "").trim());
        if (account == null || !account.password.equals(params.getString("password", ""))) {
            return error(method, 403042, "Invalid LoginID", "invalid loginID or password");
        }
        sessionUid = account.uid;
        return ok(method, accountData(account));
    }

    private GSResponse setAccountInfo(String method, GSObject params) {
        // Only a regToken from a completed register call identifies the account here; Gigya also
        // accepts a signed-in session for setAccountInfo. Each profile value is stored through
        // getString, so a number or boolean sent in the profile comes back as a string.
        Account account = accountsByUid.get(uidByToken.get(params.getString("regToken", "")));
        if (account == null) {
            return error(method, 400006, "Invalid parameter value", "Invalid regToken");
        }
        GSObject profile = params.getObject("profile", null);
        if (profile != null) {
            for (String key : profile.getKeys()) {
                account.profile.put(key, profile.getString(key, ""));
            }
        }
        return ok(method, new GSObject());
    }

    private GSResponse getAccountInfo(String method, GSObject params) {
        String token = params.getString("regToken", "");
        Account account = accountsByUid.get(token.isEmpty() ? sessionUid : uidByToken.get(token));
        if (account == null) {
            return error(method, 403005, "Unauthorized user", "no account for this session");
        }
        return ok(method, accountData(account));
    }

    private GSResponse finalizeRegistration(String method, GSObject params) {
        String uid = uidByToken.get(params.getString("regToken", ""));
        if (uid == null) {
            return error(method, 400006, "Invalid parameter value", "Invalid regToken");
        }
        sessionUid = uid;
        return ok(method, accountData(accountsByUid.get(uid)));
    }

    private GSResponse conflictingAccount(String method, GSObject params) {
        Account account = accountsByUid.get(uidByToken.get(params.getString("regToken", "")));
        GSObject conflict = new GSObject();
        GSArray providers = new GSArray();
        if (account != null) {
            conflict.put("loginID", account.email);
            providers.add("site");
        }
        conflict.put("loginProviders", providers);
        GSObject data = new GSObject();
        data.put("conflictingAccount", conflict);
        return ok(method, data);
    }

    private GSResponse resetPassword(String method, GSObject params) {
        if (byEmail(params.getString("loginID", "").trim()) == null) {
            return error(method, 403047, "Login ID does not exist", "no account with this loginID");
        }
        return ok(method, new GSObject());
    }

    private GSResponse getComments(String method, GSObject params) {
        String streamId = params.getString("streamID", "");
        String viewer = params.getString("UID", "");
        List<StoredComment> stream = streams.getOrDefault(streamId, new ArrayList<>());
        List<StoredComment> threads = new ArrayList<>();
        for (StoredComment comment : stream) {
            if (comment.parentId.isEmpty()) {
                threads.add(0, comment);
            }
        }
        int start = parseStart(params.getString("start", ""));
        int end = Math.min(threads.size(), start + PAGE_SIZE);
        GSArray comments = new GSArray();
        for (int i = start; i < end; i++) {
            comments.add(commentData(streamId, threads.get(i), viewer));
        }
        GSObject data = new GSObject();
        data.put("comments", comments);
        data.put("hasMore", end < threads.size());
        data.put("next", end < threads.size() ? String.valueOf(end) : "");
        data.put("streamInfo", streamData(streamId));
        return ok(method, data);
    }

    private GSResponse postComment(String method, GSObject params) {
        if (sessionUid == null) {
            return error(method, 403005, "Unauthorized user", "sign in to comment");
        }
        String text = params.getString("commentText", "").trim();
        if (text.isEmpty()) {
            return error(method, 400002, "Missing required parameter", "commentText");
        }
        String streamId = params.getString("streamID", "");
        String parentId = params.getString("parentID", "");
        if (!parentId.isEmpty() && find(streamId, parentId) == null) {
            return error(method, 400006, "Invalid parameter value", "no comment " + parentId);
        }
        StoredComment comment = new StoredComment("c" + nextId++, parentId, text, sessionUid, System.currentTimeMillis());
        streams.computeIfAbsent(streamId, k -> new ArrayList<>()).add(comment);
        GSObject data = new GSObject();
        data.put("comment", commentData(streamId, comment, sessionUid));
        data.put("statusCode", 200);
        return ok(method, data);
    }

    private GSResponse vote(String method, GSObject params) {
        if (sessionUid == null) {
            return error(method, 403005, "Unauthorized user", "sign in to vote");
        }
        StoredComment comment = find(params.getString("streamID", ""), params.getString("commentID", ""));
        if (comment == null) {
            return error(method, 400006, "Invalid parameter value", "no such comment");
        }
        String vote = params.getString("vote", "none");
        if (vote.equals("none")) {
            comment.votes.remove(sessionUid);
        } else {
            comment.votes.put(sessionUid, vote);
        }
        GSObject data = new GSObject();
        data.put("posVotes", comment.count("pos"));
        data.put("negVotes", comment.count("neg"));
        return ok(method, data);
    }

    private GSResponse flag(String method, GSObject params) {
        StoredComment comment = find(params.getString("streamID", ""), params.getString("commentID", ""));
        if (comment == null) {
            return error(method, 400006, "Invalid parameter value", "no such comment");
        }
        if (!comment.flaggedBy.add(sessionUid == null ? "anonymous" : sessionUid)) {
            return error(method, 403007, "Permission denied", "IP already flagged this comment");
        }
        return ok(method, new GSObject());
    }

    private GSResponse streamInfo(String method, GSObject params) {
        GSArray ids = params.getArray("streamIDs", new GSArray());
        GSArray infos = new GSArray();
        for (int i = 0; i < ids.length(); i++) {
            infos.add(streamData(ids.getString(i)));
        }
        GSObject data = new GSObject();
        data.put("streamInfo", infos);
        return ok(method, data);
    }

    private GSObject streamData(String streamId) {
        GSObject info = new GSObject();
        info.put("streamID", streamId);
        info.put("approvedCommentCount", streams.getOrDefault(streamId, new ArrayList<>()).size());
        info.put("status", "enabled");
        return info;
    }

    private GSObject commentData(String streamId, StoredComment comment, String viewer) {
        Account sender = accountsByUid.get(comment.senderUid);
        GSObject senderData = new GSObject();
        senderData.put("name", sender == null ? "" : sender.profile.getString("nickname",
                sender.profile.getString("firstName", "")));
        senderData.put("photoURL", "");
        senderData.put("profileURL", "");
        senderData.put("loginProvider", "site");
        senderData.put("isSelf", comment.senderUid.equals(viewer));
        GSObject data = new GSObject();
        data.put("ID", comment.id);
        data.put("streamId", streamId);
        data.put("parentID", comment.parentId);
        data.put("isModerator", false);
        data.put("commentText", comment.text);
        data.put("posVotes", comment.count("pos"));
        data.put("negVotes", comment.count("neg"));
        data.put("vote", viewer == null ? "none" : comment.votes.getOrDefault(viewer, "none"));
        data.put("flagCount", comment.flaggedBy.size());
        data.put("sender", senderData);
        data.put("timestamp", comment.timestamp);
        data.put("status", "published");
        GSArray replies = new GSArray();
        for (StoredComment reply : streams.getOrDefault(streamId, new ArrayList<>())) {
            if (reply.parentId.equals(comment.id)) {
                replies.add(commentData(streamId, reply, viewer));
            }
        }
        data.put("replies", replies);
        return data;
    }

    private GSObject accountData(Account account) {
        GSObject data = new GSObject();
        data.put("UID", account.uid);
        data.put("profile", account.profile);
        data.put("socialProviders", "site");
        data.put("loginProvider", "site");
        data.put("isRegistered", true);
        return data;
    }

    private StoredComment find(String streamId, String commentId) {
        for (StoredComment comment : streams.getOrDefault(streamId, new ArrayList<>())) {
            if (comment.id.equals(commentId)) {
                return comment;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account account : accountsByUid.values()) {
            if (account.email.toLowerCase(Locale.ROOT).equals(email.toLowerCase(Locale.ROOT))) {
                return account;
            }
        }
        return null;
    }

    private static int parseStart(String start) {
        try {
            return start.isEmpty() ? 0 : Integer.parseInt(start);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static GSObject validation(String field, String message) {
        GSObject problem = new GSObject();
        problem.put("fieldName", field);
        problem.put("message", message);
        return problem;
    }

    private static GSResponse ok(String method, GSObject data) {
        return new GSResponse(method, 0, "OK", null, data);
    }

    private static GSResponse error(String method, int code, String message, String details) {
        return error(method, code, message, details, new GSObject());
    }

    private static GSResponse error(String method, int code, String message, String details, GSObject data) {
        return new GSResponse(method, code, message, details, data);
    }
}
