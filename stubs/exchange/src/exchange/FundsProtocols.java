// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gnnt.MEBS.espot.m6.util.EncryptUtil;

/**
 * 资金、银行接口、诚信保障金和密码的协议。
 * 表：funds（BL/AF/FF/BD/OL）、subscription（CSP/LSP）、banks、bankAccounts（B_A/B_B）、bankPasswords、
 * fundFlows（NO 流水号，H="1" 为历史）、subscriptionFlows、fundsRecords；资金密码是 users 的 FPWD，交易密码是 PWD。
 */
public class FundsProtocols {
    /** 资金流水的业务代码 -> 名称（304003~304014 同客户端的业务筛选） */
    private static final Map<String, String> BUSINESS = new HashMap<String, String>();

    static {
        String[] a = {"304001", "入金", "304002", "出金", "304003", "冻结货款", "304004", "释放货款", "304005", "冻结履约保证金",
                "304006", "释放履约保证金", "304007", "支付货款", "304009", "收取货款", "304011", "支付违约金",
                "304013", "收取违约金", "304014", "交易手续费", "304015", "转入保障金", "304016", "转出保障金"};
        for (int i = 0; i < a.length; i += 2) {
            BUSINESS.put(a[i], a[i + 1]);
        }
    }

    static void register(Map<String, Handler> h, final State s) {
        // 资金概况
        h.put("firm_funds", (req, rep) -> {
            String firm = TradeProtocols.firm(s, req, rep);
            if (firm == null) {
                return;
            }
            Map<String, Object> f = funds(s, firm);
            for (String k : new String[]{"BL", "AF", "FF", "BD", "OL"}) {
                rep.put(k, yuan(dec(f.get(k))));
            }
            rep.put("SD", yuan(dec(subscription(s, firm).get("CSP"))));
        });
        // 资金流水：CHF 0 当前（LFI 之前的 REW 条）/1 历史（PN、PS 分页），按业务代码 SUN 和合同号 CON 筛选，新的在前
        h.put("fundflow_query", (req, rep) -> {
            String firm = TradeProtocols.firm(s, req, rep);
            if (firm == null) {
                return;
            }
            boolean history = "1".equals(req.get("CHF"));
            String sun = req.get("SUN", "-1");
            String con = req.get("CON", "");
            long lfi = history ? 0 : lng(req.get("LFI"), 0);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : s.table("fundFlows")) {
                if (firm.equals(State.str(r.get("FI"))) && history == "1".equals(State.str(r.get("H")))
                        && ("-1".equals(sun) || sun.equals(State.str(r.get("SUN"))))
                        && State.str(r.get("CON")).contains(con) && (lfi <= 0 || lng(r.get("NO"), 0) < lfi)) {
                    rows.add(r);
                }
            }
            rows.sort((x, y) -> Long.compare(lng(y.get("NO"), 0), lng(x.get("NO"), 0)));
            int size = (int) Math.max(lng(history ? req.get("PS") : req.get("REW"), 10), 0);
            int from = history ? (int) Math.min(Math.max(lng(req.get("PN"), 1) - 1, 0) * size, rows.size()) : 0;
            for (Map<String, Object> r : rows.subList(from, Math.min(from + size, rows.size()))) {
                String code = State.str(r.get("SUN"));
                String ct = State.str(r.get("CT"));
                rep.rec().put("FI", r.get("NO")).put("CON", r.get("CON"))
                        .put("SUN", BUSINESS.containsKey(code) ? BUSINESS.get(code) : code).put("FD", r.get("FD"))
                        .put("AMT", r.get("AMT")).put("BAL", r.get("BAL"))
                        .put("CT", ct.length() <= 8 ? s.tradeDay() + " " + ct : ct);
            }
        });
        // 诚信保障金：四个合计和流水（T 0 全部/1 资金流水/2 赔付流水；LFI 之前的 PS 条，新的在前）
        h.put("subscription_query", (req, rep) -> {
            String firm = TradeProtocols.firm(s, req, rep);
            if (firm == null) {
                return;
            }
            Map<String, Object> sub = subscription(s, firm);
            BigDecimal csp = dec(sub.get("CSP"));
            BigDecimal lsp = dec(sub.get("LSP"));
            rep.put("LSP", yuan(lsp));
            rep.put("CSP", yuan(csp));
            rep.put("OSP", yuan(csp.subtract(lsp).max(BigDecimal.ZERO)));
            rep.put("ISP", yuan(dec(funds(s, firm).get("AF"))));
            String t = req.get("T", "0");
            long lfi = lng(req.get("LFI"), 0);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : s.table("subscriptionFlows")) {
                if (firm.equals(State.str(r.get("FI"))) && ("0".equals(t) || t.equals(State.str(r.get("T"))))
                        && (lfi <= 0 || lng(r.get("NO"), 0) < lfi)) {
                    rows.add(r);
                }
            }
            rows.sort((x, y) -> Long.compare(lng(y.get("NO"), 0), lng(x.get("NO"), 0)));
            for (Map<String, Object> r : rows.subList(0, (int) Math.min(Math.max(lng(req.get("PS"), 10), 0), rows.size()))) {
                rep.rec().put("FI", r.get("NO")).put("BSN", r.get("BSN")).put("AMT", r.get("AMT"))
                        .put("BAL", r.get("BAL")).put("CT", r.get("CT"));
            }
        });
        // 诚信保障金转入（T=1，不超过可用资金）/转出（T=2，转出后不低于最低诚信保障金）
        h.put("change_subscription", (req, rep) -> {
            String firm = TradeProtocols.firm(s, req, rep);
            if (firm == null) {
                return;
            }
            String t = req.get("T", "");
            if (!"1".equals(t) && !"2".equals(t)) {
                rep.code(-1, "转账类型错误");
                return;
            }
            BigDecimal m = amount(req.get("IA"), rep);
            if (m == null) {
                return;
            }
            boolean in = "1".equals(t);
            Map<String, Object> f = funds(s, firm);
            Map<String, Object> sub = subscription(s, firm);
            BigDecimal af = dec(f.get("AF"));
            BigDecimal csp = dec(sub.get("CSP"));
            if (in && m.compareTo(af) > 0) {
                rep.code(-1, "转入金额不能大于可用资金" + yuan(af));
                return;
            }
            BigDecimal canOut = csp.subtract(dec(sub.get("LSP"))).max(BigDecimal.ZERO);
            if (!in && m.compareTo(canOut) > 0) {
                rep.code(-1, "转出金额不能大于可转出诚信保障金" + yuan(canOut));
                return;
            }
            BigDecimal signed = in ? m : m.negate();
            BigDecimal bl = dec(f.get("BL")).subtract(signed);
            f.put("AF", yuan(af.subtract(signed)));
            f.put("BL", yuan(bl));
            sub.put("CSP", yuan(csp.add(signed)));
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("FI", firm);
            r.put("NO", String.valueOf(s.nextId("subscriptionFlow")));
            r.put("T", "1");
            r.put("BSN", in ? "转入保障金" : "转出保障金");
            r.put("AMT", yuan(signed));
            r.put("BAL", sub.get("CSP"));
            r.put("CT", time(s));
            s.table("subscriptionFlows").add(r);
            addFlow(s, firm, in ? "304015" : "304016", "", in ? "D" : "C", m, bl);
            rep.code(0, in ? "转入诚信保障金成功" : "转出诚信保障金成功");
        });
        // 签约银行（TYPE 0 入金/1 出金/2 查余额），BankQueryReqVO 和 FirmBanksQueryReqVO 同形
        h.put("firm_banks_query", (req, rep) -> {
            String firm = TradeProtocols.firm(s, req, rep);
            if (firm == null) {
                return;
            }
            String type = req.get("TYPE", "");
            if (!type.matches("[012]")) {
                rep.code(-1, "银行类型错误");
                return;
            }
            int n = 0;
            for (Map<String, Object> b : s.table("banks")) {
                if (firm.equals(State.str(b.get("FI"))) && type.equals(State.str(b.get("TYPE")))) {
                    rep.rec().put("BK_ID", b.get("BK_ID")).put("BK_N", b.get("BK_N"))
                            .put("ASK_F_P", b.get("ASK_F_P")).put("ASK_B_P", b.get("ASK_B_P"));
                    n++;
                }
            }
            rep.put("TTLREC", n);
        });
        // 出入金：TYPE 0 银行转入市场/1 市场转出到银行，按银行的要求核对密码，记转账记录和资金流水
        h.put("in_out_funds", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user == null) {
                return;
            }
            String firm = s.firmOf(user);
            String type = req.get("TYPE", "");
            if (!"0".equals(type) && !"1".equals(type)) {
                rep.code(-1, "转账类型错误");
                return;
            }
            String bankId = req.get("B_I", "");
            Map<String, Object> bank = bank(s, firm, type, bankId);
            if (bank == null) {
                rep.code(-1, "未签约该银行");
                return;
            }
            BigDecimal m = amount(req.get("M"), rep);
            if (m == null || !passwordsOk(s, req, rep, user, firm, bank)) {
                return;
            }
            Map<String, Object> acc = firmRow(s, "bankAccounts", firm, bankId);
            if (acc == null) {
                rep.code(-1, "银行账户不存在");
                return;
            }
            boolean in = "0".equals(type);
            Map<String, Object> f = funds(s, firm);
            BigDecimal bb = dec(acc.get("B_B"));
            BigDecimal af = dec(f.get("AF"));
            if (in && m.compareTo(bb) > 0) {
                rep.code(-1, "银行账户余额不足");
                return;
            }
            if (!in && m.compareTo(af) > 0) {
                rep.code(-1, "出金金额不能大于可出金额" + yuan(af));
                return;
            }
            BigDecimal signed = in ? m : m.negate();
            BigDecimal bl = dec(f.get("BL")).add(signed);
            acc.put("B_B", yuan(bb.subtract(signed)));
            f.put("AF", yuan(af.add(signed)));
            f.put("BL", yuan(bl));
            Map<String, Object> flow = addFlow(s, firm, in ? "304001" : "304002", "", in ? "C" : "D", m, bl);
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("FI", firm);
            r.put("R_N", "B" + s.tradeDay().replace("-", "") + s.nextId("bankSerial"));
            r.put("M_N", flow.get("NO"));
            r.put("STA", "0");
            r.put("B_I", bankId);
            r.put("TYPE", type);
            r.put("M", yuan(m));
            r.put("NOTE", "");
            r.put("DATE", flow.get("CT"));
            s.table("fundsRecords").add(r);
            rep.code(0, (in ? "入金成功，金额：" : "出金成功，金额：") + yuan(m));
        });
        // 可出金额
        h.put("firm_money_query", (req, rep) -> {
            String firm = TradeProtocols.firm(s, req, rep);
            if (firm != null) {
                rep.put("O_M", yuan(dec(funds(s, firm).get("AF"))));
            }
        });
        // 转账记录：START_DATE~END_DATE（yyyy-MM-dd，含两端），新的在前
        h.put("funds_records", (req, rep) -> {
            String firm = TradeProtocols.firm(s, req, rep);
            if (firm == null) {
                return;
            }
            String start = req.get("START_DATE", "");
            String end = req.get("END_DATE", "");
            try {
                if (LocalDate.parse(start).isAfter(LocalDate.parse(end))) {
                    rep.code(-1, "开始日期不能晚于结束日期");
                    return;
                }
            } catch (RuntimeException e) {
                rep.code(-1, "日期格式错误");
                return;
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : s.table("fundsRecords")) {
                String day = State.str(r.get("DATE"));
                day = day.length() >= 10 ? day.substring(0, 10) : day;
                if (firm.equals(State.str(r.get("FI"))) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                    rows.add(0, r);
                }
            }
            for (Map<String, Object> r : rows) {
                Node rec = rep.rec();
                for (String k : new String[]{"R_N", "M_N", "STA", "B_I", "TYPE", "M", "NOTE", "DATE"}) {
                    rec.put(k, r.get(k));
                }
            }
        });
        // 银行余额（TYPE 2 的银行，按其要求核对密码）和市场资金
        h.put("balance_query", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user == null) {
                return;
            }
            String firm = s.firmOf(user);
            String bankId = req.get("B_I", "");
            Map<String, Object> bank = bank(s, firm, "2", bankId);
            if (bank == null) {
                rep.code(-1, "未签约该银行");
                return;
            }
            if (!passwordsOk(s, req, rep, user, firm, bank)) {
                return;
            }
            Map<String, Object> acc = firmRow(s, "bankAccounts", firm, bankId);
            if (acc == null) {
                rep.code(-1, "银行账户不存在");
                return;
            }
            Map<String, Object> f = funds(s, firm);
            rep.put("A_B", yuan(dec(f.get("AF"))));
            rep.put("O_B", yuan(dec(f.get("AF"))));
            rep.put("F_B", yuan(dec(f.get("FF"))));
            rep.put("M_B", yuan(dec(f.get("BL"))));
            rep.put("B_B", yuan(dec(acc.get("B_B"))));
            rep.put("B_A", acc.get("B_A"));
        });
        // 是否已设资金密码：HAS_PWD 为 1 表示已设置
        h.put("init_money_pwd", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user != null) {
                rep.put("HAS_PWD", State.str(s.find("users", "U", user).get("FPWD")).length() == 0 ? "0" : "1");
            }
        });
        // 设置（尚未设置时不要原密码）或修改资金密码（明文）
        h.put("change_funds_password", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user == null) {
                return;
            }
            Map<String, Object> u = s.find("users", "U", user);
            String old = State.str(u.get("FPWD"));
            String pwd = req.get("NEW_PASSWORD", "");
            if (old.length() > 0 && !old.equals(req.get("OLD_PASSWORD", ""))) {
                rep.code(-1, "原资金密码错误");
            } else if (pwd.length() < 6) {
                rep.code(-1, "新密码不能少于6位");
            } else if (pwd.equals(old)) {
                rep.code(-1, "新旧密码不能相同");
            } else {
                u.put("FPWD", pwd);
                rep.code(0, old.length() == 0 ? "设置资金密码成功" : "修改资金密码成功");
            }
        });
        // 修改交易密码：两个密码是 EncryptUtil 加密的，解密后核对原密码，存新密码（下次 user_login 用）
        h.put("change_password", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user == null) {
                return;
            }
            Map<String, Object> u = s.find("users", "U", user);
            String old = EncryptUtil.decode(req.get("OLD_PASSWORD"));
            String pwd = EncryptUtil.decode(req.get("NEW_PASSWORD"));
            if (old == null || !old.equals(State.str(u.get("PWD")))) {
                rep.code(-1, "原交易密码错误");
            } else if (pwd == null || !pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
                rep.code(-1, "密码应该为8-16数字和字母组合");
            } else if (pwd.equals(old)) {
                rep.code(-1, "新旧交易密码相同");
            } else {
                u.put("PWD", pwd);
                rep.code(0, "修改交易密码成功");
            }
        });
    }

    /** 交易商的资金行（没有则建一行 0） */
    private static Map<String, Object> funds(State s, String firm) {
        Map<String, Object> f = s.find("funds", "FI", firm);
        if (f == null) {
            f = new LinkedHashMap<String, Object>();
            f.put("FI", firm);
            for (String k : new String[]{"BL", "AF", "FF", "BD", "OL"}) {
                f.put(k, "0.00");
            }
            s.table("funds").add(f);
        }
        return f;
    }

    /** 交易商的诚信保障金行（没有则建一行 0） */
    private static Map<String, Object> subscription(State s, String firm) {
        Map<String, Object> r = s.find("subscription", "FI", firm);
        if (r == null) {
            r = new LinkedHashMap<String, Object>();
            r.put("FI", firm);
            r.put("CSP", "0.00");
            r.put("LSP", "0.00");
            s.table("subscription").add(r);
        }
        return r;
    }

    /** 交易商在某方向（TYPE）签约的银行 */
    private static Map<String, Object> bank(State s, String firm, String type, String bankId) {
        for (Map<String, Object> b : s.table("banks")) {
            if (firm.equals(State.str(b.get("FI"))) && type.equals(State.str(b.get("TYPE"))) && bankId.equals(State.str(b.get("BK_ID")))) {
                return b;
            }
        }
        return null;
    }

    /** 表中 FI、BK_ID 都对上的行 */
    private static Map<String, Object> firmRow(State s, String table, String firm, String bankId) {
        for (Map<String, Object> r : s.table(table)) {
            if (firm.equals(State.str(r.get("FI"))) && bankId.equals(State.str(r.get("BK_ID")))) {
                return r;
            }
        }
        return null;
    }

    /** 银行要（标志为 "0"）的资金密码 F_P 和银行密码 B_P 按输入核对；不对时设错误并返回 false */
    private static boolean passwordsOk(State s, Req req, Rep rep, String user, String firm, Map<String, Object> bank) {
        if ("0".equals(State.str(bank.get("ASK_F_P")))) {
            String fpwd = State.str(s.find("users", "U", user).get("FPWD"));
            if (fpwd.length() == 0) {
                rep.code(-1, "尚未设置资金密码，请先设置资金密码");
                return false;
            }
            if (!fpwd.equals(req.get("F_P", ""))) {
                rep.code(-1, "资金密码错误");
                return false;
            }
        }
        if ("0".equals(State.str(bank.get("ASK_B_P")))) {
            Map<String, Object> bp = firmRow(s, "bankPasswords", firm, State.str(bank.get("BK_ID")));
            if (bp == null || !State.str(bp.get("B_P")).equals(req.get("B_P", ""))) {
                rep.code(-1, "银行密码错误");
                return false;
            }
        }
        return true;
    }

    /** 记一条资金流水（当前），返回该行 */
    static Map<String, Object> addFlow(State s, String firm, String sun, String con, String fd, BigDecimal amt, BigDecimal bal) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("FI", firm);
        r.put("NO", String.valueOf(s.nextId("fundFlow")));
        r.put("CON", con);
        r.put("SUN", sun);
        r.put("FD", fd);
        r.put("AMT", yuan(amt));
        r.put("BAL", yuan(bal));
        r.put("CT", time(s));
        s.table("fundFlows").add(r);
        return r;
    }

    /** 交易日加当前时刻 yyyy-MM-dd HH:mm:ss */
    private static String time(State s) {
        return s.tradeDay() + State.now().substring(10);
    }

    /** 金额：大于 0、最多两位小数（接受 "1.0E7"）；不对时设错误并返回 null */
    private static BigDecimal amount(String text, Rep rep) {
        BigDecimal m;
        try {
            m = new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            rep.code(-1, "金额格式错误");
            return null;
        }
        if (m.signum() <= 0) {
            rep.code(-1, "金额必须大于0");
            return null;
        }
        if (m.stripTrailingZeros().scale() > 2) {
            rep.code(-1, "金额最多两位小数");
            return null;
        }
        return m;
    }

    private static BigDecimal dec(Object v) {
        String t = State.str(v).trim();
        return t.length() == 0 ? BigDecimal.ZERO : new BigDecimal(t);
    }

    private static String yuan(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long lng(Object v, long dflt) {
        try {
            return Long.parseLong(State.str(v).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
