// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * 全部内存状态：data.json 的种子表加运行时的表（会话、挑战等）。
 * 表是 List<Map<String,Object>>，值多为 String（应答即字符串）。
 */
public class State {
    /** 会话失效的返回码（Config.LOGIN_VERIFY_FAIL 之一） */
    public static final long SESSION_DEAD = -301100000101L;
    public static final String DATA_FILE = "stubs/exchange/data.json";

    private final Map<String, List<Map<String, Object>>> mTables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Long> mSeqs = new HashMap<String, Long>();
    private final Map<String, String> mSessions = new HashMap<String, String>();
    private final Map<String, byte[]> mPictures = new HashMap<String, byte[]>();
    /** 本服务器的地址 "http://127.0.0.1:<port>"（start 时设） */
    String mBaseUrl = "";

    public State() throws java.io.IOException {
        this(new File(DATA_FILE));
    }

    public State(File data) throws java.io.IOException {
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        Reader r = new InputStreamReader(new FileInputStream(data), "UTF-8");
        try {
            Map<String, List<Map<String, Object>>> m = gson.fromJson(r,
                    new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {}.getType());
            mTables.putAll(m);
        } finally {
            r.close();
        }
        seedPictures();
    }

    /** 表（没有则建空表） */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = mTables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            mTables.put(name, t);
        }
        return t;
    }

    /** 表中 key 列等于 value（按字符串比较）的第一行，没有则 null */
    public synchronized Map<String, Object> find(String table, String key, Object value) {
        if (value == null) {
            return null;
        }
        String v = str(value);
        for (Map<String, Object> row : table(table)) {
            if (v.equals(str(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    /** 序号：每个名字从 10001 起（种子数据的编号都小于 10000） */
    public synchronized long nextId(String seq) {
        Long n = mSeqs.get(seq);
        long next = n == null ? 10001 : n + 1;
        mSeqs.put(seq, next);
        return next;
    }

    /** 本服务器的地址，发给客户端的图片、银行等地址以它开头 */
    public String baseUrl() {
        return mBaseUrl;
    }

    // ---------- 会话 ----------

    /** 开新会话，返回正的数字会话号 */
    public synchronized long openSession(String userId) {
        long sid = 1000000 + nextId("session") * 7 + (long) (Math.random() * 7);
        mSessions.put(String.valueOf(sid), userId);
        return sid;
    }

    /** 会话的用户，失效则 null */
    public synchronized String sessionUser(String sid) {
        return sid == null ? null : mSessions.get(sid.trim());
    }

    public synchronized void closeSession(String sid) {
        if (sid != null) {
            mSessions.remove(sid.trim());
        }
    }

    /** 该用户是否有有效会话 */
    public synchronized boolean hasSession(String userId) {
        return mSessions.containsValue(userId);
    }

    /** 关掉该用户的全部会话 */
    public synchronized void closeSessionsOf(String userId) {
        mSessions.values().removeIf(u -> u.equals(userId));
    }

    /** 用户所属交易商（firm）编号 */
    public String firmOf(String userId) {
        Map<String, Object> u = find("users", "U", userId);
        return u == null ? null : str(u.get("FI"));
    }

    /**
     * 会话检查：读 SI 或 S_I 以及 U；会话失效（或不属于 U）时在 rep 上设 -301100000101 并返回 null。
     */
    public String requireUser(Req req, Rep rep) {
        String sid = req.get("SI");
        if (sid == null || sid.length() == 0) {
            sid = req.get("S_I");
        }
        String user = sessionUser(sid);
        String u = req.get("U");
        if (user == null || (u != null && u.length() > 0 && !u.equals(user))) {
            rep.code(SESSION_DEAD, "会话已失效，请重新登录");
            return null;
        }
        return user;
    }

    // ---------- 系统参数 ----------

    /** 系统参数（表 system 的唯一一行） */
    public Map<String, Object> system() {
        List<Map<String, Object>> t = table("system");
        if (t.isEmpty()) {
            t.add(new LinkedHashMap<String, Object>());
        }
        return t.get(0);
    }

    /** 交易日 yyyy-MM-dd（种子里没有则今天） */
    public String tradeDay() {
        Object td = system().get("TD");
        return td == null || str(td).length() == 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : str(td);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------- 图片 ----------

    public synchronized void putPicture(String kind, String id, byte[] jpeg) {
        mPictures.put(kind + "/" + id, jpeg);
    }

    /** 图片：先按 kind/id，找不到则任一种类下同 id 的 */
    public synchronized byte[] picture(String kind, String id) {
        byte[] b = mPictures.get(kind + "/" + id);
        if (b == null) {
            for (Map.Entry<String, byte[]> e : mPictures.entrySet()) {
                if (e.getKey().endsWith("/" + id)) {
                    return e.getValue();
                }
            }
        }
        return b;
    }

    /** 种子图片：挂单的 PICS 和店铺的 PI，每个编号一种颜色 */
    private void seedPictures() {
        for (Map<String, Object> e : table("entrusts")) {
            Object pics = e.get("PICS");
            if (pics instanceof List) {
                for (Object id : (List<?>) pics) {
                    putPicture("order", str(id), placeholder(str(id)));
                }
            }
        }
        for (Map<String, Object> s : table("stores")) {
            if (s.get("PI") != null) {
                putPicture("store", str(s.get("PI")), placeholder(str(s.get("PI"))));
            }
        }
    }

    /** 单色占位 JPEG，颜色由编号决定 */
    public static byte[] placeholder(String id) {
        try {
            BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
            int h = id.hashCode() * 0x9E3779B1;
            Color c = Color.getHSBColor(((h >>> 8) & 0xFF) / 255f, 0.55f, 0.85f);
            for (int y = 0; y < 60; y++) {
                for (int x = 0; x < 80; x++) {
                    img.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------- 小工具 ----------

    /** 值转字符串：整数值的数字不带 ".0"，null 为 "" */
    public static String str(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double || v instanceof Float) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        return v.toString();
    }

    /** 值转 double：空或不是数字为 0（接受 "1.0E7"） */
    public static double num(Object v) {
        try {
            String s = str(v).trim();
            return s.length() == 0 ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 金额/数量写出：去掉多余的 0 */
    public static String fmt(double d) {
        return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
    }
}
