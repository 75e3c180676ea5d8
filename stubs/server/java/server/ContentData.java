/*
 * The data behind the stand-in content server (see ContentServer): the records of
 * server/content.json and the bytes of the files under server/files/, both loaded from the
 * classpath and checked once at start. Every answer is worked out from these records.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ContentData {
    static final String DATA_FILE = "/server/content.json";
    static final String FILES_DIR = "/server/files/";
    /** The only time form the app reads, e.g. 2013-05-20T10:30:00. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    // Records of content.json. Field names are the JSON keys, as the app's models spell them.
    static final class Packet { int Id; String Name; String Time; int AdminId; int TagId; }
    /** Cover and Pdf name the shipped files that FaceUrl and PDFUrl serve; they are not sent. */
    static final class Book {
        int Id; String Name; String Author; String FaceUrl; String PDFUrl; String Time; int AdminId;
        String TagString; String Cover; String Pdf;
    }
    static final class PacketBook { int Id; int PacketId; int BookId; }
    static final class Teacher { int Id; String Name; }
    /** Teachers holds teacher ids; the answer carries the teacher records. */
    static final class Course {
        int Id; String Name; Number Price; Number ShowPrice; List<Integer> Teachers;
        JsonElement Auditions; String EndDate; Number ClassNum;
    }
    static final class App { String Name; String DownloadUrl; }

    /** Classification id ("1", "2") and skill label id ("3".."6") to their names. */
    Map<String, String> classifications;
    Map<String, String> skills;
    List<Packet> packets;
    List<Book> books;
    List<PacketBook> packetBooks;
    List<Teacher> teachers;
    List<Course> liveclass;
    List<Course> liveDiscount;
    List<App> moreApps;

    /** URL path of each book's cover and PDF, e.g. "/files/cover1.png", to its bytes. */
    transient Map<String, byte[]> files;

    static ContentData load(Gson gson) throws IOException {
        ContentData d;
        try (InputStream in = open(DATA_FILE)) {
            d = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ContentData.class);
        }
        d.check();
        d.files = new HashMap<>();
        Map<String, byte[]> shipped = new HashMap<>();
        for (Book b : d.books) {
            d.addFile(b.FaceUrl, b.Cover, shipped);
            d.addFile(b.PDFUrl, b.Pdf, shipped);
        }
        return d;
    }

    // ---- the queries the server answers ----

    /** Packets of one classification, highest Id first. */
    List<Map<String, Object>> packetsOf(int tagId) {
        List<Map<String, Object>> out = new ArrayList<>();
        packets.stream().filter(p -> p.TagId == tagId)
                .sorted(Comparator.comparingInt((Packet p) -> p.Id).reversed())
                .forEach(p -> out.add(map("Id", p.Id, "Name", p.Name, "Time", p.Time,
                        "AdminId", p.AdminId, "TagId", p.TagId)));
        return out;
    }

    /** The book links of a packet, in link Id order; null for an unknown packet. */
    List<Map<String, Object>> linksOf(int packetId) {
        if (packets.stream().noneMatch(p -> p.Id == packetId)) return null;
        List<Map<String, Object>> out = new ArrayList<>();
        packetBooks.stream().filter(l -> l.PacketId == packetId)
                .sorted(Comparator.comparingInt((PacketBook l) -> l.Id))
                .forEach(l -> out.add(map("Id", l.Id, "PacketId", l.PacketId, "BookId", l.BookId)));
        return out;
    }

    /** One book as the app reads it; null for an unknown id. */
    Map<String, Object> book(int id) {
        return books.stream().filter(b -> b.Id == id).findFirst().map(ContentData::bookJson).orElse(null);
    }

    /** The books tagged "classifi|label", highest Id first, as the tabs order them. */
    List<Map<String, Object>> booksOf(int classifi, int label) {
        String tag = classifi + "|" + label;
        List<Map<String, Object>> out = new ArrayList<>();
        books.stream().filter(b -> b.TagString.equals(tag))
                .sorted(Comparator.comparingInt((Book b) -> b.Id).reversed())
                .forEach(b -> out.add(bookJson(b)));
        return out;
    }

    /**
     * The subscription courses: one per classification and skill, numbered from 1 in that order
     * (1-4: classification 1 with skills 3-6, 5-8: classification 2), each with the Id of the
     * newest (highest Id) book of its TagString, or 0 when it has none.
     */
    List<Map<String, Object>> subscribeCourses() {
        List<Map<String, Object>> out = new ArrayList<>();
        int id = 0;
        for (Map.Entry<Integer, String> c : byId(classifications).entrySet()) {
            for (Map.Entry<Integer, String> s : byId(skills).entrySet()) {
                String tag = c.getKey() + "|" + s.getKey();
                int newest = books.stream().filter(b -> b.TagString.equals(tag))
                        .mapToInt(b -> b.Id).max().orElse(0);
                out.add(map("Id", ++id, "Name", c.getValue() + s.getValue(), "BookId", newest));
            }
        }
        return out;
    }

    /** A sign-up course list ("liveclass" or "liveDiscount"), in data order; null if no such list. */
    List<Map<String, Object>> courseList(String name) {
        List<Course> list = "liveclass".equals(name) ? liveclass : "liveDiscount".equals(name) ? liveDiscount : null;
        if (list == null) return null;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Course c : list) {
            List<Map<String, Object>> ts = new ArrayList<>();
            for (int t : c.Teachers) ts.add(map("Id", t, "Name", teacher(t).Name));
            out.add(map("Id", c.Id, "Name", c.Name, "Price", c.Price, "ShowPrice", c.ShowPrice,
                    "Teachers", ts, "Auditions", c.Auditions, "EndDate", c.EndDate, "ClassNum", c.ClassNum));
        }
        return out;
    }

    /** True when a sign-up course with this id is in either list. */
    boolean isCourse(int id) {
        return liveclass.stream().anyMatch(c -> c.Id == id) || liveDiscount.stream().anyMatch(c -> c.Id == id);
    }

    List<Map<String, Object>> apps() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (App a : moreApps) out.add(map("Name", a.Name, "DownloadUrl", a.DownloadUrl));
        return out;
    }

    /** The path part of an absolute http URL, e.g. "/files/book 9.pdf" (spaces kept as is). */
    static String urlPath(String url) {
        if (!url.startsWith("http://")) throw new IllegalStateException("not an http URL: " + url);
        int slash = url.indexOf('/', "http://".length());
        if (slash < 0) throw new IllegalStateException("URL without a path: " + url);
        return url.substring(slash);
    }

    // ---- loading and checks ----

    private static Map<String, Object> bookJson(Book b) {
        return map("Id", b.Id, "Name", b.Name, "Author", b.Author, "FaceUrl", b.FaceUrl, "PDFUrl", b.PDFUrl,
                "Time", b.Time, "AdminId", b.AdminId, "TagString", b.TagString);
    }

    private Teacher teacher(int id) {
        return teachers.stream().filter(t -> t.Id == id).findFirst().orElseThrow();
    }

    private void addFile(String url, String shippedName, Map<String, byte[]> shipped) throws IOException {
        String path = urlPath(url);
        if (!path.startsWith("/files/") || files.containsKey(path))
            throw new IllegalStateException("each book needs its own /files/ URL: " + url);
        byte[] bytes = shipped.get(shippedName);
        if (bytes == null) {
            try (InputStream in = open(FILES_DIR + shippedName)) {
                bytes = in.readAllBytes();
            }
            shipped.put(shippedName, bytes);
        }
        files.put(path, bytes);
    }

    private static InputStream open(String resource) throws IOException {
        InputStream in = ContentData.class.getResourceAsStream(resource);
        if (in == null) throw new IOException("missing resource " + resource);
        return in;
    }

    private void check() {
        need(classifications != null && skills != null && packets != null && books != null && packetBooks != null
                && teachers != null && liveclass != null && liveDiscount != null && moreApps != null,
                "content.json lacks a section");
        byId(classifications);
        byId(skills);
        Set<Integer> packetIds = new HashSet<>(), bookIds = new HashSet<>(), ids = new HashSet<>();
        for (Packet p : packets) {
            need(packetIds.add(p.Id) && p.Name != null && classifications.containsKey(String.valueOf(p.TagId)),
                    "bad packet " + p.Id);
            time(p.Time);
        }
        for (Book b : books) {
            need(bookIds.add(b.Id) && b.Name != null && b.Author != null && b.FaceUrl != null && b.PDFUrl != null
                    && b.Cover != null && b.Pdf != null && b.TagString != null, "bad book " + b.Id);
            String[] tag = b.TagString.split("\\|", -1);
            need(tag.length == 2 && classifications.containsKey(tag[0]) && skills.containsKey(tag[1]),
                    "bad TagString of book " + b.Id);
            time(b.Time);
        }
        for (PacketBook l : packetBooks)
            need(ids.add(l.Id) && packetIds.contains(l.PacketId) && bookIds.contains(l.BookId), "bad link " + l.Id);
        Set<Integer> teacherIds = new HashSet<>(), courseIds = new HashSet<>();
        for (Teacher t : teachers) need(teacherIds.add(t.Id) && t.Name != null, "bad teacher " + t.Id);
        for (List<Course> list : List.of(liveclass, liveDiscount)) {
            for (Course c : list) {
                need(courseIds.add(c.Id) && c.Name != null && !c.Name.contains("|") && c.Price != null
                        && c.ShowPrice != null && c.ClassNum != null && c.Teachers != null
                        && teacherIds.containsAll(c.Teachers), "bad course " + c.Id);
                time(c.EndDate);
            }
        }
        for (App a : moreApps) need(a.Name != null && a.DownloadUrl != null, "bad app " + a.Name);
    }

    private static TreeMap<Integer, String> byId(Map<String, String> names) {
        TreeMap<Integer, String> out = new TreeMap<>();
        names.forEach((k, v) -> out.put(Integer.valueOf(k), v));
        return out;
    }

    private static void time(String s) {
        try {
            LocalDateTime.parse(String.valueOf(s), TIME);
        } catch (DateTimeParseException e) {
            throw new IllegalStateException("time not in yyyy-MM-ddTHH:mm:ss form: " + s);
        }
    }

    private static void need(boolean ok, String what) {
        if (!ok) throw new IllegalStateException("content.json: " + what);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
