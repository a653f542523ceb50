package com.alsazo.commenting.view;

import com.gigya.socialize.GSObject;

import stubs.signin.SignInService;

/** Puts comments into the sign-in stand-in, as other readers would have written them. */
final class CommentsTestData {
    private CommentsTestData() {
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
