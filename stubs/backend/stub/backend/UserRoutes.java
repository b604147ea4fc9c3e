// Stands in for the app's REST backend (and its identity service): sign-up, tokens, social sign-in
// and user profiles. A small working replacement, not the real server.
package stub.backend;

import static stub.backend.BackendStub.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stub.backend.BackendStub.Fail;
import stub.backend.BackendStub.Reply;
import stub.backend.BackendStub.Req;

final class UserRoutes {

    static void register(BackendStub b) {
        // Utils.getAccessToken: client credentials with HTTP Basic auth
        b.route("POST", "identityserver/connect/token", false, r -> {
            String h = r.ex.getRequestHeaders().getFirst("Authorization");
            if (h == null || !h.startsWith("Basic ")) throw new Fail(401, json("error", "invalid_client"));
            // Only the client id before the colon is read; the secret after it and the grant type
            // are never checked, so any Basic credentials get a token, whereas an OAuth2 token
            // endpoint rejects a wrong secret with invalid_client.
            String client = new String(Base64.getDecoder().decode(h.substring(6)), StandardCharsets.UTF_8).split(":")[0];
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(
                    (client + ":" + BackendStub.now()).getBytes(StandardCharsets.UTF_8));
            return json("access_token", token, "token_type", "Bearer", "expires_in", 3600, "scope", "api");
        });
        b.route("POST", "api-auth/registration/", false, r -> {
            if (r.store.user(r.s("username")) != null)
                throw new Fail(400, json("username", list("A user with that username already exists.")));
            if (r.s("password1") == null || !r.s("password1").equals(r.s("password2")))
                throw new Fail(400, json("non_field_errors", list("The two password fields didn't match.")));
            Store.User u = r.store.addUser(r.s("username"), r.s("password1"), r.s("first_name"), r.s("last_name"));
            u.email = r.s("email");
            u.regisBy = r.s("regis_by");
            return new Reply(201, json("token", b.token(u.id)));
        });
        b.route("POST", "api-token-auth/", false, r -> {
            Store.User u = r.store.user(String.valueOf(r.s("username")));
            if (u == null || u.password == null || !u.password.equals(r.s("password")))
                throw new Fail(400, json("non_field_errors", list("Unable to log in with provided credentials.")));
            return json("token", b.token(u.id));
        });
        b.route("POST", "api-token-social-auth/{provider}/", false, r -> {
            String token = r.s("access_token");
            if (token == null || token.isEmpty()) throw new Fail(400, json("access_token", list("This field is required.")));
            // "fb-token-<id>" / "google-token-<id>": the part after "-token-" names the account
            int at = token.lastIndexOf("-token-");
            // The provider is never contacted; the account comes only from the token text, whereas
            // a real social sign-in checks the access token with the provider before trusting it.
            String id = at < 0 ? token : token.substring(at + 7);
            String key = r.path.get("provider") + ":" + id;
            Store.User u = null;
            for (Store.User x : r.store.users) if (key.equals(x.social)) u = x;
            if (u == null) {
                u = r.store.addUser(r.path.get("provider") + "_" + id, null, r.path.get("provider"), id);
                u.social = key;
                u.regisBy = r.path.get("provider");
            }
            return json("token", b.token(u.id));
        });
        b.route("POST", "api-token-refresh/", false, r -> {
            try {
                return json("token", b.token(b.verify(r.s("token"))));
            } catch (Fail f) {
                throw new Fail(400, json("non_field_errors", list(f.body.get("detail").getAsString())));
            }
        });
        b.route("GET", "v1/fondue-user/", true, r -> {
            JsonArray fondue = new JsonArray();
            for (String id : String.valueOf(r.q("uids")).split(",")) {
                Store.User u = r.store.user(Integer.parseInt(id.trim()));
                if (u != null) fondue.add(fondueUser(b, u));
            }
            return json("other_users", new JsonArray(), "fondue_users", fondue);
        });
        b.route("POST", "v1/fondue-user/", true, r -> {
            Store.User u = r.store.user(r.user);
            u.photo = b.saveImage(r.s("photo"));
            u.gravatar = u.photo;
            return fondueUser(b, u);
        });
        b.route("GET", "v1/fondue-user/check_take_gallery/", true, r -> {
            Store.User u = r.store.user(r.qInt("user_id", r.user));
            return json("status", u != null && u.takeGallery);
        });
        b.route("GET", "v1/private/user/{id}/", true, r -> user(b, found(r)));
        b.route("PATCH", "v1/private/user/{id}/", true, r -> {
            Store.User u = found(r);
            if (r.s("first_name") != null) u.firstName = r.s("first_name");
            if (r.s("last_name") != null) u.lastName = r.s("last_name");
            if (r.s("phone") != null) u.phone = r.s("phone");
            if (r.s("username") != null) u.username = r.s("username");
            if (r.s("email") != null) u.email = r.s("email");
            return user(b, u);
        });
    }

    private static Store.User found(Req r) {
        Store.User u = r.store.user(r.id("id"));
        if (u == null) throw new Fail(404, json("detail", "Not found."));
        return u;
    }

    /** A user as the app reads it (GetUser, ResultUser): names, contact and gravatar. */
    static JsonObject user(BackendStub b, Store.User u) {
        return json("id", u.id, "username", u.username, "first_name", u.firstName, "last_name", u.lastName,
                "email", u.email, "phone", u.phone, "gravatar", b.abs(u.gravatar));
    }

    /** A "fondue user": the profile photo and the user (FondueUser). */
    static JsonObject fondueUser(BackendStub b, Store.User u) {
        return json("id", u.id, "photo", b.abs(u.photo), "user", user(b, u));
    }

    static JsonArray list(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }
}
