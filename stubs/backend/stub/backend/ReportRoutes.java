// Stands in for the app's REST backend: problem types, reports (fondue messages) with photos,
// states per organisation, timeline, forwards and comments, and the feeds and searches over them.
// A small working replacement, not the real server.
package stub.backend;

import static stub.backend.BackendStub.json;
import static stub.backend.BackendStub.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendStub.Fail;
import stub.backend.BackendStub.Reply;
import stub.backend.BackendStub.Req;

final class ReportRoutes {

    static void register(BackendStub b) {
        b.route("GET", "v1/fondue-problem/find-problemtype/", true, r -> {
            Store.ProblemType p = r.store.problemType(r.qInt("id_prob", 0));
            if (p == null) throw new Fail(404, json("detail", "Not found."));
            return problemType(b, p);
        });
        b.route("GET", "v1/fondue-problem/", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Store.ProblemType p : r.store.problemTypes) all.add(problemType(b, p));
            return page(all, r.qInt("limit", 0), "results");
        });
        b.route("POST", "v1/fondue/responsible-org/", true, r -> {
            double lat = r.body.get("lat").getAsDouble(), lon = r.body.get("lon").getAsDouble();
            List<Integer> types = r.ints("problem_types");
            List<JsonObject> all = new ArrayList<>();
            for (Store.Org o : r.store.orgs) {
                boolean accepts = false;
                for (Store.CustomType c : r.store.customTypes)
                    if (c.org == o.id) for (Integer t : types) accepts |= c.problemTypes.contains(t);
                if (accepts && BackendStub.distanceKm(lat, lon, o.lat, o.lon) <= o.radiusKm)
                    all.add(json("id", o.id, "name", o.name, "photo", b.abs(o.photo), "address", o.address,
                            "coords", List.of(o.lon, o.lat)));
            }
            return page(all, 0, "results");
        });
        b.route("POST", "v1/fondue/", true, r -> {
            Store.Report p = new Store.Report();
            p.id = r.store.newId();
            p.user = r.user;
            p.timestamp = BackendStub.now();
            p.name = r.s("name");
            p.comment = r.s("comment");
            p.address = r.s("address");
            p.status = r.s("status") == null ? "start" : r.s("status");
            p.lon = r.body.getAsJsonArray("coords").get(0).getAsDouble();
            p.lat = r.body.getAsJsonArray("coords").get(1).getAsDouble();
            p.problemType = r.body.has("problem_type") ? r.body.get("problem_type").getAsInt() : null;
            p.customTypes = r.ints("problem_custom_types");
            for (Integer org : r.ints("reported_tos")) addOrg(r, p, org);
            Store.Photo ph = addPhotos(b, r, p);
            Store.Event e = new Store.Event();
            e.user = r.user;
            e.name = "แจ้งเรื่อง";
            e.note = p.comment;
            e.photo = ph == null ? null : ph.photo;
            e.updatedOn = p.timestamp;
            p.timeline.add(0, e);
            r.store.reports.add(p);
            return new Reply(201, page(List.of(report(b, r, p)), 0, "results"));
        });
        b.route("GET", "v1/fondue/", true, ReportRoutes::list);
        b.route("GET", "v1/fondue-message/", true, ReportRoutes::list);
        b.route("GET", "v1/fondue-message/feed/", true, ReportRoutes::list);
        b.route("GET", "v1/fondue-message/{id}/", true, r -> report(b, r, found(r)));
        b.route("GET", "v1/fondue-message/{id}/timeline/", true, r -> {
            Store.Report p = found(r);
            List<JsonObject> all = new ArrayList<>();
            for (Store.Event e : p.timeline) {
                String photo = b.abs(e.photo);
                all.add(json("photo", photo, "thumbnail", OrgRoutes.thumbnail(photo), "note", e.note,
                        "timeline_state_name", e.name, "updated_on", e.updatedOn, "user", UserRoutes.user(b, r.store.user(e.user))));
            }
            // count: the changes after filing (the filing is the last, oldest entry)
            JsonObject out = page(all, 0, "results");
            out.addProperty("count", all.size() - 1);
            return out;
        });
        b.route("PATCH", "v1/fondue/update-message-problem-custom-types/", true, r -> {
            Store.Report p = r.store.report(r.body.get("id_message").getAsInt());
            if (p == null) throw new Fail(404, json("detail", "Not found."));
            p.customTypes = r.ints("fd_problem_custom_types");
            for (Integer id : p.customTypes) {
                Store.CustomType c = r.store.customType(id);
                if (c != null && !c.problemTypes.isEmpty()) p.problemType = c.problemTypes.get(0);
            }
            return report(b, r, p);
        });
        b.route("PATCH", "v1/fondue/{id}/update-message/", true, r -> {
            Store.Report p = found(r);
            int orgId = r.body.get("org_id").getAsInt();
            String role = r.store.role(orgId, r.user);
            if (!"admin".equals(role) && !"staff".equals(role))
                throw new Fail(403, json("detail", "You do not have permission to perform this action."));
            Store.State s = r.store.state(r.store.org(orgId), r.body.get("org_state_id").getAsInt());
            if (s == null) throw new Fail(400, json("org_state_id", UserRoutes.list("Not a state of this organisation.")));
            p.stateByOrg.put(orgId, s.id);
            p.status = r.s("status") == null ? s.stateType : r.s("status");
            if ("finish".equals(p.status)) p.finishedTimestamp = BackendStub.now();
            Store.Photo ph = addPhotos(b, r, p);
            Store.Event e = new Store.Event();
            e.user = r.user;
            e.name = s.nameTh;
            e.note = ph == null ? null : ph.note;
            e.photo = ph == null ? null : ph.photo;
            e.updatedOn = BackendStub.now();
            p.timeline.add(0, e);
            return page(List.of(report(b, r, p)), 0, "results");
        });
        b.route("POST", "v1/fondue/{id}/change-msg-org2/", true, r -> {
            Store.Report p = found(r);
            int origin = r.body.get("origin_group").getAsInt();
            boolean forward = r.body.has("scenario") && r.body.get("scenario").getAsInt() == 2;
            List<String> names = new ArrayList<>();
            for (Integer org : r.ints("destination_group"))
                if ((!forward || org != origin) && !p.reportedTos.contains(org) && addOrg(r, p, org))
                    names.add(r.store.org(org).name);
            if (forward) {
                p.reportedTos.remove(Integer.valueOf(origin));
                p.stateByOrg.remove(origin);
            }
            Store.Event e = new Store.Event();
            e.user = r.user;
            e.name = forward ? "ส่งต่อ" : "เชิญร่วม";
            e.note = String.join(", ", names);
            e.updatedOn = BackendStub.now();
            p.timeline.add(0, e);
            return new Reply(201, report(b, r, p));
        });
        b.route("GET", "v1/fondue/{id}/v2/comment/", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Store.Comment c : found(r).comments) all.add(comment(b, c));
            return page(all, 0, "results");
        });
        b.route("POST", "v1/fondue/{id}/v2/comment/", true, r -> {
            Store.Comment c = new Store.Comment();
            c.id = r.store.newId();
            c.user = r.user;
            c.comment = r.s("comment");
            c.timestamp = BackendStub.now();
            found(r).comments.add(c);
            return new Reply(201, comment(b, c));
        });
    }

    /** Every report list of the app: filtered by the query, newest first, paged by limit. */
    private static Object list(Req r) {
        List<JsonObject> all = new ArrayList<>();
        Integer org = r.q("fd_reported_tos") != null ? (Integer) r.qInt("fd_reported_tos", 0)
                : r.q("reported_tos") != null ? (Integer) r.qInt("reported_tos", 0) : null;
        List<String> types = r.q("problem_types") == null ? null : Arrays.asList(r.q("problem_types").split(","));
        for (int i = r.store.reports.size() - 1; i >= 0; i--) {
            Store.Report p = r.store.reports.get(i);
            Store.State s = org == null || r.store.org(org) == null || !p.stateByOrg.containsKey(org)
                    ? null : r.store.state(r.store.org(org), p.stateByOrg.get(org));
            String status = s == null ? p.status : s.stateType;
            if ((r.q("id") == null || p.id == r.qInt("id", 0))
                    && (r.q("user__id") == null || p.user == r.qInt("user__id", 0))
                    && (org == null || p.reportedTos.contains(org))
                    && (r.q("state") == null || (s != null && s.id == r.qInt("state", 0)))
                    && (r.q("status") == null || r.q("status").equals("start".equals(status) ? "report" : status))
                    && (types == null || (p.problemType != null && types.contains(String.valueOf(p.problemType))))
                    && (r.q("search") == null || matches(r, p, r.q("search"))))
                all.add(report(r.stub, r, p));
        }
        return page(all, r.qInt("limit", 0), "results");
    }

    private static boolean matches(Req r, Store.Report p, String text) {
        Store.User u = r.store.user(p.user);
        StringBuilder sb = new StringBuilder().append(p.comment).append(' ').append(p.address).append(' ')
                .append(u.firstName).append(' ').append(u.lastName);
        for (Integer id : p.customTypes) {
            Store.CustomType c = r.store.customType(id);
            if (c != null) sb.append(' ').append(c.name);
        }
        for (Integer id : p.reportedTos) sb.append(' ').append(r.store.org(id).name);
        Store.ProblemType t = r.store.problemType(p.problemType);
        if (t != null) sb.append(' ').append(t.name);
        return OrgRoutes.contains(sb.toString(), text);
    }

    /** Reports the message to an organisation, in its first state; false for an unknown one. */
    private static boolean addOrg(Req r, Store.Report p, int orgId) {
        Store.Org o = r.store.org(orgId);
        if (o == null) return false;
        p.reportedTos.add(orgId);
        if (!o.states.isEmpty()) p.stateByOrg.put(orgId, o.states.get(0).id);
        return true;
    }

    /** Stores the uploaded PhotoUploads (newest first); returns the last one, or null. */
    private static Store.Photo addPhotos(BackendStub b, Req r, Store.Report p) {
        Store.Photo last = null;
        if (r.body.has("photos")) for (JsonElement e : r.body.getAsJsonArray("photos")) {
            JsonObject o = e.getAsJsonObject();
            Store.Photo ph = new Store.Photo();
            ph.id = r.store.newId();
            ph.user = r.user;
            ph.status = o.has("status") ? o.get("status").getAsString() : p.status;
            ph.note = o.has("note") ? o.get("note").getAsString() : null;
            ph.photo = o.has("uri") ? b.saveImage(o.get("uri").getAsString()) : null;
            ph.updatedOn = BackendStub.now();
            p.photos.add(0, ph);
            last = ph;
        }
        return last;
    }

    private static Store.Report found(Req r) {
        Store.Report p = r.store.report(r.id("id"));
        if (p == null) throw new Fail(404, json("detail", "Not found."));
        return p;
    }

    static JsonObject problemType(BackendStub b, Store.ProblemType p) {
        return json("id", p.id, "name", p.name, "photo", b.abs(p.photo), "index", b.store().problemTypes.indexOf(p));
    }

    /** A report as the app reads it (Result), as seen by the signed-in user. */
    static JsonObject report(BackendStub b, Req r, Store.Report p) {
        Store.User u = r.store.user(p.user);
        List<JsonObject> orgs = new ArrayList<>(), states = new ArrayList<>(), types = new ArrayList<>(), photos = new ArrayList<>();
        for (Integer id : p.reportedTos) {
            Store.Org o = r.store.org(id);
            orgs.add(json("id", o.id, "name", o.name, "photo", b.abs(o.photo)));
            Store.State s = p.stateByOrg.containsKey(id) ? r.store.state(o, p.stateByOrg.get(id)) : null;
            if (s != null) states.add(OrgRoutes.state(s));
        }
        for (Integer id : p.customTypes) {
            Store.CustomType c = r.store.customType(id);
            if (c != null) types.add(OrgRoutes.customType(b, c));
        }
        for (Store.Photo ph : p.photos) {
            String url = b.abs(ph.photo);
            Store.User pu = r.store.user(ph.user);
            photos.add(json("id", ph.id, "photo", url, "thumbnail", OrgRoutes.thumbnail(url), "note", ph.note,
                    "status", ph.status, "updated_on", ph.updatedOn, "user", UserRoutes.user(b, pu),
                    "fondue_user", UserRoutes.fondueUser(b, pu)));
        }
        return json("id", p.id, "name", p.name, "comment", p.comment, "address", p.address, "coords", List.of(p.lon, p.lat),
                "status", p.status, "timestamp", p.timestamp, "finished_timestamp", p.finishedTimestamp,
                "problem_type", p.problemType,
                "user", UserRoutes.user(b, u), "fondue_user", UserRoutes.fondueUser(b, u),
                "fd_reported_tos", BackendStub.array(orgs), "state", BackendStub.array(states),
                "status_staff", p.reportedTos.isEmpty() ? null : r.store.role(p.reportedTos.get(0), r.user),
                "problem_types_custom", BackendStub.array(types), "photos", BackendStub.array(photos));
    }

    private static JsonObject comment(BackendStub b, Store.Comment c) {
        return json("id", c.id, "comment", c.comment, "timestamp", c.timestamp, "user", UserRoutes.user(b, b.store().user(c.user)));
    }
}
