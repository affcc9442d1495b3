package net;

import com.tormero.drumpad.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's client of its store server: the signed-in account (userId above 0, coins, flagged)
 * and the sound pack catalogue. Requests are form posts or GETs answered with JSON; the server
 * address is the system property "store.server", read by init().
 */
public class ApiClient {

    private static final String DEFAULT_SERVER = "https://api.store.example";

    /**
     * Read by init(); URLs built before init() use the default server.
     */
    private static String server = DEFAULT_SERVER;

    public static int userId;
    public static int coins;
    public static boolean flagged;

    /**
     * Kept after a successful sign in and sent by credentials() with every account request. Before
     * any sign in, both encode as empty strings.
     */
    private static String email;
    private static String password;

    public static void init() {
        server = System.getProperty("store.server", DEFAULT_SERVER);
    }

    public static void login(String email, String password) {
        signIn("/login", email, password);
    }

    public static void register(String email, String password) {
        signIn("/register", email, password);
    }

    /**
     * On failure userId and coins go to 0, but flagged and the stored email and password keep
     * their previous values.
     */
    private static void signIn(String path, String mail, String pass) {
        JSONObject reply = request(path, "email=" + encode(mail) + "&password=" + encode(pass));
        // A reply with no status reads as -1 and counts as failure.
        if (reply != null && reply.optInt("status", -1) == 0) {
            email = mail;
            password = pass;
            readAccount(reply);
        } else {
            userId = 0;
            coins = 0;
        }
    }

    private static void readAccount(JSONObject account) {
        // optInt gives 0 for a missing key, so a reply without id leaves userId at 0, the
        // signed-out value.
        userId = account.optInt("id");
        coins = account.optInt("coins");
        flagged = account.optBoolean("flagged");
    }

    private static String credentials() {
        return "email=" + encode(email) + "&password=" + encode(password);
    }

    /**
     * A page of packs, newest first: offset -1 starts at the newest, any other offset at the pack
     * with that id or the next older one. Null when the server can't be reached.
     */
    public static SoundPack[] listPacks(int offset) {
        JSONObject reply = request("/packs?offset=" + offset + "&count=" + AppConstants.PAGE_SIZE, null);
        if (reply == null) {
            return null;
        }
        JSONArray list = reply.optJSONArray("packs");
        // A reply without a packs array gives an empty array, so null means only that the server
        // was unreachable.
        SoundPack[] packs = new SoundPack[list == null ? 0 : list.length()];
        for (int i = 0; i < packs.length; i++) {
            // Every entry must be a JSON object, since item is used without a null check.
            JSONObject item = list.optJSONObject(i);
            SoundPack pack = new SoundPack();
            pack.id = item.optInt("id");
            pack.fileName = item.optString("fileName");
            pack.name = item.optString("name");
            pack.genre = item.optString("genre");
            pack.description = item.optString("description");
            pack.price = item.optInt("price");
            packs[i] = pack;
        }
        return packs;
    }

    /**
     * Pays price coins from the signed-in account: 0 when bought, 1 when the coins are not
     * enough, anything else on failure.
     */
    public static int purchase(int price) {
        JSONObject reply = request("/purchase", credentials() + "&price=" + price);
        if (reply == null) {
            // -1 is kept apart from 0, bought, and 1, not enough coins.
            return -1;
        }
        int status = reply.optInt("status", -1);
        if (status == 0) {
            readAccount(reply);
        }
        return status;
    }

    public static void refreshAccount() {
        JSONObject reply = request("/account", credentials());
        if (reply != null && reply.optInt("status", -1) == 0) {
            readAccount(reply);
        }
    }

    public static void recharge(int coin) {
        JSONObject reply = request("/recharge", credentials() + "&coin=" + coin);
        if (reply != null && reply.optInt("status", -1) == 0) {
            readAccount(reply);
        }
    }

    public static String packUrl(SoundPack pack) {
        return server + "/files/" + pack.id;
    }

    public static String coverUrl(SoundPack pack) {
        return server + "/covers/" + pack.id;
    }

    public static String previewUrl(SoundPack pack) {
        return server + "/previews/" + pack.id;
    }

    private static String encode(String value) {
        try {
            // Null is sent as an empty value.
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * GETs path, or posts form to it when form is not null; null when there is no JSON reply.
     */
    private static JSONObject request(String path, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setConnectTimeout(AppConstants.TIMEOUT_SECONDS * 1000);
            connection.setReadTimeout(AppConstants.TIMEOUT_SECONDS * 1000);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("utf-8"));
                out.close();
            }
            // Error responses still have their body read, so a JSON error status reaches the
            // caller. A missing body leaves the text empty, the parse throws and the result is
            // null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while (in != null && (count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            return new JSONObject(body.toString("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including a failed parse.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
