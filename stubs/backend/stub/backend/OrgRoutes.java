// Stands in for the app's REST backend (and its QR service): organisations, their members, roles,
// states, custom problem types, types and QR codes. A small working replacement, not the real server.
package stub.backend;

import static stub.backend.BackendStub.json;
import static stub.backend.BackendStub.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import stub.backend.BackendStub.Fail;
import stub.backend.BackendStub.Reply;
import stub.backend.BackendStub.Req;

final class OrgRoutes {

    static void register(BackendStub b) {
        b.route("GET", "v1/type-fondue-org/", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Store.OrgType t : r.store.orgTypes) all.add(json("id", t.id, "name", t.name));
            return page(all, 0, "results");
        });
        b.route("GET", "v1/fondue-org/search-orgs/", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Store.Org o : r.store.orgs) if (contains(o.name, r.q("name"))) all.add(org(b, o));
            return page(all, r.qInt("limit", 0), "result");
        });
        b.route("GET", "v1/fondue-org/fondue-qrcode/", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Store.Qr q : r.store.qrs)
                if (q.group == r.qInt("group_id", 0) && q.typeQr.equals(r.q("type_qr"))) all.add(qr(b, q));
            return page(all, 0, "results");
        });
        b.route("POST", "v1/fondue-org/", true, r -> {
            for (Store.Org o : r.store.orgs)
                if (o.name.equals(r.s("name"))) throw new Fail(400, json("name", UserRoutes.list("This name is already used.")));
            Store.Org o = new Store.Org();
            o.id = r.store.newId();
            o.created = BackendStub.now();
            edit(b, r, o);
            Store.Member admin = new Store.Member();
            admin.user = r.user;
            admin.role = "admin";
            for (Store.CustomType c : r.store.customTypes) if (c.org == o.id) admin.notify.add(c.id);
            o.members.add(admin);
            int order = 1;
            for (JsonElement e : r.store.defaultStates) {
                Store.State s = new Store.State();
                s.id = r.store.newId();
                s.group = o.id;
                s.stateOrder = order++;
                s.nameTh = e.getAsJsonObject().get("name_th").getAsString();
                s.stateType = e.getAsJsonObject().get("state_type").getAsString();
                o.states.add(s);
            }
            r.store.orgs.add(o);
            return new Reply(201, org(b, o));
        });
        b.route("GET", "v1/fondue-org/{id}/", true, r -> org(b, found(r)));
        b.route("PATCH", "v1/fondue-org/{id}/", true, r -> {
            Store.Org o = found(r);
            if (r.body.has("resp_probs")) {
                // SetSubNoTi: the problem types a member is notified about
                Store.Member m = r.store.member(o, r.body.get("user").getAsInt());
                if (m == null) throw new Fail(400, json("user", UserRoutes.list("Not a member.")));
                m.notify = r.ints("resp_probs");
                return json("user", m.user, "resp_probs", m.notify);
            }
            edit(b, r, o);
            return org(b, o);
        });
        b.route("DELETE", "v1/fondue-org/{id}/", true, r -> {
            Store.Org o = admin(r);
            r.store.orgs.remove(o);
            r.store.customTypes.removeIf(c -> c.org == o.id);
            r.store.qrs.removeIf(q -> q.group == o.id);
            for (Store.Report p : r.store.reports) {
                p.reportedTos.remove(Integer.valueOf(o.id));
                p.stateByOrg.remove(o.id);
            }
            return new Reply(204, null);
        });
        b.route("POST", "v1/fondue-org/{id}/join/", true, r -> {
            Store.Org o = found(r);
            Store.Member m = r.store.member(o, r.user);
            if (m == null) {
                m = new Store.Member();
                m.user = r.user;
                m.role = "member";
                o.members.add(m);
            }
            return new Reply(201, json("group", o.id, "user", r.user, "role", m.role));
        });
        b.route("PATCH", "v1/fondue-org/{id}/leave/", true, r -> {
            Store.Org o = found(r);
            o.members.removeIf(m -> m.user == r.user);
            return json("group", o.id, "user", r.user);
        });
        b.route("GET", "v1/fondue-org/{id}/v2/users/", true, r -> {
            Store.Org o = found(r);
            List<String> roles = r.q("role") == null ? null : Arrays.asList(r.q("role").split(","));
            List<JsonObject> all = new ArrayList<>();
            for (Store.Member m : o.members)
                if (roles == null || roles.contains(m.role)) {
                    JsonObject u = UserRoutes.user(b, r.store.user(m.user));
                    u.addProperty("role", m.role);
                    all.add(u);
                }
            return page(all, r.qInt("limit", 0), "results");
        });
        b.route("POST", "v1/fondue-org/{id}/add-user/", true, r -> {
            Store.Org o = admin(r);
            for (JsonElement e : r.body.getAsJsonArray("user2adds")) {
                JsonArray pair = e.getAsJsonArray();
                int user = pair.get(0).getAsInt();
                if (r.store.user(user) == null) throw new Fail(400, json("user2adds", UserRoutes.list("No user " + user + ".")));
                Store.Member m = r.store.member(o, user);
                if (m == null) {
                    m = new Store.Member();
                    m.user = user;
                    o.members.add(m);
                }
                m.role = pair.get(1).getAsString();
            }
            return json("group", o.id, "user2adds", r.body.get("user2adds"));
        });
        b.route("GET", "v1/fondue-user/slim-org-member/", true, r -> {
            JsonArray result = new JsonArray();
            for (Store.Org o : r.store.orgs) {
                Store.Member m = r.store.member(o, r.user);
                if (m != null) result.add(json("role", m.role, "group", org(b, o)));
            }
            return json("result", result);
        });
        b.route("GET", "v1/fondue-user/search-members-org/", true, r -> {
            Store.Org o = r.store.org(r.qInt("id_org", 0));
            List<JsonObject> all = new ArrayList<>();
            if (o != null) for (Store.Member m : o.members) {
                Store.User u = r.store.user(m.user);
                if ("member".equals(m.role) && (contains(u.firstName + " " + u.lastName, r.q("name")) || contains(u.username, r.q("name")))) {
                    JsonObject j = UserRoutes.user(b, u);
                    j.add("fondue_user", UserRoutes.fondueUser(b, u));
                    all.add(j);
                }
            }
            return page(all, r.qInt("limit", 0), "results");
        });
        b.route("GET", "v1/fondue-problem-custom/", true, r -> {
            Store.Org o = r.store.org(r.qInt("fondue_group", 0));
            Store.Member m = o == null || r.q("user") == null ? null : r.store.member(o, r.qInt("user", 0));
            List<JsonObject> all = new ArrayList<>();
            for (Store.CustomType c : r.store.customTypes)
                if ((o == null || c.org == o.id)
                        && (r.q("problem_id") == null || c.problemTypes.contains(r.qInt("problem_id", 0)))
                        && (r.q("user") == null || (m != null && m.notify.contains(c.id))))
                    all.add(customType(b, c));
            return page(all, r.qInt("limit", 0), "results");
        });
        b.route("GET", "v1/state-org/", true, r -> {
            Store.Org o = r.store.org(r.qInt("group", 0));
            List<JsonObject> all = new ArrayList<>();
            if (o != null) for (Store.State s : o.states) all.add(state(s));
            return page(all, 0, "results");
        });
        b.route("GET", "v1/fondue/scenario-org-list/", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Store.Org o : r.store.orgs)
                if (o.id != r.qInt("origin_org_id", 0) && contains(o.name, r.q("search")))
                    // invite (1) and forward (2) need a state to put the report in
                    all.add(json("id", o.id, "name", o.name, "photo", b.abs(o.photo),
                            "available_scenario", o.states.isEmpty() ? List.of() : List.of(1, 2)));
            return page(all, 0, "result");
        });
        // the QR service (no Authorization header)
        b.route("POST", "generator-line-schemes-qrcode/", false, r -> newQr(b, r, r.body.get("group_id").getAsInt()));
        b.route("POST", "qr-invite-staff/{group_id}/", false, r -> newQr(b, r, r.id("group_id")));
        b.route("PATCH", "qr-lineschemes/{uuid}/", false, r -> {
            for (Store.Qr q : r.store.qrs)
                if (q.uuid.equals(r.path.get("uuid"))) {
                    if (r.s("title") != null) q.title = r.s("title");
                    if (r.s("desc") != null) q.desc = r.s("desc");
                    if (r.s("hashtag") != null) q.hashtag = r.s("hashtag");
                    return qr(b, q);
                }
            throw new Fail(404, json("detail", "Not found."));
        });
    }

    /** Sets the fields an OrgUpload sends (create and edit). */
    private static void edit(BackendStub b, Req r, Store.Org o) {
        if (r.s("name") != null) o.name = r.s("name");
        if (r.s("address") != null) o.address = r.s("address");
        if (r.s("tel") != null) o.tel = r.s("tel");
        if (r.s("privacy") != null) o.privacy = r.s("privacy");
        if (r.body.has("lat")) o.lat = r.body.get("lat").getAsDouble();
        if (r.body.has("lon")) o.lon = r.body.get("lon").getAsDouble();
        if (r.body.has("radius_km")) o.radiusKm = r.body.get("radius_km").getAsDouble();
        if (r.body.has("assign_by_admin")) o.assignByAdmin = r.body.get("assign_by_admin").getAsBoolean();
        if (r.body.has("type_fondue_group")) o.type = r.body.get("type_fondue_group").getAsInt();
        if (r.body.has("tags")) {
            o.tags.clear();
            for (JsonElement e : r.body.getAsJsonArray("tags")) o.tags.add(e.getAsString());
        }
        if (r.s("photo") != null && r.s("photo").startsWith("data:")) o.photo = b.saveImage(r.s("photo"));
        if (r.body.has("problem_types")) {
            // the list replaces the organisation's custom types; one sent again by name keeps its id
            List<Store.CustomType> old = new ArrayList<>();
            for (Store.CustomType c : r.store.customTypes) if (c.org == o.id) old.add(c);
            r.store.customTypes.removeAll(old);
            for (JsonElement e : r.body.getAsJsonArray("problem_types")) {
                JsonObject t = e.getAsJsonObject();
                Store.CustomType c = new Store.CustomType();
                c.id = r.store.newId();
                for (Store.CustomType k : old) if (k.name.equals(t.get("name").getAsString())) c.id = k.id;
                c.org = o.id;
                c.name = t.get("name").getAsString();
                for (JsonElement id : t.getAsJsonArray("problem_types")) c.problemTypes.add(id.getAsInt());
                r.store.customTypes.add(c);
            }
        }
    }

    private static JsonObject newQr(BackendStub b, Req r, int group) {
        if (r.store.org(group) == null) throw new Fail(404, json("detail", "Not found."));
        Store.Qr q = new Store.Qr();
        q.uuid = UUID.randomUUID().toString();
        q.group = group;
        q.typeQr = r.body.has("type_qr") && r.body.get("type_qr").getAsInt() == 2 ? "invite-staff" : "report-org";
        q.title = r.s("title");
        q.desc = r.s("desc");
        q.hashtag = r.s("hashtag");
        q.typeFrame = r.body.has("type_frame") ? r.body.get("type_frame").getAsInt() : null;
        q.problemType = r.body.has("problem_type_id") ? r.body.get("problem_type_id").getAsInt() : null;
        // the app's link: LoadToMain opens the organisation from the "group" parameter (Base64 id)
        q.content = b.url() + "link/?group=" + Base64.getEncoder().encodeToString(
                String.valueOf(group).getBytes(StandardCharsets.UTF_8)) + "&type=" + q.typeQr;
        q.photo = b.saveBytes("image/png", Images.qr(q.content));
        r.store.qrs.add(q);
        return qr(b, q);
    }

    private static Store.Org found(Req r) {
        Store.Org o = r.store.org(r.id("id"));
        if (o == null) throw new Fail(404, json("detail", "Not found."));
        return o;
    }

    private static Store.Org admin(Req r) {
        Store.Org o = found(r);
        if (!"admin".equals(r.store.role(o.id, r.user)))
            throw new Fail(403, json("detail", "You do not have permission to perform this action."));
        return o;
    }

    static boolean contains(String text, String part) {
        return part == null || (text != null && text.toLowerCase().contains(part.toLowerCase()));
    }

    /** An organisation (GroupMember, the group of ResultMember). */
    static JsonObject org(BackendStub b, Store.Org o) {
        String photo = b.abs(o.photo);
        List<JsonObject> staffs = new ArrayList<>();
        List<JsonObject> types = new ArrayList<>();
        for (Store.Member m : o.members) if ("staff".equals(m.role)) staffs.add(UserRoutes.user(b, b.store().user(m.user)));
        for (Store.CustomType c : b.store().customTypes) if (c.org == o.id) types.add(customType(b, c));
        return json("id", o.id, "name", o.name, "photo", photo, "thumbnail", thumbnail(photo), "address", o.address,
                "tel", o.tel, "coords", List.of(o.lon, o.lat), "radius_km", o.radiusKm, "privacy", o.privacy,
                "tags", o.tags, "type_fondue_group", o.type, "assign_by_admin", o.assignByAdmin, "created", o.created,
                "staffs", BackendStub.array(staffs), "problem_types", BackendStub.array(types));
    }

    static JsonObject thumbnail(String url) {
        return url == null ? null : json("lg", url, "md", url, "sm", url, "nn", url);
    }

    static JsonObject state(Store.State s) {
        return json("id", s.id, "name_th", s.nameTh, "state_order", s.stateOrder, "state_type", s.stateType, "group", s.group);
    }

    /** A custom problem type with its base types (ProblemCustomType / GroupUser). */
    static JsonObject customType(BackendStub b, Store.CustomType c) {
        List<JsonObject> types = new ArrayList<>();
        for (Integer id : c.problemTypes) {
            Store.ProblemType p = b.store().problemType(id);
            if (p != null) types.add(ReportRoutes.problemType(b, p));
        }
        return json("id", c.id, "name", c.name, "fondue_group", c.org, "problem_types", BackendStub.array(types));
    }

    private static JsonObject qr(BackendStub b, Store.Qr q) {
        Store.Org o = b.store().org(q.group);
        return json("uuid_qr", q.uuid, "title", q.title, "desc", q.desc, "hashtag", q.hashtag, "type_qr", q.typeQr,
                "type_frame", q.typeFrame, "content", q.content, "photo", b.abs(q.photo),
                "group", o == null ? null : json("id", o.id, "name", o.name));
    }
}
