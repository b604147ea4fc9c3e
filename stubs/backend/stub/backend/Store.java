// Stands in for the app's REST backend (and its QR / identity service): the in-memory store behind
// BackendStub. A small working replacement, not the real server. Tests read these plain fields.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    public static final class User {
        public int id;
        public String username, password, firstName, lastName, email, phone, regisBy;
        /** Social sign-in key ("facebook:<id>" / "google:<id>"), null for username users. */
        public String social;
        /** Profile image URL (the "fondue user" photo); gravatar is the same URL once set. */
        public String photo, gravatar;
        /** Answer of check_take_gallery. */
        public boolean takeGallery = true;
    }

    public static final class ProblemType {
        public int id;
        public String name, photo;
    }

    public static final class OrgType {
        public int id;
        public String name;
    }

    public static final class State {
        public int id, group, stateOrder;
        public String nameTh, stateType;
    }

    public static final class CustomType {
        public int id, org;
        public String name;
        public List<Integer> problemTypes = new ArrayList<>();
    }

    public static final class Member {
        public int user;
        public String role;
        /** Custom problem type ids this member is notified about. */
        public List<Integer> notify = new ArrayList<>();
    }

    public static final class Org {
        public int id;
        public String name, address, tel, photo, privacy;
        public double lat, lon, radiusKm;
        public List<String> tags = new ArrayList<>();
        public Integer type;
        public boolean assignByAdmin;
        public String created;
        public List<Member> members = new ArrayList<>();
        public List<State> states = new ArrayList<>();
    }

    public static final class Qr {
        public String uuid, typeQr, title, desc, hashtag, content, photo;
        public int group;
        public Integer problemType, typeFrame;
    }

    /** One photo record of a report: the filing photo and every state change. photo may be null. */
    public static final class Photo {
        public int id, user;
        public String photo, note, status, updatedOn;
    }

    /** One timeline entry (newest first in the report). */
    public static final class Event {
        public int user;
        public String name, note, photo, updatedOn;
    }

    public static final class Comment {
        public int id, user;
        public String comment, timestamp;
    }

    public static final class Report {
        public int id, user;
        public String name, comment, address, status, timestamp, finishedTimestamp;
        public Integer problemType;
        public double lon, lat;
        public List<Integer> customTypes = new ArrayList<>();
        /** Organisations it is reported to, in order. */
        public List<Integer> reportedTos = new ArrayList<>();
        /** Current state id per organisation id. */
        public Map<Integer, Integer> stateByOrg = new LinkedHashMap<>();
        /** Newest first. */
        public List<Photo> photos = new ArrayList<>();
        public List<Event> timeline = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static final class Media {
        public final String type;
        public final byte[] bytes;

        Media(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public final List<User> users = new ArrayList<>();
    public final List<ProblemType> problemTypes = new ArrayList<>();
    public final List<OrgType> orgTypes = new ArrayList<>();
    public final List<Org> orgs = new ArrayList<>();
    public final List<CustomType> customTypes = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Qr> qrs = new ArrayList<>();
    /** Stored images by name, served at media/<name>. */
    public final Map<String, Media> media = new LinkedHashMap<>();
    /** name_th and state_type of the states each new organisation starts with, in state_order. */
    JsonArray defaultStates;
    private int nextId = 1;

    int newId() {
        return nextId++;
    }

    /** The start data: base problem types (with a generated solid PNG each) and organisation types. */
    void load() {
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("start-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("problem_types")) {
            JsonObject o = e.getAsJsonObject();
            ProblemType p = new ProblemType();
            p.id = o.get("id").getAsInt();
            p.name = o.get("name").getAsString();
            String name = "problem-" + p.id + ".png";
            media.put(name, new Media("image/png", Images.solid(Integer.parseInt(o.get("color").getAsString(), 16))));
            p.photo = "media/" + name;
            problemTypes.add(p);
        }
        for (JsonElement e : data.getAsJsonArray("org_types")) {
            OrgType t = new OrgType();
            t.id = e.getAsJsonObject().get("id").getAsInt();
            t.name = e.getAsJsonObject().get("name").getAsString();
            orgTypes.add(t);
        }
        defaultStates = data.getAsJsonArray("default_states");
        media.put("avatar.png", new Media("image/png", Images.solid(0x9E9E9E)));
    }

    /** Adds a user (registration, social sign-in, or a test's own setup). */
    public User addUser(String username, String password, String firstName, String lastName) {
        User u = new User();
        u.id = newId();
        u.username = username;
        u.password = password;
        u.firstName = firstName;
        u.lastName = lastName;
        // like a gravatar, every user has an avatar: a plain one until a photo is uploaded
        u.gravatar = "media/avatar.png";
        users.add(u);
        return u;
    }

    public User user(String username) {
        for (User u : users) if (u.username.equals(username)) return u;
        return null;
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public Org org(int id) {
        for (Org o : orgs) if (o.id == id) return o;
        return null;
    }

    public Report report(int id) {
        for (Report r : reports) if (r.id == id) return r;
        return null;
    }

    public ProblemType problemType(Integer id) {
        for (ProblemType p : problemTypes) if (id != null && p.id == id) return p;
        return null;
    }

    public CustomType customType(int id) {
        for (CustomType c : customTypes) if (c.id == id) return c;
        return null;
    }

    public State state(Org o, int id) {
        for (State s : o.states) if (s.id == id) return s;
        return null;
    }

    public Member member(Org o, int user) {
        for (Member m : o.members) if (m.user == user) return m;
        return null;
    }

    /** The user's role in the organisation, or null. */
    public String role(int org, int user) {
        Org o = org(org);
        Member m = o == null ? null : member(o, user);
        return m == null ? null : m.role;
    }
}
