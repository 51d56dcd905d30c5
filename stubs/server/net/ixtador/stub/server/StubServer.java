/*
 * Stand-in for the file-hosting server the app talks to (the API behind net.ixtador.server.ServerApi).
 * It listens over HTTP on 127.0.0.1, keeps everything in memory and does the real work: accounts
 * with passwords and one token each, a folder tree per account with files and their bytes, upload
 * and download URLs on this same server, settings, the IP whitelist, premium tariffs and purchases.
 *
 * Answers are JSON with "status" (200 = OK) and "details"; a missing, unknown or expired token
 * answers HTTP 401. Run by itself: StubServer.main starts on port 8089 with the accounts given as
 * "email:password" arguments, or, with no arguments, those in stubs/server/seed.txt (one a line).
 *
 * Test API: start(port) (0 = any free port) / stop(), getBaseUrl(), addAccount(email, password),
 * getAccount(email), expireSession(email), addTariff(..). Per account (Account): fields email,
 * token, rootId, password, premium, premiumEnd, storageTotal, trafficTotal, trafficLeft,
 * downloadDelay; methods addFolder, addFile, find(name) (a Node: id, file, name, parentId, created,
 * bytes, downloads), list(folderId), getProperty/setProperty, addIp/getIps.
 */
package net.ixtador.stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int DEFAULT_PORT = 8089;
    public static final long DEFAULT_STORAGE_TOTAL = 10L * 1024 * 1024 * 1024;
    public static final long DEFAULT_TRAFFIC_TOTAL = 10L * 1024 * 1024 * 1024;
    public static final int MAX_COPIES = 5;
    public static final String[] SETTING_FLAGS = {"subscription_bandwidth_auto_renew", "subscription_renew",
            "notice_termination_on_file_storage", "notice_files_deletion", "enable_copy_to_my_files"};
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<Map<String, Object>> tariffs = new ArrayList<>();
    private HttpServer httpServer;
    private ExecutorService executor;
    private String baseUrl;
    private long nextId = 1;
    private long lastCreated;

    public static void main(String[] args) throws IOException, InterruptedException {
        List<String> seeds = new ArrayList<>(Arrays.asList(args));
        Path seedFile = Paths.get("stubs/server/seed.txt");
        if (seeds.isEmpty() && Files.exists(seedFile)) {
            seeds.addAll(Files.readAllLines(seedFile));
        }
        StubServer server = new StubServer().start(DEFAULT_PORT);
        for (String seed : seeds) {
            int colon = seed.indexOf(':');
            if (colon > 0) {
                server.addAccount(seed.substring(0, colon).trim(), seed.substring(colon + 1).trim());
            }
        }
        System.out.println("File-hosting stand-in on " + server.getBaseUrl() + " with " + server.accounts.keySet());
        // The dispatcher threads are daemons, so the main thread keeps the process alive.
        Thread.currentThread().join();
    }

    public StubServer start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::handle);
        httpServer.start();
        baseUrl = "http://localhost:" + httpServer.getAddress().getPort() + "/";
        return this;
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /** "http://localhost:PORT/", the base of every URL the server hands out. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized Account addAccount(String email, String password) {
        Account account = new Account(email, password);
        accounts.put(email.toLowerCase(Locale.ROOT), account);
        return account;
    }

    public synchronized Account getAccount(String email) {
        return accounts.get(email.toLowerCase(Locale.ROOT));
    }

    /** The account's token answers 401; signing in again gives the account a new token. */
    public synchronized void expireSession(String email) {
        getAccount(email).expired = true;
    }

    /** Adds a tariff to google/premium_tariffs; bandwidth and storage in bytes, 0 = unlimited. */
    public synchronized void addTariff(String sku, int dayCount, long bandwidth, long storage, float amount, String currency) {
        tariffs.add(map("sku", sku, "day_count", dayCount, "bandwidth", bandwidth, "storage", storage,
                "amount", amount, "currency", currency));
    }

    /**
     * A file or a folder of one account, read by tests through its fields. For a file, parentId is
     * its folder; the root folder's is null. A folder has no bytes.
     */
    public static final class Node {
        public final String id;
        public final boolean file;
        public volatile String name;
        public volatile String parentId;
        public final long created;
        public final byte[] bytes;
        final String md5;
        public volatile int downloads;

        Node(String id, boolean file, String name, String parentId, long created, byte[] bytes) {
            this.id = id;
            this.file = file;
            this.name = name;
            this.parentId = parentId;
            this.created = created;
            this.bytes = bytes;
            this.md5 = bytes == null ? null : md5(bytes);
        }
    }

    /**
     * One account's state. Tests read and set the plain values through the fields; the methods
     * lock the whole server, as the request handler does.
     */
    public final class Account {
        public final String email;
        public volatile String token = newKey();
        public final String rootId;
        public volatile String password;
        public volatile boolean premium;
        /** Milliseconds since the epoch, 0 = none. */
        public volatile long premiumEnd;
        public volatile long storageTotal = DEFAULT_STORAGE_TOTAL;
        public volatile long trafficTotal = DEFAULT_TRAFFIC_TOTAL;
        public volatile long trafficLeft = DEFAULT_TRAFFIC_TOTAL;
        /** Seconds that file/download answers as "delay". */
        public volatile long downloadDelay;
        volatile boolean expired;
        final Map<String, String> properties = new LinkedHashMap<>();
        final Map<Long, String> ips = new LinkedHashMap<>();
        final Map<String, Node> nodes = new LinkedHashMap<>();

        Account(String email, String password) {
            this.email = email;
            this.password = password;
            for (String flag : SETTING_FLAGS) {
                properties.put(flag, "false");
            }
            rootId = newNode(false, "", null, null).id;
        }

        /** A settings flag ("true"/"false"), or the last "change_email" asked for. */
        public String getProperty(String name) {
            synchronized (StubServer.this) {
                return properties.get(name);
            }
        }

        public void setProperty(String name, String value) {
            synchronized (StubServer.this) {
                properties.put(name, value);
            }
        }

        public long addIp(String ip) {
            synchronized (StubServer.this) {
                long id = nextId++;
                ips.put(id, ip);
                return id;
            }
        }

        public List<String> getIps() {
            synchronized (StubServer.this) {
                return new ArrayList<>(ips.values());
            }
        }

        /** Returns the new folder's id; parentId null means the root folder. */
        public String addFolder(String parentId, String name) {
            synchronized (StubServer.this) {
                return newNode(false, name, parentId == null ? rootId : parentId, null).id;
            }
        }

        /** Returns the new file's id; folderId null means the root folder. */
        public String addFile(String folderId, String name, byte[] bytes) {
            synchronized (StubServer.this) {
                return newNode(true, name, folderId == null ? rootId : folderId, bytes).id;
            }
        }

        /** The first file or folder with this name, or null. */
        public Node find(String name) {
            synchronized (StubServer.this) {
                for (Node node : nodes.values()) {
                    if (!node.id.equals(rootId) && node.name.equals(name)) {
                        return node;
                    }
                }
                return null;
            }
        }

        /** Names of a folder's subfolders, then of its files, each group by name. */
        public List<String> list(String folderId) {
            synchronized (StubServer.this) {
                List<String> names = new ArrayList<>();
                for (Node node : children(folderId, false, null, "name", "ASC")) {
                    names.add(node.name);
                }
                for (Node node : children(folderId, true, null, "name", "ASC")) {
                    names.add(node.name);
                }
                return names;
            }
        }

        Node newNode(boolean file, String name, String parentId, byte[] bytes) {
            lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
            Node node = new Node(String.valueOf(nextId++), file, name, parentId, lastCreated, bytes);
            nodes.put(node.id, node);
            return node;
        }

        Node folder(String id) {
            Node node = nodes.get(id == null || id.isEmpty() ? rootId : id);
            return node != null && !node.file ? node : null;
        }

        Node file(String id) {
            Node node = id == null ? null : nodes.get(id);
            return node != null && node.file ? node : null;
        }

        List<Node> children(String folderId, boolean files, String filter, String sortColumn, String sortDirection) {
            List<Node> result = new ArrayList<>();
            for (Node node : nodes.values()) {
                if (node.file == files && folderId.equals(node.parentId) && (filter == null
                        || node.name.toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT)))) {
                    result.add(node);
                }
            }
            Comparator<Node> order = Comparator.comparing(node -> node.name.toLowerCase(Locale.ROOT));
            if ("created".equals(sortColumn)) {
                order = Comparator.comparingLong(node -> node.created);
            } else if ("size".equals(sortColumn)) {
                order = Comparator.comparingLong(node -> node.bytes.length);
            } else if ("nb_downloads".equals(sortColumn)) {
                order = Comparator.comparingInt(node -> node.downloads);
            }
            result.sort("DESC".equalsIgnoreCase(sortDirection) ? order.reversed() : order);
            return result;
        }

        /** True when the folder is inside ancestorId, or is it. */
        boolean isInside(String folderId, String ancestorId) {
            for (Node node = nodes.get(folderId); node != null; node = nodes.get(node.parentId)) {
                if (node.id.equals(ancestorId)) {
                    return true;
                }
            }
            return false;
        }

        int copies(String md5) {
            int count = 0;
            for (Node node : nodes.values()) {
                if (node.file && node.md5.equalsIgnoreCase(md5)) {
                    count++;
                }
            }
            return count;
        }

        long storageUsed() {
            long used = 0;
            for (Node node : nodes.values()) {
                used += node.file ? node.bytes.length : 0;
            }
            return used;
        }

        void delete(Node node) {
            for (Node child : new ArrayList<>(nodes.values())) {
                if (node.id.equals(child.parentId)) {
                    delete(child);
                }
            }
            nodes.remove(node.id);
        }

        void copyFolder(Node folder, String destId) {
            Node copy = newNode(false, folder.name, destId, null);
            for (Node child : new ArrayList<>(nodes.values())) {
                if (folder.id.equals(child.parentId)) {
                    if (child.file) {
                        newNode(true, child.name, copy.id, child.bytes);
                    } else {
                        copyFolder(child, copy.id);
                    }
                }
            }
        }
    }

    private static final class Upload {
        final Account account;
        final String folderId;
        final String name;

        Upload(Account account, String folderId, String name) {
            this.account = account;
            this.folderId = folderId;
            this.name = name;
        }
    }

    // ---------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                if (path.startsWith("/download/")) {
                    serveDownload(exchange, path.substring("/download/".length()));
                } else if (path.startsWith("/upload/")) {
                    receiveUpload(exchange, path.substring("/upload/".length()), body);
                } else if (path.equals("/user/login")) {
                    send(exchange, 200, login(query.get("login"), query.get("password")));
                } else {
                    Account account = null;
                    for (Account candidate : accounts.values()) {
                        if (candidate.token.equals(query.get("token")) && !candidate.expired) {
                            account = candidate;
                        }
                    }
                    if (account == null) {
                        send(exchange, 401, error(401, "Session expired"));
                        return;
                    }
                    Map<String, Object> answer = api(account, path.substring(1), query);
                    send(exchange, answer == null ? 404 : 200, answer == null ? error(404, "Unknown method") : answer);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> login(String email, String password) {
        Account account = email == null ? null : accounts.get(email.toLowerCase(Locale.ROOT));
        if (account == null || !account.password.equals(password)) {
            return error(400, "Wrong login or password");
        }
        if (account.expired) {
            account.token = newKey();
            account.expired = false;
        }
        return userInfo(account);
    }

    private Map<String, Object> userInfo(Account account) {
        long storageLeft = Math.max(0, account.storageTotal - account.storageUsed());
        return ok("token", account.token, "email", account.email, "is_premium", isPremium(account),
                "premium_end", account.premiumEnd, "storage_total", String.valueOf(account.storageTotal),
                "storage_left", String.valueOf(storageLeft), "traffic_total", account.trafficTotal,
                "traffic_left", account.trafficLeft);
    }

    private static boolean isPremium(Account account) {
        return account.premium && (account.premiumEnd == 0 || account.premiumEnd > System.currentTimeMillis());
    }

    private Map<String, Object> api(Account account, String method, Map<String, String> q) {
        switch (method) {
            case "user/info":
                return userInfo(account);
            case "folder/content": {
                Node folder = account.folder(q.get("folder_id"));
                if (folder == null) {
                    return error(404, "Folder not found");
                }
                String filter = q.get("filter") == null || q.get("filter").isEmpty() ? null : q.get("filter");
                List<Node> folders = account.children(folder.id, false, filter, "name", "ASC");
                List<Node> files = account.children(folder.id, true, filter, q.get("sort_column"), q.get("sort_direction"));
                int perPage = q.get("per_page") == null ? 0 : Integer.parseInt(q.get("per_page"));
                if (perPage > 0) {
                    int from = (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * perPage;
                    List<Node> all = new ArrayList<>(folders);
                    all.addAll(files);
                    List<Node> page = all.subList(Math.min(from, all.size()), Math.min(from + perPage, all.size()));
                    folders.retainAll(page);
                    files.retainAll(page);
                }
                Map<String, Object> json = folderJson(folder);
                json.put("folders", toJson(folders));
                json.put("files", toJson(files));
                return ok("folder", json);
            }
            case "folder/create": {
                Node parent = account.folder(q.get("folder_id"));
                if (parent == null) {
                    return error(404, "Folder not found");
                }
                if (isEmpty(q.get("name"))) {
                    return error(400, "Folder name is empty");
                }
                return ok("folder", folderJson(account.newNode(false, q.get("name"), parent.id, null)));
            }
            case "folder/rename":
            case "file/rename": {
                boolean isFile = method.startsWith("file");
                Node node = isFile ? account.file(q.get("file_id")) : account.folder(q.get("folder_id"));
                if (node == null) {
                    return error(404, isFile ? "File not found" : "Folder not found");
                }
                if (isEmpty(q.get("name"))) {
                    return error(400, "Name is empty");
                }
                node.name = q.get("name");
                return isFile ? ok("file", fileJson(node)) : ok("folder", folderJson(node));
            }
            case "file/delete":
            case "folder/delete":
            case "file/move":
            case "folder/move":
            case "file/copy":
            case "folder/copy":
                return batch(account, method, q);
            case "file/search": {
                Node folder = account.folder(q.get("folder_id"));
                List<Map<String, Object>> found = new ArrayList<>();
                String name = q.getOrDefault("name", "").toLowerCase(Locale.ROOT);
                for (Node node : account.nodes.values()) {
                    if (node.file && folder != null && account.isInside(node.parentId, folder.id)
                            && node.name.toLowerCase(Locale.ROOT).contains(name)) {
                        found.add(fileJson(node));
                    }
                }
                return ok("files", found);
            }
            case "file/upload": {
                Node folder = account.folder(q.get("folder_id"));
                if (folder == null) {
                    return error(400, "Folder not found");
                }
                if (isEmpty(q.get("name"))) {
                    return error(400, "Name is empty");
                }
                if (q.get("hash") != null && account.copies(q.get("hash")) >= MAX_COPIES) {
                    return error(403, "Cannot create more than " + MAX_COPIES + " copies of a file");
                }
                String key = newKey();
                uploads.put(key, new Upload(account, folder.id, q.get("name")));
                return ok("url", baseUrl + "upload/" + key);
            }
            case "file/download": {
                Node file = q.get("url") != null ? findByUrl(q.get("url")) : account.file(q.get("file_id"));
                if (file == null) {
                    return error(404, "File not found");
                }
                file.downloads++;
                account.trafficLeft = Math.max(0, account.trafficLeft - file.bytes.length);
                return ok("download_url", baseUrl + "download/" + file.id + "/" + encode(file.name),
                        "delay", account.downloadDelay);
            }
            case "setting/list": {
                List<Map<String, Object>> properties = new ArrayList<>();
                for (Map.Entry<String, String> entry : account.properties.entrySet()) {
                    properties.add(map("property", entry.getKey(), "value", entry.getValue()));
                }
                return ok("email", account.email, "properties", properties);
            }
            case "setting/update": {
                String property = q.get("property");
                String value = q.get("value");
                if ("change_password".equals(property) || "change_email".equals(property)) {
                    if (isEmpty(value)) {
                        return error(400, "Value is empty");
                    }
                    if ("change_password".equals(property)) {
                        account.password = value;
                    } else {
                        // The address changes only once its owner follows the activation link.
                        account.properties.put(property, value);
                    }
                } else if (account.properties.containsKey(property)) {
                    account.properties.put(property, value);
                } else {
                    return error(400, "Unknown property");
                }
                return ok("property", map("property", property, "value", value));
            }
            case "ip/list":
                return ipList(account);
            case "ip/create":
                if (isEmpty(q.get("ip")) || !q.get("ip").matches("(\\d{1,3}\\.){3}\\d{1,3}|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
                    return error(400, "Wrong IP address");
                }
                account.addIp(q.get("ip"));
                return ipList(account);
            case "ip/delete": {
                String id = q.get("ip_id");
                List<Map<String, Object>> fails = new ArrayList<>();
                if (id == null || account.ips.remove(Long.parseLong(id)) == null) {
                    fails.add(map("id", id, "error", "IP not found"));
                }
                return ok("fails", fails);
            }
            case "google/premium_tariffs":
                return ok("tariffs", tariffs);
            case "google/purchase":
                for (Map<String, Object> tariff : tariffs) {
                    if (tariff.get("sku").equals(q.get("product_id"))) {
                        account.premium = true;
                        account.premiumEnd = System.currentTimeMillis() + (int) tariff.get("day_count") * DAY_MS;
                        return ok();
                    }
                }
                return error(400, "Unknown product");
            default:
                return null;
        }
    }

    /** Comma-joined ids in file_id or folder_id; each one that cannot be done goes to "fails". */
    private Map<String, Object> batch(Account account, String method, Map<String, String> q) {
        boolean isFile = method.startsWith("file");
        String action = method.substring(method.indexOf('/') + 1);
        Node dest = null;
        List<Map<String, Object>> fails = new ArrayList<>();
        if (!action.equals("delete")) {
            dest = account.folder(q.get("folder_id_dest"));
            if (dest == null || isEmpty(q.get("folder_id_dest"))) {
                return error(404, "Destination folder not found");
            }
        }
        String ids = q.get(isFile ? "file_id" : "folder_id");
        for (String id : isEmpty(ids) ? new String[0] : ids.split(",")) {
            Node node = isFile ? account.file(id.trim()) : account.nodes.get(id.trim());
            if (node == null || node.file != isFile || node.id.equals(account.rootId)) {
                fails.add(map("id", id, "error", isFile ? "File not found" : "Folder not found"));
            } else if (!isFile && dest != null && account.isInside(dest.id, node.id)) {
                fails.add(map("id", id, "error", "Cannot put a folder inside itself"));
            } else if (isFile && action.equals("copy") && account.copies(node.md5) >= MAX_COPIES) {
                fails.add(map("id", id, "error", "Cannot create more than " + MAX_COPIES + " copies of a file"));
            } else if (action.equals("delete")) {
                account.delete(node);
            } else if (action.equals("move")) {
                node.parentId = dest.id;
            } else if (isFile) {
                account.newNode(true, node.name, dest.id, node.bytes);
            } else {
                account.copyFolder(node, dest.id);
            }
        }
        return ok("fails", fails);
    }

    private Map<String, Object> ipList(Account account) {
        List<Map<String, Object>> ips = new ArrayList<>();
        for (Map.Entry<Long, String> entry : account.ips.entrySet()) {
            ips.add(map("id", entry.getKey(), "ip", entry.getValue()));
        }
        return ok("ips", ips);
    }

    /**
     * A multipart POST whose part "file" holds the bytes of a file announced by file/upload. Bytes
     * that do not fit in the account's storage are refused.
     */
    private void receiveUpload(HttpExchange exchange, String key, byte[] body) throws IOException {
        Upload upload = uploads.remove(key);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        byte[] bytes = boundaryAt < 0 ? null
                : filePart(body, contentType.substring(boundaryAt + 9).replace("\"", "").trim());
        if (upload == null || bytes == null || upload.account.folder(upload.folderId) == null) {
            send(exchange, 404, error(404, "Upload not found"));
            return;
        }
        if (upload.account.storageUsed() + bytes.length > upload.account.storageTotal) {
            send(exchange, 507, error(507, "Not enough storage"));
            return;
        }
        upload.account.newNode(true, upload.name, upload.folderId, bytes);
        send(exchange, 200, ok());
    }

    private void serveDownload(HttpExchange exchange, String rest) throws IOException {
        String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        for (Account account : accounts.values()) {
            Node file = account.file(id);
            if (file != null) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, file.bytes.length == 0 ? -1 : file.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file.bytes);
                }
                return;
            }
        }
        send(exchange, 404, error(404, "File not found"));
    }

    private Node findByUrl(String url) {
        for (Account account : accounts.values()) {
            for (Node node : account.nodes.values()) {
                if (node.file && url.equals(fileUrl(node))) {
                    return node;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------- JSON

    private String fileUrl(Node file) {
        return baseUrl + "f/" + file.id;
    }

    private Map<String, Object> fileJson(Node file) {
        return map("id", file.id, "name", file.name, "folder_id", file.parentId, "created", file.created,
                "size", (long) file.bytes.length, "nb_downloads", file.downloads, "url", fileUrl(file));
    }

    private Map<String, Object> folderJson(Node folder) {
        return map("id", folder.id, "name", folder.name, "parent_folder_id", folder.parentId,
                "url", baseUrl + "d/" + folder.id);
    }

    private List<Map<String, Object>> toJson(List<Node> nodes) {
        List<Map<String, Object>> json = new ArrayList<>();
        for (Node node : nodes) {
            json.add(node.file ? fileJson(node) : folderJson(node));
        }
        return json;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> map = map("status", 200);
        map.putAll(map(keysAndValues));
        return map;
    }

    private static Map<String, Object> error(int status, String details) {
        return map("status", status, "details", details);
    }

    private void send(HttpExchange exchange, int code, Map<String, Object> json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------------------------- helpers

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A random token or upload key. */
    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The content of the multipart part named "file", or null. ISO-8859-1 keeps every byte as one char. */
    static byte[] filePart(byte[] body, String boundary) {
        String data = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        for (int at = data.indexOf(delimiter); at >= 0 && !data.startsWith("--", at + delimiter.length()); ) {
            int headersTo = data.indexOf("\r\n\r\n", at);
            int next = headersTo < 0 ? -1 : data.indexOf(delimiter, headersTo + 4);
            if (next < 0) {
                return null;
            }
            if (data.substring(at, headersTo).contains("name=\"file\"")) {
                return data.substring(headersTo + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next;
        }
        return null;
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
