// Stand-in for the dispatch and payment server that the driver app talks to (Constant.baseUrlNew
// and Constant.creditCardDriveApp), which can't be had here. It runs on 127.0.0.1 with the JDK's
// own HTTP server, keeps the drivers and reservations that whoever starts it seeds, and answers
// the endpoints the app calls from that state. Compiled with the tests, not into the app.
package dispatch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchServer {
    static final String APP = "/api/driverapp/";
    static final String PAYMENT = "/api/payment/creditcardDriverApp";

    private final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    private final Map<String, JSONObject> reservations = new LinkedHashMap<>();
    private HttpServer server;
    private int troutd = 1000;

    /** Starts on a free port of 127.0.0.1. */
    public DispatchServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** What Constant.baseUrlNew should hold, trailing slash included. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + APP;
    }

    /** What Constant.creditCardDriveApp should hold. */
    public String paymentUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PAYMENT;
    }

    public synchronized JSONObject addDriver(String id, String username, String password) throws JSONException {
        JSONObject driver = new JSONObject().put("id", id).put("username", username).put("password", password)
                .put("status", "0").put("isappopen", "0");
        drivers.put(id, driver);
        return driver;
    }

    /**
     * Keeps a reservation as given: the fields the app reads (id, pickupDate as yyyy-MM-dd,
     * pickupTime, vehicleType, price, customer_ID, fromZone, fromLocation, toLocation, and email for
     * the customer's receipt); the server's own fields start empty.
     */
    public synchronized JSONObject addReservation(JSONObject reservation) throws JSONException {
        for (String key : new String[]{"fromZone", "payment", "fromLocation", "toLocation", "driver", "paidtype"}) {
            if (!reservation.has(key)) reservation.put(key, JSONObject.NULL);
        }
        reservation.put("status", "new").put("ispaid", "0").put("cashout", reservation.optString("price", "0"));
        reservations.put(reservation.getString("id"), reservation);
        return reservation;
    }

    public synchronized JSONObject reservation(String id) {
        return reservations.get(id);
    }

    public synchronized JSONObject driver(String id) {
        return drivers.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (this) {
                reply = answer(exchange.getRequestMethod(), path, params);
            }
            if (reply == null) {
                code = 404;
                reply = "{\"message\":\"Not found\"}";
            }
        } catch (Exception e) {
            code = 400;
            reply = "{\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The reply's body, or null for what this server doesn't know. */
    private String answer(String method, String path, Map<String, String> p) throws JSONException {
        if (path.equals(PAYMENT) && method.equals("POST")) return pay(p).toString();
        if (!path.startsWith(APP)) return null;
        String[] parts = path.substring(APP.length()).split("/");
        String what = method + " " + parts[0];
        String id = parts.length > 1 ? parts[1] : "";
        JSONObject trip = reservations.get(id);
        switch (what) {
            case "POST login":
                for (JSONObject driver : drivers.values()) {
                    if (driver.getString("username").equals(p.get("username"))
                            && driver.getString("password").equals(p.get("password"))) {
                        return new JSONObject().put("id", driver.getString("id")).put("username", driver.getString("username")).toString();
                    }
                }
                return new JSONObject().put("message", "Invalid username or password").toString();
            case "PUT IsAppOpen":
                return drivers.containsKey(id) ? drivers.get(id).put("isappopen", p.get("isappopen")).toString() : null;
            case "PUT driver":
                return drivers.containsKey(id) ? drivers.get(id).put("status", p.get("status")).toString() : null;
            case "GET reservation":
                if (id.equals("GetByDueDate")) return list(null, null).toString();
                if (id.equals("GetByDriverTodaysOrder")) return list(p.get("driver_id"), LocalDate.now().toString()).toString();
                return null;
            case "PUT reservation":
                if (trip == null || !drivers.containsKey(p.get("driver"))) return null;
                for (JSONObject other : reservations.values()) {
                    if (p.get("driver").equals(other.optString("driver")) && !finished(other)) {
                        return new JSONObject().put("message", "Driver is not available").toString();
                    }
                }
                if (!trip.isNull("driver")) return new JSONObject().put("message", "Reservation already taken").toString();
                return trip.put("driver", p.get("driver")).put("status", "assigned").toString();
            case "PUT OrderLoaded":
                return trip == null ? null : trip.put("status", "loaded").toString();
            case "PUT OrderCompleted":
                return trip == null ? null : trip.put("status", "completed").toString();
            case "PUT NoShow":
                return trip == null ? null : trip.put("status", "noshow").toString();
            case "PUT cashout":
                return trip == null ? null : trip.put("cashout", p.get("cashout")).put("paidtype", p.get("paidtype")).toString();
            case "POST sendReceipt":
                trip = reservations.get(p.get("reservationId"));
                return receipt(trip == null ? "" : trip.optString("email"), p.get("price"), "Receipt");
            case "POST sendReceiptForWalkin":
                return receipt(p.get("email"), p.get("price"), "Receipt");
            case "POST sendReservationCustomEmail":
                trip = reservations.get(p.get("reservation_id"));
                if (trip == null) return new JSONArray().put("error").put(p.get("email")).put("").put("No such reservation").toString();
                return receipt(p.get("email"), trip.optString("cashout"), "Reservation #" + trip.getString("id"));
            default:
                return null;
        }
    }

    private static boolean finished(JSONObject trip) {
        String status = trip.optString("status");
        return status.equals("completed") || status.equals("noshow");
    }

    /** Unassigned unfinished trips when driver is null, else that driver's trips on that date. */
    private JSONArray list(String driver, String date) {
        JSONArray array = new JSONArray();
        for (JSONObject trip : reservations.values()) {
            boolean mine = driver == null
                    ? trip.isNull("driver") && !finished(trip)
                    : driver.equals(trip.optString("driver")) && date.equals(trip.optString("pickupDate"));
            if (mine) array.put(trip);
        }
        return array;
    }

    /** The receipt calls answer [status, address, amount, message]. */
    private static String receipt(String email, String amount, String what) {
        if (email == null || email.trim().isEmpty()) {
            return new JSONArray().put("error").put("").put(amount).put("Please enter an email address").toString();
        }
        return new JSONArray().put("ok").put(email).put(amount)
                .put(what + " of $" + amount + " sent to " + email).toString();
    }

    /**
     * Approves a number that passes the Luhn check with an expiry (MMYY) not past, records the
     * TROUTD on the trip and marks it paid; declines others with the reason.
     */
    private JSONObject pay(Map<String, String> p) throws JSONException {
        String number = p.getOrDefault("ACCT_NUM", "");
        String expiry = p.getOrDefault("EXP_DATE", "");
        String reason = null;
        if (!luhn(number)) {
            reason = "INVALID CARD NUMBER";
        } else if (!expiry.matches("(0[1-9]|1[0-2])\\d\\d")
                || YearMonth.of(2000 + Integer.parseInt(expiry.substring(2)), Integer.parseInt(expiry.substring(0, 2))).isBefore(YearMonth.now())) {
            reason = "CARD EXPIRED";
        }
        LocalDateTime now = LocalDateTime.now();
        JSONObject reply = new JSONObject().put("PAYMENT_TYPE", "CREDIT")
                .put("TRANS_AMOUNT", p.get("TRANS_AMOUNT")).put("TKN_EXPDATE", expiry)
                .put("TRANS_DATE", now.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")))
                .put("TRANS_TIME", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        if (reason != null) {
            return reply.put("RESULT", "DECLINED").put("RESULT_CODE", "6").put("TERMINATION_STATUS", "SUCCESS")
                    .put("RESPONSE_TEXT", reason);
        }
        String id = String.valueOf(++troutd);
        JSONObject trip = reservations.get(p.get("reservationId"));
        if (trip != null) {
            trip.put("payment", new JSONObject().put("TROUTD", id)).put("ispaid", "1");
        }
        return reply.put("RESULT", "APPROVED").put("RESULT_CODE", "5").put("TERMINATION_STATUS", "SUCCESS")
                .put("TROUTD", id).put("TKN_PAYMENT", "CARD").put("LPTOKEN", number.substring(number.length() - 4))
                .put("RESPONSE_TEXT", "APPROVAL");
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
