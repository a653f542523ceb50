package com.alsazo.commenting.view;

import com.gigya.socialize.GSObject;

import stubs.signin.SignInService;

/** Puts accounts and comments into the sign-in stand-in, as other readers would have written them. */
final class CommentsTestData {
    private CommentsTestData() {
    }

    static void register(String email, String nickname) {
        GSObject token = SignInService.get().handle("accounts.initRegistration", new GSObject()).getData();
        GSObject register = new GSObject();
        GSObject profile = new GSObject();
        profile.put("nickname", nickname);
        register.put("regToken", token.getString("regToken", ""));
        register.put("email", email);
        register.put("password", "secret123");
        register.put("profile", profile);
        SignInService.get().handle("accounts.register", register);
    }

    /** Posts as the given account, then ends its session; returns the comment id. */
    static String post(String email, String streamId, String text, String parentId) {
        GSObject login = new GSObject();
        login.put("loginID", email);
        login.put("password", "secret123");
        SignInService.get().handle("accounts.login", login);
        GSObject post = new GSObject();
        post.put("streamID", streamId);
        post.put("commentText", text);
        post.put("parentID", parentId);
        String id = SignInService.get().handle("comments.postComment", post).getObject("comment", new GSObject())
                .getString("ID", "");
        SignInService.get().handle("accounts.logout", new GSObject());
        return id;
    }
}
