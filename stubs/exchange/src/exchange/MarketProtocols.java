// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 市场的协议：挂牌列表（筛选、排序、从上屏最后一条起分页）、挂牌详情、交易商名片、商铺列表。
 * 挂牌表 entrusts 的一行即应答的各标签，另有 FI（挂牌交易商）、B/C（品种/商品 ID）、STA、PROS、PICS。
 */
public class MarketProtocols {
    /** 详情应答 RESULT 里的标签（BN、BCN 由品种表得出） */
    static final String[] DETAIL_TAGS = {"ORI", "ORT", "BS", "PRI", "QTY", "TQ", "U", "OT", "ET", "RMK", "VH", "TF", "TPH",
            "TMB", "TMS", "IPM", "PF", "STI", "OWI", "OWT", "MTQ", "TU", "DET", "DWI", "DEA", "DMB", "DMS", "TY", "PT", "DDT",
            "DPH", "DD", "PD", "QP", "PS"};

    static void register(Map<String, Handler> h, final State s) {
        h.put("cmd_order_query", (req, rep) -> orderQuery(s, req, rep));
        h.put("cmd_order_info_query", (req, rep) -> {
            Map<String, Object> e = s.find("entrusts", "ORI", req.get("ORI"));
            if (e == null) {
                rep.code(-1, "该委托不存在");
                return;
            }
            writeDetail(s, e, rep);
        });
        // 交易商名片：T 为交易商 ID，没有则取委托 ORI 的挂牌交易商
        h.put("traders_info", (req, rep) -> {
            String fi = req.get("T", "");
            if (fi.length() == 0) {
                Map<String, Object> e = s.find("entrusts", "ORI", req.get("ORI"));
                fi = e == null ? "" : State.str(e.get("FI"));
            }
            Map<String, Object> f = s.find("firms", "FI", fi);
            if (f == null) {
                rep.code(-1, "交易商不存在");
                return;
            }
            for (String k : new String[]{"FI", "FN", "CM", "PH", "MO", "FAX", "PC", "EM", "AD"}) {
                rep.put(k, f.get(k));
            }
        });
        h.put("shop_query", (req, rep) -> shopQuery(s, req, rep));
    }

    // ---------- 品种、商品 ----------

    public static Map<String, Object> breed(State s, String breedId) {
        return s.find("breeds", "B", breedId);
    }

    /** 品种下的商品，没有则 null */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> commodity(State s, String breedId, String commodityId) {
        Map<String, Object> b = breed(s, breedId);
        if (b == null || commodityId == null) {
            return null;
        }
        for (Object o : (List<?>) b.get("CMS")) {
            if (commodityId.equals(State.str(((Map<?, ?>) o).get("C")))) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    /** 委托的详情（cmd_order_info_query；自己的委托查询可同样使用再加 STA） */
    public static void writeDetail(State s, Map<String, Object> e, Rep rep) {
        Map<String, Object> b = breed(s, State.str(e.get("B")));
        Map<String, Object> c = commodity(s, State.str(e.get("B")), State.str(e.get("C")));
        rep.put("BN", b == null ? "" : b.get("BN"));
        rep.put("BCN", c == null ? "" : c.get("BCN"));
        for (String k : DETAIL_TAGS) {
            rep.put(k, State.str(e.get(k)));
        }
        Node pcs = rep.resultList().child("ORP");
        for (Object id : list(e.get("PICS"))) {
            pcs.child("PCS").put("PI", id);
        }
        Node prs = rep.resultList().child("PRS");
        for (Object o : list(e.get("PROS"))) {
            Map<?, ?> p = (Map<?, ?>) o;
            prs.child("PRO").put("PT", p.get("PT")).put("PN", p.get("PN")).put("PV", p.get("PV"));
        }
    }

    static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<Object>();
    }

    // ---------- 挂牌列表 ----------

    /** 排序和分页用的键：价格、剩余数量、生效时间、委托号 */
    private static class Key {
        double pri;
        double rem;
        String time;
        long ori;
        Map<String, Object> row;
    }

    private static Key key(Map<String, Object> e) {
        Key k = new Key();
        k.pri = State.num(e.get("PRI"));
        k.rem = State.num(e.get("QTY")) - State.num(e.get("TQ"));
        k.time = State.str(e.get("ET"));
        k.ori = (long) State.num(e.get("ORI"));
        k.row = e;
        return k;
    }

    /** R："" 默认（最新在前），或 "price|qty|time asc|desc"；相同时按时间、委托号从新到旧 */
    private static Comparator<Key> order(String r) {
        Comparator<Key> newest = Comparator.<Key, String>comparing(k -> k.time).thenComparingLong(k -> k.ori).reversed();
        String[] p = r.trim().split("\\s+");
        Comparator<Key> first;
        if ("price".equals(p[0])) {
            first = Comparator.comparingDouble(k -> k.pri);
        } else if ("qty".equals(p[0])) {
            first = Comparator.comparingDouble(k -> k.rem);
        } else if ("time".equals(p[0])) {
            first = Comparator.<Key, String>comparing(k -> k.time).thenComparingLong(k -> k.ori);
        } else {
            return newest;
        }
        if (p.length > 1 && "desc".equals(p[1])) {
            first = first.reversed();
        }
        return first.thenComparing(newest);
    }

    private static void orderQuery(State s, Req req, Rep rep) {
        String bs = req.get("BS", "");
        String b = req.get("B", "");
        String c = req.get("C", "");
        String low = req.get("I", "");
        String high = req.get("X", "");
        String mode = req.get("M", "0");
        String tp = req.get("TP", "");
        String key = req.get("T", "").toLowerCase();
        String firm = null;
        if (req.get("SPI", "").length() > 0) {
            Map<String, Object> store = s.find("stores", "SPI", req.get("SPI"));
            firm = store == null ? "" : State.str(store.get("FI"));
        }
        List<Map<String, String>> pros = new ArrayList<Map<String, String>>();
        if (req.get("PROS", "").length() > 0) {
            pros = new Gson().fromJson(req.get("PROS"), new TypeToken<List<Map<String, String>>>() {}.getType());
        }
        List<Key> keys = new ArrayList<Key>();
        for (Map<String, Object> e : s.table("entrusts")) {
            String sta = State.str(e.get("STA"));
            Key k = key(e);
            Map<String, Object> br = breed(s, State.str(e.get("B")));
            Map<String, Object> cm = commodity(s, State.str(e.get("B")), State.str(e.get("C")));
            if (!("0".equals(sta) || "1".equals(sta)) || k.rem <= 0
                    || (("1".equals(bs) || "2".equals(bs)) && !bs.equals(State.str(e.get("BS"))))
                    || (b.length() > 0 && !b.equals(State.str(e.get("B"))))
                    || (c.length() > 0 && !c.equals(State.str(e.get("C"))))
                    || (low.length() > 0 && k.pri < State.num(low))
                    || (high.length() > 0 && k.pri > State.num(high))
                    || (!"0".equals(mode) && (cm == null || !mode.equals(State.str(cm.get("TM")))))
                    || (tp.length() > 0 && !tp.equals(State.str(e.get("TY"))))
                    || (firm != null && !firm.equals(State.str(e.get("FI"))))) {
                continue;
            }
            if (key.length() > 0) {
                String text = State.str(e.get("ORT")) + " " + (br == null ? "" : State.str(br.get("BN")))
                        + " " + (cm == null ? "" : State.str(cm.get("BCN")));
                if (!text.toLowerCase().contains(key)) {
                    continue;
                }
            }
            if (!hasProperties(e, pros)) {
                continue;
            }
            keys.add(k);
        }
        Comparator<Key> order = order(req.get("R", ""));
        keys.sort(order);
        int count = (int) State.num(req.get("S", "10"));
        // 负数：上屏最后一条 CO 之后的较旧数据
        if (count < 0 && req.get("CO", "").length() > 0) {
            Map<String, String> co = new Gson().fromJson(req.get("CO"), new TypeToken<Map<String, String>>() {}.getType());
            Key last = new Key();
            last.pri = State.num(co.get("PRI"));
            last.rem = State.num(co.get("QY"));
            last.time = co.get("TI") == null ? "" : co.get("TI");
            last.ori = (long) State.num(co.get("N"));
            keys.removeIf(k -> order.compare(k, last) <= 0);
        }
        count = Math.abs(count == 0 ? 10 : count);
        for (int i = 0; i < keys.size() && i < count; i++) {
            writeListRow(s, keys.get(i).row, rep.rec());
        }
    }

    /** 每个条件 {BP: 属性名, CP: 值} 都要在委托的属性里有 */
    private static boolean hasProperties(Map<String, Object> e, List<Map<String, String>> pros) {
        for (Map<String, String> want : pros) {
            boolean found = false;
            for (Object o : list(e.get("PROS"))) {
                Map<?, ?> p = (Map<?, ?>) o;
                if (State.str(p.get("PN")).equals(want.get("BP")) && State.str(p.get("PV")).equals(want.get("CP"))) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** 列表的一行；PI 为第一张图片 */
    static void writeListRow(State s, Map<String, Object> e, Node rec) {
        Map<String, Object> br = breed(s, State.str(e.get("B")));
        Map<String, Object> cm = commodity(s, State.str(e.get("B")), State.str(e.get("C")));
        List<?> pics = list(e.get("PICS"));
        rec.put("ORI", e.get("ORI")).put("ORT", e.get("ORT")).put("BN", br == null ? "" : br.get("BN"))
                .put("BS", e.get("BS")).put("PRI", e.get("PRI")).put("QTY", e.get("QTY")).put("TQ", e.get("TQ"))
                .put("U", e.get("U")).put("TY", e.get("TY")).put("TM", cm == null ? "" : cm.get("TM")).put("TF", e.get("TF"))
                .put("MTQ", e.get("MTQ")).put("TU", e.get("TU")).put("ET", e.get("ET"))
                .put("PI", pics.isEmpty() ? null : pics.get(0)).put("FI", e.get("FI")).put("PF", e.get("PF"));
    }

    // ---------- 商铺 ----------

    /** 按更新时间从新到旧、同时间按店铺号；SP 关键字匹配店名或简介；(SPI, TI) 之后的一页 */
    private static void shopQuery(State s, Req req, Rep rep) {
        String key = req.get("SP", "").toLowerCase();
        String lastNum = req.get("SPI", "");
        String lastTime = req.get("TI", "");
        int size = (int) State.num(req.get("PS", "10"));
        Comparator<Map<String, Object>> order = Comparator.<Map<String, Object>, String>comparing(r -> State.str(r.get("TI")))
                .reversed().thenComparingLong(r -> (long) State.num(r.get("SPI")));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : s.table("stores")) {
            String text = (State.str(r.get("SN")) + " " + State.str(r.get("SC"))).toLowerCase();
            if (key.length() > 0 && !text.contains(key)) {
                continue;
            }
            rows.add(r);
        }
        rows.sort(order);
        if (lastNum.length() > 0) {
            Map<String, Object> last = new HashMap<String, Object>();
            last.put("SPI", lastNum);
            last.put("TI", lastTime);
            rows.removeIf(r -> order.compare(r, last) <= 0);
        }
        for (int i = 0; i < rows.size() && i < (size <= 0 ? 10 : size); i++) {
            Map<String, Object> r = rows.get(i);
            rep.rec().put("SPI", r.get("SPI")).put("SN", r.get("SN")).put("SC", r.get("SC")).put("PH", r.get("PH"))
                    .put("PI", r.get("PI")).put("TI", r.get("TI"));
        }
    }
}
