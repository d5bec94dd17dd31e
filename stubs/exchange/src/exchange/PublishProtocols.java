// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 发布的协议：发布挂牌（含属性、图片、关联仓单）、仓单列表和详情、模板（查询、详情、添加/修改、删除）、
 * 我的委托（查询、详情、撤销）。模板表 templates：N、OWNER（用户，空为系统模板）、B/C 品种/商品 ID 及委托各字段、PROS。
 * 仓单表 receipts：I、FI、E、B、C、Q、W（仓库 ID）、T、ORI（已关联的委托，空为可用）、PROS。
 */
public class PublishProtocols {
    /** 发布和模板共用的委托字段（请求标签即表字段） */
    private static final String[] ORDER_FIELDS = {"BS", "ORT", "PRI", "QTY", "MTQ", "TU", "TF", "VH", "TY", "DET", "DWI", "DEA",
            "DDT", "DPH", "DD", "DMB", "DMS", "RMK"};

    static void register(Map<String, Handler> h, final State s) {
        h.put("order_submit", (req, rep) -> submit(s, req, rep));
        h.put("bill_query", (req, rep) -> {
            String fi = TradeProtocols.firm(s, req, rep);
            if (fi == null) {
                return;
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : s.table("receipts")) {
                if (fi.equals(State.str(r.get("FI"))) && State.str(r.get("ORI")).length() == 0) {
                    rows.add(r);
                }
            }
            int ps = Math.max(1, (int) State.num(req.get("PS", "10")));
            rep.put("TRD", (rows.size() + ps - 1) / ps);
            for (Map<String, Object> r : after(rows, "I", req.get("NB", ""), ps)) {
                Map<String, Object> b = MarketProtocols.breed(s, State.str(r.get("B")));
                Map<String, Object> c = MarketProtocols.commodity(s, State.str(r.get("B")), State.str(r.get("C")));
                Map<String, Object> w = s.find("warehouses", "WI", r.get("W"));
                StringBuilder p = new StringBuilder();
                for (Object o : MarketProtocols.list(r.get("PROS"))) {
                    Map<?, ?> pr = (Map<?, ?>) o;
                    p.append(p.length() == 0 ? "" : "；").append(State.str(pr.get("PN"))).append("：").append(State.str(pr.get("PV")));
                }
                rep.rec().put("I", r.get("I")).put("E", r.get("E")).put("B", b == null ? "" : b.get("BN"))
                        .put("C", c == null ? "" : c.get("BCN")).put("Q", r.get("Q")).put("P", p)
                        .put("W", w == null ? "" : w.get("WN")).put("T", r.get("T"));
            }
        });
        h.put("bill_detail_query", (req, rep) -> {
            String fi = TradeProtocols.firm(s, req, rep);
            if (fi == null) {
                return;
            }
            Map<String, Object> r = s.find("receipts", "I", req.get("N"));
            if (r == null || !fi.equals(State.str(r.get("FI")))) {
                rep.code(-1, "该仓单不存在");
                return;
            }
            Map<String, Object> c = MarketProtocols.commodity(s, State.str(r.get("B")), State.str(r.get("C")));
            rep.put("W", r.get("W"));
            rep.put("C", c == null ? "" : c.get("BCN"));
            rep.put("CI", r.get("B"));
            rep.put("BI", r.get("C"));
            rep.put("Q", r.get("Q"));
            for (Object o : MarketProtocols.list(r.get("PROS"))) {
                Map<?, ?> p = (Map<?, ?>) o;
                rep.rec().put("PT", p.get("PT")).put("PTI", p.get("PTI")).put("PN", p.get("PN")).put("PV", p.get("PV"));
            }
        });
        h.put("template_query", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user == null) {
                return;
            }
            String t = req.get("T", "3");
            String bs = req.get("BS", "");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : s.table("templates")) {
                String owner = State.str(m.get("OWNER"));
                boolean sys = owner.length() == 0;
                if ((sys ? !"2".equals(t) : user.equals(owner) && !"1".equals(t))
                        && (bs.length() == 0 || bs.equals(State.str(m.get("BS"))))) {
                    rows.add(m);
                }
            }
            for (Map<String, Object> m : after(rows, "N", req.get("NI", ""), Math.max(1, (int) State.num(req.get("PS", "10"))))) {
                Map<String, Object> c = MarketProtocols.commodity(s, State.str(m.get("B")), State.str(m.get("C")));
                rep.rec().put("N", m.get("N")).put("ORT", m.get("ORT")).put("BCN", c == null ? "" : c.get("BCN"))
                        .put("PRI", m.get("PRI")).put("QTY", m.get("QTY")).put("VH", m.get("VH")).put("BS", m.get("BS"))
                        .put("TY", m.get("TY"));
            }
        });
        h.put("template_detail_query", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user == null) {
                return;
            }
            Map<String, Object> m = s.find("templates", "N", req.get("N"));
            String owner = m == null ? null : State.str(m.get("OWNER"));
            if (m == null || !(owner.length() == 0 || owner.equals(user))) {
                rep.code(-1, "该模板不存在");
                return;
            }
            Map<String, Object> b = MarketProtocols.breed(s, State.str(m.get("B")));
            Map<String, Object> c = MarketProtocols.commodity(s, State.str(m.get("B")), State.str(m.get("C")));
            rep.put("BN", b == null ? "" : b.get("BN"));
            rep.put("BCN", c == null ? "" : c.get("BCN"));
            rep.put("CI", m.get("B"));
            rep.put("BI", m.get("C"));
            for (String k : ORDER_FIELDS) {
                if (!"DMB".equals(k) && !"DMS".equals(k)) {
                    rep.put(k, State.str(m.get(k)));
                }
            }
            Node prs = rep.resultList().child("PRS");
            for (Object o : MarketProtocols.list(m.get("PROS"))) {
                Map<?, ?> p = (Map<?, ?>) o;
                prs.child("PRO").put("PT", p.get("PT")).put("PN", p.get("PN")).put("PV", p.get("PV"));
            }
        });
        h.put("template_submit", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user == null) {
                return;
            }
            Map<String, Object> m;
            if (req.get("M", "").length() > 0) {
                m = s.find("templates", "N", req.get("M"));
                if (m == null || !user.equals(State.str(m.get("OWNER")))) {
                    rep.code(-1, "只能修改自己的模板");
                    return;
                }
            } else {
                m = new LinkedHashMap<String, Object>();
            }
            if (MarketProtocols.commodity(s, req.get("CI"), req.get("BI")) == null) {
                rep.code(-1, "请选择商品分类");
                return;
            }
            fill(s, m, req);
            if (!m.containsKey("N")) {
                m.put("N", String.valueOf(s.nextId("template")));
                m.put("OWNER", user);
                s.table("templates").add(m);
                rep.code(0, "添加模板成功");
            } else {
                rep.code(0, "保存模板成功");
            }
        });
        h.put("template_cancel", (req, rep) -> {
            String user = s.requireUser(req, rep);
            if (user == null) {
                return;
            }
            Map<String, Object> m = s.find("templates", "N", req.get("N"));
            if (m == null || !user.equals(State.str(m.get("OWNER")))) {
                rep.code(-1, "只能删除自己的模板");
                return;
            }
            s.table("templates").remove(m);
            rep.put("N", m.get("N"));
            rep.code(0, "删除模板成功");
        });
        h.put("order_query", (req, rep) -> orderQuery(s, req, rep));
        h.put("order_info_query", (req, rep) -> {
            Map<String, Object> e = own(s, req, rep);
            if (e != null) {
                MarketProtocols.writeDetail(s, e, rep);
                rep.put("STA", State.str(e.get("STA")));
            }
        });
        h.put("order_cancel", (req, rep) -> {
            Map<String, Object> e = own(s, req, rep);
            if (e == null) {
                return;
            }
            String sta = State.str(e.get("STA"));
            if (!("0".equals(sta) || "1".equals(sta))) {
                rep.code(-1, "该委托已成交或已撤销，不能撤销");
                return;
            }
            e.put("STA", "3");
            e.put("OWI", req.get("U"));
            e.put("OWT", State.now());
            TradeProtocols.bump(s, e);
            // 未成交的仓单挂牌撤销后仓单可再用
            Map<String, Object> r = s.find("receipts", "ORI", e.get("ORI"));
            if (r != null) {
                r.put("ORI", "");
            }
            rep.code(0, "撤销委托成功");
        });
    }

    /** 发布挂牌 */
    private static void submit(State s, Req req, Rep rep) {
        String fi = TradeProtocols.firm(s, req, rep);
        if (fi == null) {
            return;
        }
        String bs = req.get("BS", "");
        Map<String, Object> c = MarketProtocols.commodity(s, req.get("CI"), req.get("BI"));
        double qty = State.num(req.get("QTY"));
        double mtq = State.num(req.get("MTQ"));
        double tu = State.num(req.get("TU"));
        Map<String, Object> r = null;
        if ("1".equals(req.get("PF"))) {
            r = s.find("receipts", "I", req.get("B"));
        }
        if (!TradeProtocols.right(s, fi, "CPE")) {
            rep.code(-1, "您没有发布委托的权限");
        } else if (!"1".equals(bs) && !"2".equals(bs)) {
            rep.code(-1, "请选择买卖方向");
        } else if (!TradeProtocols.right(s, fi, "1".equals(bs) ? "BER" : "SER")) {
            rep.code(-1, "1".equals(bs) ? "您没有发布买入委托的权限" : "您没有发布卖出委托的权限");
        } else if ("3".equals(req.get("TF")) && !TradeProtocols.right(s, fi, "CMB")) {
            rep.code(-1, "您没有发布必须议价委托的权限");
        } else if (c == null) {
            rep.code(-1, "请选择商品分类");
        } else if (req.get("ORT", "").length() == 0) {
            rep.code(-1, "请填写委托标题");
        } else if (State.num(req.get("PRI")) <= 0 || qty <= 0 || mtq <= 0 || mtq > qty || tu <= 0) {
            rep.code(-1, "价格、数量、最小成交量、交易单位须大于0，最小成交量不能大于数量");
        } else if ("1".equals(req.get("PF")) && (r == null || !"2".equals(bs) || !fi.equals(State.str(r.get("FI")))
                || State.str(r.get("ORI")).length() > 0)) {
            rep.code(-1, "关联的仓单不存在或已被使用");
        } else if (r != null && qty > State.num(r.get("Q"))) {
            rep.code(-1, "数量不能大于仓单数量" + State.str(r.get("Q")));
        } else {
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            String ori = String.valueOf(s.nextId("entrust"));
            String now = State.now();
            e.put("ORI", ori);
            e.put("FI", fi);
            fill(s, e, req);
            e.put("U", req.get("CU", State.str(c.get("U"))));
            e.put("TQ", "0");
            e.put("IPM", "1".equals(req.get("MT", "1")) ? "Y" : "N");
            e.put("TPH", req.get("TPH", State.str(s.system().get("TPT"))));
            e.put("PT", req.get("PT", ""));
            e.put("TMB", e.get("DMB"));
            e.put("TMS", e.get("DMS"));
            e.put("PF", r == null ? "0" : "1");
            e.put("STI", r == null ? "" : State.str(r.get("I")));
            e.put("PD", req.get("PD", ""));
            e.put("QP", req.get("QP", ""));
            e.put("PS", req.get("PS", ""));
            e.put("OT", now);
            e.put("ET", now);
            e.put("STA", "0");
            e.put("OWI", "");
            e.put("OWT", "");
            // 图片：PICS 为 [{"B":"Base64 JPEG"}]，每张存为委托图片，列表也用同一编号
            List<String> pics = new ArrayList<String>();
            if (req.get("PICS", "").length() > 0) {
                List<Map<String, String>> list = new Gson().fromJson(req.get("PICS"),
                        new TypeToken<List<Map<String, String>>>() {}.getType());
                for (Map<String, String> p : list) {
                    byte[] jpeg = Base64.getMimeDecoder().decode(p.get("B") == null ? "" : p.get("B"));
                    String id = String.valueOf(s.nextId("picture"));
                    s.putPicture("order", id, jpeg);
                    s.putPicture("commodity", id, jpeg);
                    pics.add(id);
                }
            }
            e.put("PICS", pics);
            TradeProtocols.bump(s, e);
            s.table("entrusts").add(e);
            if (r != null) {
                r.put("ORI", ori);
            }
            rep.code(0, "发布成功，委托号" + ori);
        }
    }

    /** 请求的委托字段、品种/商品、属性写进挂牌或模板行；属性的类型 ID 换成类型名 */
    private static void fill(State s, Map<String, Object> row, Req req) {
        for (String k : ORDER_FIELDS) {
            row.put(k, req.get(k, ""));
        }
        row.put("B", req.get("CI"));
        row.put("C", req.get("BI"));
        List<Map<String, Object>> pros = new ArrayList<Map<String, Object>>();
        if (req.get("PROS", "").length() > 0) {
            List<Map<String, String>> list = new Gson().fromJson(req.get("PROS"),
                    new TypeToken<List<Map<String, String>>>() {}.getType());
            for (Map<String, String> p : list) {
                String typeName = "";
                for (Map<String, Object> d : s.table("properties")) {
                    if (State.str(d.get("PTI")).equals(p.get("T")) && State.str(d.get("B")).equals(req.get("CI"))) {
                        typeName = State.str(d.get("PT"));
                        break;
                    }
                }
                Map<String, Object> pr = new LinkedHashMap<String, Object>();
                pr.put("PTI", p.get("T"));
                pr.put("PT", typeName);
                pr.put("PN", p.get("P"));
                pr.put("PV", p.get("N") == null ? "" : p.get("N"));
                pros.add(pr);
            }
        }
        row.put("PROS", pros);
    }

    /** 一页：编号 key 为游标 cursor 的行之后（没有游标则从头）的 ps 行 */
    private static List<Map<String, Object>> after(List<Map<String, Object>> rows, String key, String cursor, int ps) {
        int from = 0;
        if (cursor.length() > 0) {
            while (from < rows.size() && !cursor.equals(State.str(rows.get(from).get(key)))) {
                from++;
            }
            from++;
        }
        return rows.subList(Math.min(from, rows.size()), Math.min(from + ps, rows.size()));
    }

    /** 自己交易商的委托；否则设返回码并返回 null */
    private static Map<String, Object> own(State s, Req req, Rep rep) {
        String fi = TradeProtocols.firm(s, req, rep);
        if (fi == null) {
            return null;
        }
        Map<String, Object> e = s.find("entrusts", "ORI", req.get("ORI"));
        if (e == null || !fi.equals(State.str(e.get("FI")))) {
            rep.code(-1, "该委托不存在");
            return null;
        }
        return e;
    }

    /** 我的委托：当前（未成交完的和本次运行中变动过的）答 UT 之后变动的；历史为全部，按方向、状态过滤分页 */
    private static void orderQuery(State s, Req req, Rep rep) {
        String fi = TradeProtocols.firm(s, req, rep);
        if (fi == null) {
            return;
        }
        boolean current = !"1".equals(req.get("CHF"));
        String bs = req.get("BS", "3");
        String sta = req.get("STA", "-1");
        long since = (long) State.num(req.get("UT"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> e : s.table("entrusts")) {
            String st = State.str(e.get("STA"));
            if (!fi.equals(State.str(e.get("FI")))
                    || (("1".equals(bs) || "2".equals(bs)) && !bs.equals(State.str(e.get("BS"))))) {
                continue;
            }
            boolean keep = current ? TradeProtocols.ut(e) > since && ("0".equals(st) || "1".equals(st) || e.containsKey("UT"))
                    : "-1".equals(sta) || sta.equals(st);
            if (keep) {
                rows.add(e);
            }
        }
        long last = since;
        for (Map<String, Object> e : TradeProtocols.page(rows, "ORI", current, req.get("TI"), req, rep)) {
            Map<String, Object> b = MarketProtocols.breed(s, State.str(e.get("B")));
            Map<String, Object> c = MarketProtocols.commodity(s, State.str(e.get("B")), State.str(e.get("C")));
            rep.rec().put("ORI", e.get("ORI")).put("ORT", e.get("ORT")).put("BN", b == null ? "" : b.get("BN"))
                    .put("BS", e.get("BS")).put("TM", c == null ? "" : c.get("TM")).put("STA", e.get("STA"))
                    .put("PRI", e.get("PRI")).put("QTY", e.get("QTY")).put("TQ", e.get("TQ")).put("U", e.get("U"))
                    .put("OT", e.get("OT")).put("TY", e.get("TY"));
            last = Math.max(last, TradeProtocols.ut(e));
        }
        if (current) {
            rep.put("UT", last);
        }
    }
}
