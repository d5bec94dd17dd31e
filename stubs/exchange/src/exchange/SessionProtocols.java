// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.util.MDEncrypt;

/**
 * 启动和会话的协议：地址信息、系统信息、品种商品、商品属性、取编号/加密、登录登出、会话检查、系统时间、交易商信息。
 */
public class SessionProtocols {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Handler> h, final State s) {
        // 地址信息：都指回本服务器
        h.put("communicate_url_query", (req, rep) -> {
            String market = req.get("SCBH");
            if (market != null && market.length() > 0 && !Config.MARKET_ID.equals(market)) {
                rep.code(-1, "市场编号不存在");
                return;
            }
            String base = s.baseUrl();
            rep.put("VERSION_URL", base + "/version");
            rep.put("STORE_IMG_URL", base + "/pic?kind=store");
            rep.put("CMD_IMG_URL", base + "/pic?kind=commodity");
            rep.put("ORDER_IMG_URL", base + "/pic?kind=order");
            rep.put("PROVISION_URL", base + "/terms");
            rep.put("BANK_URL", base + "/bank/mobileHttpServlet");
        });
        // 系统信息：交易日、系统参数、仓库
        h.put("system_info_query", (req, rep) -> {
            Map<String, Object> sys = s.system();
            rep.put("TD", s.tradeDay());
            for (String k : new String[]{"TPT", "DMM", "DMR", "DPT", "OVT"}) {
                rep.put(k, sys.get(k));
            }
            for (Map<String, Object> w : s.table("warehouses")) {
                rep.rec().put("WI", w.get("WI")).put("WN", w.get("WN"));
            }
        });
        // 品种及其商品
        h.put("breed_commodity_query", (req, rep) -> {
            for (Map<String, Object> b : s.table("breeds")) {
                Node rec = rep.rec().put("B", b.get("B")).put("BN", b.get("BN")).put("DMM", b.get("DMM")).put("DMR", b.get("DMR"));
                Node cms = rec.child("CMS");
                for (Object o : (List<?>) b.get("CMS")) {
                    Map<?, ?> c = (Map<?, ?>) o;
                    cms.child("CMD").put("C", c.get("C")).put("BCN", c.get("BCN")).put("TM", c.get("TM")).put("U", c.get("U"));
                }
            }
        });
        // 品种+商品的属性定义（C 为空的定义适用于该品种的所有商品）
        h.put("commodity_prop_query", (req, rep) -> {
            String b = req.get("B", "");
            String c = req.get("C", "");
            if (MarketProtocols.commodity(s, b, c) == null) {
                rep.code(-1, "品种或商品不存在");
                return;
            }
            for (Map<String, Object> p : s.table("properties")) {
                if (b.equals(State.str(p.get("B"))) && (State.str(p.get("C")).length() == 0 || c.equals(State.str(p.get("C"))))) {
                    Node rec = rep.rec();
                    for (String k : new String[]{"PT", "PTI", "PN", "MI", "VD", "UC", "IT"}) {
                        rec.put(k, p.get(k));
                    }
                    Node pvs = rec.child("PVS");
                    for (Object v : (List<?>) p.get("PV")) {
                        pvs.child("PV").put("CPN", v);
                    }
                }
            }
        });
        // 取编号：NUM 首位为算法号，记下 ID -> NUM
        h.put("getnum", (req, rep) -> {
            String id = req.get("ID", String.valueOf(s.nextId("challenge")));
            String num = String.valueOf(100000000 + RANDOM.nextInt(900000000));
            s.table("challenges").removeIf(r -> id.equals(r.get("ID")));
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("ID", id);
            row.put("NUM", num);
            s.table("challenges").add(row);
            rep.put("ID", id);
            rep.put("NUM", num);
        });
        // 校验答案 A 和交易密码，给出登录用的加密密码 JYMM
        h.put("getencryption", (req, rep) -> {
            String market = req.get("SCBH");
            if (market != null && market.length() > 0 && !Config.MARKET_ID.equals(market)) {
                rep.code(-1, "市场编号不存在");
                return;
            }
            Map<String, Object> ch = s.find("challenges", "ID", req.get("ID"));
            if (ch == null) {
                rep.code(-1, "编号无效，请重新获取");
                return;
            }
            s.table("challenges").remove(ch);
            String num = State.str(ch.get("NUM"));
            String expected = MDEncrypt.getMDEncrypt(num.charAt(0) - '0', Long.parseLong(num), Config.SECRET_A, Config.SECRET_B);
            if (!expected.equals(req.get("A"))) {
                rep.code(-1, "校验失败");
                return;
            }
            Map<String, Object> user = s.find("users", "U", req.get("JYYBH"));
            if (user == null || !State.str(user.get("PWD")).equals(req.get("JYMM"))) {
                rep.code(-2, "用户名或密码错误");
                return;
            }
            String token = randomHex(16);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("TOKEN", token);
            row.put("U", user.get("U"));
            s.table("tokens").add(row);
            rep.put("JYMM", token);
        });
        // 登录：PASSWORD 为明文密码或 getencryption 给的 JYMM；会话号作为正的 RETCODE
        h.put("user_login", (req, rep) -> {
            Map<String, Object> user = s.find("users", "U", req.get("U"));
            if (user == null) {
                rep.code(-2, "用户名或密码错误");
                return;
            }
            String pwd = req.get("PASSWORD", "");
            Map<String, Object> token = s.find("tokens", "TOKEN", pwd);
            boolean tokenOk = token != null && State.str(token.get("U")).equals(State.str(user.get("U")));
            if (!tokenOk && !State.str(user.get("PWD")).equals(pwd)) {
                rep.code(-2, "用户名或密码错误");
                return;
            }
            if (tokenOk) {
                s.table("tokens").remove(token);
            }
            long sid = s.openSession(State.str(user.get("U")));
            String key = String.valueOf(10000000 + RANDOM.nextInt(90000000));
            rep.code(sid, "登录成功");
            for (String k : new String[]{"U", "NAME", "UT", "MODULE_ID", "LAST_IP", "LAST_TIME", "CHG_PWD"}) {
                rep.put(k, State.str(user.get(k)));
            }
            rep.put("RANDOM_KEY", key);
            user.put("RANDOM_KEY", key);
            user.put("LAST_IP", req.remoteIp);
            user.put("LAST_TIME", State.now());
        });
        h.put("user_logoff", (req, rep) -> {
            s.closeSession(req.get("S_I"));
            rep.code(0, "已退出");
        });
        // 会话检查：失效的会话回 -301100000101
        h.put("check_user", (req, rep) -> {
            s.requireUser(req, rep);
        });
        // 只校验用户名密码；该用户已在别处登录时回 1
        h.put("check_user_login", (req, rep) -> {
            Map<String, Object> user = checkPassword(s, req, rep);
            if (user != null && s.hasSession(State.str(user.get("U")))) {
                rep.code(1, "该用户已在其他地方登录");
            }
        });
        // 校验用户名密码并断开该用户已有的会话
        h.put("check_user_login_broke", (req, rep) -> {
            Map<String, Object> user = checkPassword(s, req, rep);
            if (user != null) {
                s.closeSessionsOf(State.str(user.get("U")));
            }
        });
        // 交易日；带了会话的要求会话有效
        h.put("sys_time_query", (req, rep) -> {
            if (req.get("SI", "").length() > 0 && s.requireUser(req, rep) == null) {
                return;
            }
            rep.put("TD", s.tradeDay());
        });
        // 交易商信息：权限和各品种的保证金设置
        h.put("firm_info", (req, rep) -> {
            String u = s.requireUser(req, rep);
            if (u == null) {
                return;
            }
            Map<String, Object> user = s.find("users", "U", u);
            Map<String, Object> firm = s.find("firms", "FI", user.get("FI"));
            rep.put("FI", user.get("FI"));
            rep.put("TI", user.get("TI"));
            rep.put("TN", user.get("TN"));
            rep.put("AD", user.get("AD"));
            rep.put("MO", user.get("MO"));
            for (String k : new String[]{"CPE", "HBI", "BER", "SER", "BOR", "SOR", "CMB"}) {
                rep.put(k, firm.get(k));
            }
            Object ms = firm.get("MS");
            if (ms instanceof List) {
                for (Object o : (List<?>) ms) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    rep.rec().put("B", m.get("B")).put("MM", m.get("MM")).put("MR", m.get("MR"));
                }
            }
        });
    }

    /** 明文密码校验；不对时在 rep 上设错误并返回 null */
    private static Map<String, Object> checkPassword(State s, Req req, Rep rep) {
        Map<String, Object> user = s.find("users", "U", req.get("U"));
        if (user == null || !State.str(user.get("PWD")).equals(req.get("PASSWORD"))) {
            rep.code(-2, "用户名或密码错误");
            return null;
        }
        return user;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }
}
