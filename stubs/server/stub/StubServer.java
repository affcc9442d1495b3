/*
 * Every request goes through the synchronized handle, so the in-memory accounts, orders and verify
 * codes are touched by one request at a time and last only as long as this object. Query and
 * form-body parameters are merged, with the body winning on a repeated key. File paths are read
 * from the data folder, paths under /app/ go to pay and the rest go to store; a null reply becomes
 * 404 with {}, and any exception becomes 500. Tests read back orders and sent codes through order
 * and sentCode.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's store server and the pay SDK's pay server, which are not rebuilt (a
 * game's server and a billing service). One program on 127.0.0.1 answers both:
 * - the store (net.ApiClient): accounts with email and password, a coin balance per account that
 *   purchase lowers (refused below zero) and recharge raises, and the pack catalogue of a data
 *   folder (packs.json; each pack's zip, cover PNG and preview WAV under its file name, or a sound
 *   font file named by "soundFont" that is zipped with a manifest when asked for);
 * - the pay server (app.pay.sdk, com.base.bj.trpayjar): orders created from what is posted (an
 *   incomplete one refused), every order's state unpaid, the bank list (banks.json), verify codes
 *   and union pay (answered unpaid), soft user registration.
 * A run starts it with new StubServer(port, dataDir) (port 0: any free one) and points the app at
 * it with the system properties store.server and trpay.server set to address().
 */
public class StubServer {

    private final HttpServer http;
    private final File data;
    private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private final Map<String, String> verifyCodes = new HashMap<String, String>();
    private final List<String> softUsers = new ArrayList<String>();

    public StubServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The order with this trade number as the pay server received it, or null. */
    public synchronized JSONObject order(String tradeNo) {
        return orders.get(tradeNo);
    }

    /** The code that the last verify code request sent to this phone, as an SMS would show it. */
    public synchronized String sentCode(String phone) {
        return verifyCodes.get(phone);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "utf-8")));
            if (path.startsWith("/files/") || path.startsWith("/covers/") || path.startsWith("/previews/")) {
                serveFile(exchange, path);
            } else if (path.equals("/h5/pay/wxpay.jsp")) {
                send(exchange, 200, "text/html", WXPAY_PAGE.getBytes("utf-8"));
            } else {
                JSONObject reply = path.startsWith("/app/") ? pay(path, params) : store(path, params);
                send(exchange, reply == null ? 404 : 200, "application/json",
                        (reply == null ? "{}" : reply.toString()).getBytes("utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", "{}".getBytes("utf-8"));
        }
    }

    private JSONObject store(String path, Map<String, String> params) throws Exception {
        if (path.equals("/packs")) {
            return new JSONObject().put("packs", listPacks(Integer.parseInt(params.get("offset")),
                    Integer.parseInt(params.get("count"))));
        }
        String email = params.get("email");
        JSONObject account = accounts.get(email);
        if (path.equals("/register")) {
            if (account != null || blank(email) || blank(params.get("password"))) {
                return refused(-1, "账号已存在");
            }
            account = new JSONObject().put("id", accounts.size() + 1).put("password", params.get("password"))
                    .put("coins", 0).put("flagged", false);
            accounts.put(email, account);
            return signedIn(account);
        }
        // Every store path past this point, unknown ones included, first needs a matching email
        // and password; an unknown path with good credentials gives null and so 404.
        if (account == null || !account.getString("password").equals(params.get("password"))) {
            return refused(-1, "邮箱或密码错误");
        }
        if (path.equals("/login") || path.equals("/account")) {
            return signedIn(account);
        } else if (path.equals("/purchase")) {
            int price = Integer.parseInt(params.get("price"));
            if (price < 0) {
                return refused(-1, "价格有误");
            }
            if (account.getInt("coins") < price) {
                return refused(1, "金币不足");
            }
            account.put("coins", account.getInt("coins") - price);
            return signedIn(account);
        } else if (path.equals("/recharge")) {
            account.put("coins", account.getInt("coins") + Math.max(0, Integer.parseInt(params.get("coin"))));
            return signedIn(account);
        }
        return null;
    }

    private static JSONObject signedIn(JSONObject account) throws Exception {
        return new JSONObject().put("status", 0).put("id", account.getInt("id"))
                .put("coins", account.getInt("coins")).put("flagged", account.getBoolean("flagged"));
    }

    private static JSONObject refused(int status, String message) throws Exception {
        return new JSONObject().put("status", status).put("tipMsg", message);
    }

    private JSONArray catalogue() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(data, "packs.json").toPath()), "utf-8"));
    }

    /** Newest first: offset -1 from the newest, otherwise from the pack whose id is at most offset. */
    private JSONArray listPacks(int offset, int count) throws Exception {
        JSONArray all = catalogue();
        List<JSONObject> packs = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject pack = all.getJSONObject(i);
            if (offset < 0 || pack.getInt("id") <= offset) {
                packs.add(pack);
            }
        }
        // Sorted by descending id: with ids 3, 7 and 5, offset 5 and count 1, only 3 and 5 pass
        // the filter and the page holds just pack 5.
        packs.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        JSONArray page = new JSONArray();
        for (int i = 0; i < packs.size() && i < count; i++) {
            JSONObject pack = packs.get(i);
            page.put(new JSONObject().put("id", pack.getInt("id")).put("fileName", pack.getString("fileName"))
                    .put("name", pack.getString("name")).put("genre", pack.getString("genre"))
                    .put("description", pack.getString("description")).put("price", pack.getInt("price")));
        }
        return page;
    }

    private void serveFile(HttpExchange exchange, String path) throws Exception {
        String[] parts = path.split("/");
        JSONArray all = catalogue();
        JSONObject pack = null;
        for (int i = 0; i < all.length(); i++) {
            // The second path segment is compared with the pack id as text, so /covers/7 finds id
            // 7; a path with no id segment, such as /covers/, throws and gives 500.
            if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(parts[2])) {
                pack = all.getJSONObject(i);
            }
        }
        if (pack == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String fileName = pack.getString("fileName");
        File file = new File(data, fileName + (parts[1].equals("files") ? ".zip" : parts[1].equals("covers") ? ".png" : ".wav"));
        if (file.exists()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (parts[1].equals("files") && pack.has("soundFont") && new File(pack.getString("soundFont")).exists()) {
            send(exchange, 200, "application/zip", soundFontZip(new File(pack.getString("soundFont"))));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static byte[] soundFontZip(File font) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("manifest"));
        zip.write(new JSONArray().put(new JSONObject().put("type", 0).put("name", font.getName())).toString().getBytes("utf-8"));
        zip.putNextEntry(new ZipEntry(font.getName()));
        zip.write(Files.readAllBytes(font.toPath()));
        zip.close();
        return bytes.toByteArray();
    }

    private JSONObject pay(String path, Map<String, String> params) throws Exception {
        if (blank(params.get("time")) || blank(params.get("sign"))) {
            return refused(-1, "签名有误");
        }
        if (path.equals("/app/softuser/addSoftUser")) {
            softUsers.add(params.get("deviceid"));
            return new JSONObject().put("status", 1);
        } else if (path.equals("/app/payorder/createOrder")) {
            String tradeNo = params.get("outtradeno");
            if (blank(tradeNo) || blank(params.get("tradename")) || blank(params.get("appkey")) || !isNumber(params.get("amount"))) {
                return refused(-1, "订单参数不全");
            }
            // The stored order keeps every posted field plus trade_state NOTPAY, which nothing
            // here changes, so queryWxOrder always answers NOTPAY.
            orders.put(tradeNo, new JSONObject(params).put("trade_state", "NOTPAY"));
            String orderInfo = "out_trade_no=" + tradeNo + "&subject=" + params.get("tradename") + "&total_amount=" + params.get("amount");
            return new JSONObject().put("status", 1).put("result", new JSONObject().put("orderinfo", orderInfo));
        } else if (path.equals("/app/payorder/queryWxOrder")) {
            JSONObject order = orders.get(params.get("outtradeno"));
            if (order == null) {
                return refused(-1, "订单不存在");
            }
            return new JSONObject().put("status", 1).put("result", new JSONObject().put("trade_state", order.getString("trade_state")));
        } else if (path.equals("/app/payorder/bankList")) {
            JSONArray banks = new JSONArray(new String(Files.readAllBytes(new File(data, "banks.json").toPath()), "utf-8"));
            return new JSONObject().put("status", 1).put("result", new JSONObject().put("banks", banks));
        } else if (path.equals("/app/payorder/sendVerifyCode")) {
            if (blank(params.get("phone"))) {
                return refused(-1, "请输入手机号");
            }
            // The code is six digits, zero-padded, so 42 becomes 000042; a new request replaces
            // the phone's earlier code.
            String code = String.format("%06d", new Random().nextInt(1000000));
            verifyCodes.put(params.get("phone"), code);
            System.out.println("verify code for " + params.get("phone") + ": " + code);
            return new JSONObject().put("status", 1).put("tipMsg", "验证码已发送");
        } else if (path.equals("/app/payorder/unionPay")) {
            for (String field : new String[] {"name", "idno", "cardno", "bank", "cardtype", "phone", "outtradeno", "appkey"}) {
                if (blank(params.get(field))) {
                    return refused(-1, "请填写完整的银行卡信息");
                }
            }
            if (!params.get("verifycode").equals(verifyCodes.get(params.get("phone")))) {
                return refused(-1, "验证码错误");
            }
            // The bank is not reached: the payment stays unpaid.
            return new JSONObject().put("status", 1).put("result", new JSONObject().put("trade_state", "NOTPAY"));
        }
        return null;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty() || value.equals("null");
    }

    private static boolean isNumber(String value) {
        return value != null && value.matches("\\d+");
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // An empty body is sent with length -1, which HttpServer takes to mean no response body.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The WeChat H5 page: posts the order that the app hands to batchOrder and reports back. */
    private static final String WXPAY_PAGE = "<html><body><script>\n"
            + "window.batchOrder = function (order) {\n"
            + "  var o = JSON.parse(order), body = [];\n"
            + "  for (var k in o) body.push(encodeURIComponent(k) + '=' + encodeURIComponent(o[k]));\n"
            + "  var x = new XMLHttpRequest();\n"
            + "  x.open('POST', '/app/payorder/createOrder');\n"
            + "  x.onload = function () { location.href = 'trpayapp://action@@tip&code@@' + JSON.parse(x.responseText).status; };\n"
            + "  x.send(body.join('&'));\n"
            + "};\n"
            + "</script></body></html>";
}
