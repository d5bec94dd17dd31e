// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

/**
 * 交易的协议：摘牌、议价（发起、查询、详情、撤销、同意/拒绝）。
 * 表 bargains：SI 议价号、ORI 挂牌、SFI/SU 发起方交易商/用户、RFI 接收方（挂牌方）交易商、PRI、QTY、DWI、DDT、DPH、DD、
 * DMB/DMS 买/卖方保证金（金额）、F 附加条款、STA（0 待处理 1 已同意成交 2 已拒绝 3 已撤销）、R 拒绝理由、CT、UT。
 * 表 deals：每笔成交。保证金规则：成交时买卖双方按各自保证金从可用资金 AF 转入占用保证金 BD；
 * 摘牌方/同意方不勾选缴纳（M=2，且品种交易模式不是 2）时暂不转，留待 TPT 小时内缴纳。
 * 变动的行带 UT（递增序号），"当前"查询答 UT 之后变动的行；种子行没有 UT，视为 1。
 */
public class TradeProtocols {
    /** 摘牌的确认码 */
    static final long CONFIRM_PICKOFF = 304300101002L;
    /** 同意议价的确认码：缴纳保证金时 / 未选缴纳保证金时 */
    static final long CONFIRM_AGREE = 304104070013L;
    static final long CONFIRM_AGREE_NO_DEPOSIT = 304300291005L;

    static void register(Map<String, Handler> h, final State s) {
        h.put("pickoff_order", (req, rep) -> pickOff(s, req, rep));
        h.put("suborder_info", (req, rep) -> {
            String fi = firm(s, req, rep);
            if (fi == null) {
                return;
            }
            Map<String, Object> e = openEntrust(s, req.get("ORI"), fi, rep);
            if (e == null) {
                return;
            }
            Map<String, Object> c = MarketProtocols.commodity(s, State.str(e.get("B")), State.str(e.get("C")));
            rep.put("ORI", e.get("ORI"));
            rep.put("BCN", c == null ? "" : c.get("BCN"));
            for (String k : new String[]{"PRI", "U", "QTY", "MTQ", "DMB", "DMS", "BS", "DET", "DWI", "DDT", "DPH", "DD", "PF", "TU"}) {
                rep.put(k, State.str(e.get(k)));
            }
            rep.put("RQ", State.fmt(rest(e)));
        });
        h.put("bargain", (req, rep) -> bargain(s, req, rep));
        h.put("suborder_query", (req, rep) -> bargainQuery(s, req, rep));
        h.put("suborder_info_query", (req, rep) -> {
            String fi = firm(s, req, rep);
            if (fi == null) {
                return;
            }
            Map<String, Object> b = s.find("bargains", "SI", req.get("SOI"));
            if (b == null || !(fi.equals(State.str(b.get("SFI"))) || fi.equals(State.str(b.get("RFI"))))) {
                rep.code(-1, "该议价不存在");
                return;
            }
            Map<String, Object> e = s.find("entrusts", "ORI", b.get("ORI"));
            Map<String, Object> c = MarketProtocols.commodity(s, State.str(e.get("B")), State.str(e.get("C")));
            rep.put("MT", c != null && "2".equals(State.str(c.get("TM"))) ? "1" : "2");
            rep.put("PF", State.str(e.get("PF")));
            rep.put("RQ", State.fmt(rest(e)));
            rep.put("U", State.str(e.get("U")));
            rep.put("BS", State.str(e.get("BS")));
            for (String k : new String[]{"QTY", "PRI", "DMB", "DMS", "DDT", "DPH", "DD", "STA", "CT"}) {
                rep.put(k, State.str(b.get(k)));
            }
            // 详情页的表头（历史议价不在客户端的当前列表里）
            Map<String, Object> br = MarketProtocols.breed(s, State.str(e.get("B")));
            rep.put("ORT", State.str(e.get("ORT")));
            rep.put("BN", br == null ? "" : br.get("BN"));
            rep.put("T", State.str(e.get("TY")));
        });
        h.put("bargain_cancel", (req, rep) -> {
            String fi = firm(s, req, rep);
            if (fi == null) {
                return;
            }
            Map<String, Object> b = s.find("bargains", "SI", req.get("B"));
            if (b == null || !fi.equals(State.str(b.get("SFI")))) {
                rep.code(-1, "只能撤销自己发起的议价");
            } else if (!"0".equals(State.str(b.get("STA")))) {
                rep.code(-1, "该议价已处理，不能撤销");
            } else {
                b.put("STA", "3");
                bump(s, b);
                rep.code(0, "撤销议价成功");
            }
        });
        h.put("bargain_operate", (req, rep) -> operate(s, req, rep));
    }

    // ---------- 摘牌 ----------

    private static void pickOff(State s, Req req, Rep rep) {
        String fi = firm(s, req, rep);
        if (fi == null) {
            return;
        }
        Map<String, Object> e = openEntrust(s, req.get("ORI"), fi, rep);
        if (e == null) {
            return;
        }
        if ("3".equals(State.str(e.get("TF")))) {
            rep.code(-1, "该挂牌必须议价，不能直接摘牌");
            return;
        }
        double q;
        try {
            q = Double.parseDouble(req.get("Q", "").trim());
        } catch (NumberFormatException ex) {
            rep.code(-1, "摘牌数量格式不正确");
            return;
        }
        double rest = rest(e);
        double min = State.num(e.get("MTQ"));
        double unit = State.num(e.get("TU"));
        String u = State.str(e.get("U"));
        if (q <= 0) {
            rep.code(-1, "摘牌数量必须大于0");
        } else if (q > rest + 1e-9) {
            rep.code(-1, "摘牌数量不能大于剩余数量" + State.fmt(rest) + u);
        } else if ("1".equals(State.str(e.get("PF"))) && Math.abs(q - rest) > 1e-9) {
            rep.code(-1, "仓单挂牌须全部摘牌，数量为" + State.fmt(rest) + u);
        } else if (Math.abs(q - rest) > 1e-9 && q < min - 1e-9) {
            rep.code(-1, "摘牌数量不能小于最小成交量" + State.fmt(min) + u);
        } else if (Math.abs(q - rest) > 1e-9 && unit > 0 && !multiple(q - min, unit)) {
            rep.code(-1, "摘牌数量须为最小成交量" + State.fmt(min) + u + "加交易单位" + State.fmt(unit) + u + "的整数倍");
        } else if (!right(s, fi, "2".equals(State.str(e.get("BS"))) ? "BOR" : "SOR")) {
            rep.code(-1, "2".equals(State.str(e.get("BS"))) ? "您没有买入摘牌的权限" : "您没有卖出摘牌的权限");
        } else {
            double ratio = q / State.num(e.get("QTY"));
            Deal d = new Deal(s, e, fi, q, State.num(e.get("PRI")), State.num(e.get("DMB")) * ratio,
                    State.num(e.get("DMS")) * ratio, "1".equals(req.get("M")), true);
            if (d.check(rep)) {
                if (!"1".equals(req.get("JDG")) && !"0".equals(req.get("JDG"))) {
                    // 规则：每笔摘牌先询问一次
                    rep.code(CONFIRM_PICKOFF, "您将以" + State.fmt(d.price) + "元的价格" + (d.takerBuys ? "买入" : "卖出")
                            + State.fmt(q) + u + "「" + State.str(e.get("ORT")) + "」，" + d.takerDepositText() + "是否确认？");
                } else {
                    String no = d.make("");
                    rep.code(0, "摘牌成功！成交号" + no + "，成交数量" + State.fmt(q) + u + "，成交价格" + State.fmt(d.price)
                            + "元。" + d.takerDoneText());
                }
            }
        }
    }

    // ---------- 议价 ----------

    private static void bargain(State s, Req req, Rep rep) {
        String fi = firm(s, req, rep);
        if (fi == null) {
            return;
        }
        Map<String, Object> e = openEntrust(s, req.get("I"), fi, rep);
        if (e == null) {
            return;
        }
        double p = State.num(req.get("P"));
        double q = State.num(req.get("Q"));
        double rest = rest(e);
        String u = State.str(e.get("U"));
        String dt = req.get("DT", "0");
        if ("1".equals(State.str(e.get("TF")))) {
            rep.code(-1, "该挂牌不允许议价");
        } else if (p <= 0) {
            rep.code(-1, "议价价格必须大于0");
        } else if (q <= 0 || q > rest + 1e-9) {
            rep.code(-1, "议价数量须大于0且不大于剩余数量" + State.fmt(rest) + u);
        } else if (Math.abs(q - rest) > 1e-9 && q < State.num(e.get("MTQ")) - 1e-9) {
            rep.code(-1, "议价数量不能小于最小成交量" + State.str(e.get("MTQ")) + u);
        } else if ("0".equals(dt) ? State.num(req.get("H")) <= 0 : req.get("D", "").compareTo(s.tradeDay()) <= 0) {
            rep.code(-1, "0".equals(dt) ? "请填写交收期限（小时）" : "交收日期须晚于交易日" + s.tradeDay());
        } else if (!right(s, fi, "2".equals(State.str(e.get("BS"))) ? "BOR" : "SOR")) {
            rep.code(-1, "2".equals(State.str(e.get("BS"))) ? "您没有买入的权限" : "您没有卖出的权限");
        } else {
            Map<String, Object> b = new LinkedHashMap<String, Object>();
            b.put("SI", String.valueOf(s.nextId("bargain")));
            b.put("ORI", State.str(e.get("ORI")));
            b.put("SFI", fi);
            b.put("SU", req.get("U"));
            b.put("RFI", State.str(e.get("FI")));
            b.put("PRI", State.fmt(p));
            b.put("QTY", State.fmt(q));
            b.put("DWI", req.get("W", State.str(e.get("DWI"))));
            b.put("DDT", dt);
            b.put("DPH", "0".equals(dt) ? req.get("H", "") : "");
            b.put("DD", "0".equals(dt) ? "" : req.get("D", ""));
            b.put("DMB", money(State.num(req.get("BM"))));
            b.put("DMS", money(State.num(req.get("SM"))));
            b.put("F", req.get("F", ""));
            b.put("STA", "0");
            b.put("R", "");
            b.put("CT", State.now());
            bump(s, b);
            s.table("bargains").add(b);
            rep.code(0, "提交议价申请成功，议价号" + b.get("SI"));
        }
    }

    private static void bargainQuery(State s, Req req, Rep rep) {
        String fi = firm(s, req, rep);
        if (fi == null) {
            return;
        }
        boolean current = !"1".equals(req.get("CHF"));
        String t = req.get("T", "3");
        String sta = req.get("STA", "-1");
        long since = (long) State.num(req.get("UT"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : s.table("bargains")) {
            boolean mine = fi.equals(State.str(b.get("SFI")));
            if (!mine && !fi.equals(State.str(b.get("RFI")))) {
                continue;
            }
            boolean keep = current ? ut(b) > since && ("0".equals(State.str(b.get("STA"))) || b.containsKey("UT"))
                    : "-1".equals(sta) || sta.equals(State.str(b.get("STA")));
            if (keep && ("3".equals(t) || "1".equals(t) == mine)) {
                rows.add(b);
            }
        }
        long last = since;
        for (Map<String, Object> b : page(rows, "SI", current, req.get("SO"), req, rep)) {
            Map<String, Object> e = s.find("entrusts", "ORI", b.get("ORI"));
            Map<String, Object> br = MarketProtocols.breed(s, State.str(e.get("B")));
            rep.rec().put("BN", br == null ? "" : br.get("BN")).put("CT", b.get("CT")).put("ORT", e.get("ORT"))
                    .put("PRI", b.get("PRI")).put("QTY", b.get("QTY")).put("SFI", b.get("SFI")).put("SI", b.get("SI"))
                    .put("ST", fi.equals(State.str(b.get("SFI"))) ? "1" : "2").put("STA", b.get("STA"))
                    .put("T", e.get("TY")).put("U", e.get("U"));
            last = Math.max(last, ut(b));
        }
        if (current) {
            rep.put("UT", last);
        }
    }

    private static void operate(State s, Req req, Rep rep) {
        String fi = firm(s, req, rep);
        if (fi == null) {
            return;
        }
        Map<String, Object> b = s.find("bargains", "SI", req.get("I"));
        rep.put("I", req.get("I"));
        if (b == null || !fi.equals(State.str(b.get("RFI")))) {
            rep.code(-1, "只能处理别人向您发起的议价");
            return;
        } else if (!"0".equals(State.str(b.get("STA")))) {
            rep.code(-1, "该议价已处理");
            return;
        }
        if ("D".equals(req.get("O"))) {
            b.put("STA", "2");
            b.put("R", req.get("R", ""));
            bump(s, b);
            rep.code(0, "已拒绝议价" + b.get("SI"));
            return;
        }
        if (!"A".equals(req.get("O"))) {
            rep.code(-1, "操作类型不正确");
            return;
        }
        Map<String, Object> e = s.find("entrusts", "ORI", b.get("ORI"));
        double q = State.num(b.get("QTY"));
        String u = State.str(e.get("U"));
        String sta = State.str(e.get("STA"));
        if (!("0".equals(sta) || "1".equals(sta))) {
            rep.code(-1, "该挂牌已撤销或已全部成交");
            return;
        } else if (q > rest(e) + 1e-9) {
            rep.code(-1, "议价数量大于挂牌剩余数量" + State.fmt(rest(e)) + u);
            return;
        }
        // 议价的发起方即摘牌方，须立即缴纳；同意方（挂牌方）按 M
        Deal d = new Deal(s, e, State.str(b.get("SFI")), q, State.num(b.get("PRI")), State.num(b.get("DMB")),
                State.num(b.get("DMS")), true, "1".equals(req.get("M")));
        if (!d.check(rep)) {
            return;
        }
        if (!"1".equals(req.get("JDG")) && !"0".equals(req.get("JDG"))) {
            if (d.ownerPays) {
                rep.code(CONFIRM_AGREE, "同意后将按议价条件成交：价格" + State.fmt(d.price) + "元，数量" + State.fmt(q) + u
                        + "，您需缴纳保证金" + money(d.ownerDeposit) + "元。是否确认？");
            } else {
                rep.code(CONFIRM_AGREE_NO_DEPOSIT, "您未选择缴纳保证金，须在" + State.str(s.system().get("TPT")) + "小时内缴纳"
                        + money(d.ownerDeposit) + "元，否则按违约处理。是否继续？");
            }
            return;
        }
        String no = d.make(State.str(b.get("SI")));
        b.put("STA", "1");
        bump(s, b);
        rep.code(0, "已同意议价" + b.get("SI") + "，成交号" + no + "，成交数量" + State.fmt(q) + u + "，成交价格" + State.fmt(d.price) + "元");
    }

    /** 一笔成交：taker 为摘牌方（议价发起方），owner 为挂牌方 */
    private static class Deal {
        final State s;
        final Map<String, Object> e;
        final String taker;
        final String owner;
        final double q;
        final double price;
        final boolean takerBuys;
        final double takerDeposit;
        final double ownerDeposit;
        final boolean takerPays;
        final boolean ownerPays;

        Deal(State s, Map<String, Object> e, String taker, double q, double price, double buyerDeposit, double sellerDeposit,
             boolean takerPays, boolean ownerPays) {
            this.s = s;
            this.e = e;
            this.taker = taker;
            this.owner = State.str(e.get("FI"));
            this.q = q;
            this.price = price;
            takerBuys = "2".equals(State.str(e.get("BS")));
            takerDeposit = round(takerBuys ? buyerDeposit : sellerDeposit);
            ownerDeposit = round(takerBuys ? sellerDeposit : buyerDeposit);
            // 交易模式 2 的商品保证金必须缴纳
            Map<String, Object> c = MarketProtocols.commodity(s, State.str(e.get("B")), State.str(e.get("C")));
            boolean must = c != null && "2".equals(State.str(c.get("TM")));
            this.takerPays = takerPays || must;
            this.ownerPays = (ownerPays || must) && !"N".equals(State.str(e.get("IPM")));
        }

        /** 资金够不够缴纳保证金 */
        boolean check(Rep rep) {
            double ta = available(s, taker);
            double oa = available(s, owner);
            if (takerPays && ta < takerDeposit) {
                rep.code(-1, "可用资金不足：需缴纳保证金" + money(takerDeposit) + "元，可用资金" + money(ta) + "元");
                return false;
            }
            if (ownerPays && oa < ownerDeposit) {
                rep.code(-1, "挂牌方可用资金不足，无法成交");
                return false;
            }
            return true;
        }

        String takerDepositText() {
            return takerPays ? "需缴纳保证金" + money(takerDeposit) + "元，"
                    : "保证金" + money(takerDeposit) + "元须在" + State.str(s.system().get("TPT")) + "小时内缴纳，";
        }

        String takerDoneText() {
            return takerPays ? "已缴纳保证金" + money(takerDeposit) + "元。"
                    : "请在" + State.str(s.system().get("TPT")) + "小时内缴纳保证金" + money(takerDeposit) + "元。";
        }

        /** 成交：改挂牌的已成交量和状态，转保证金，记成交 */
        String make(String bargainNo) {
            double tq = State.num(e.get("TQ")) + q;
            e.put("TQ", State.fmt(tq));
            e.put("STA", tq >= State.num(e.get("QTY")) - 1e-9 ? "2" : "1");
            bump(s, e);
            String no = String.valueOf(s.nextId("deal"));
            if (takerPays) {
                deposit(s, taker, takerDeposit, no);
            }
            if (ownerPays) {
                deposit(s, owner, ownerDeposit, no);
            }
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("DI", no);
            d.put("ORI", State.str(e.get("ORI")));
            d.put("SI", bargainNo);
            d.put("BFI", takerBuys ? taker : owner);
            d.put("SFI", takerBuys ? owner : taker);
            d.put("PRI", State.fmt(price));
            d.put("QTY", State.fmt(q));
            d.put("DMB", money(takerBuys ? takerDeposit : ownerDeposit));
            d.put("DMS", money(takerBuys ? ownerDeposit : takerDeposit));
            d.put("BP", (takerBuys ? takerPays : ownerPays) ? "1" : "0");
            d.put("SP", (takerBuys ? ownerPays : takerPays) ? "1" : "0");
            d.put("CT", State.now());
            s.table("deals").add(d);
            return no;
        }
    }

    // ---------- 公用（PublishProtocols 也用） ----------

    /** 会话的交易商；会话失效时已设返回码，返回 null */
    static String firm(State s, Req req, Rep rep) {
        String user = s.requireUser(req, rep);
        return user == null ? null : s.firmOf(user);
    }

    /** 交易商是否有某权限（firms 表的 BER/SER/BOR/SOR/CMB/CPE，"1" 为有） */
    static boolean right(State s, String fi, String key) {
        Map<String, Object> f = s.find("firms", "FI", fi);
        return f != null && "1".equals(State.str(f.get(key)));
    }

    /** 可摘牌/议价的挂牌：存在、未撤销未成交完、不是自己的 */
    private static Map<String, Object> openEntrust(State s, String ori, String fi, Rep rep) {
        Map<String, Object> e = s.find("entrusts", "ORI", ori);
        String sta = e == null ? "" : State.str(e.get("STA"));
        if (e == null) {
            rep.code(-1, "该挂牌不存在");
        } else if (!("0".equals(sta) || "1".equals(sta)) || rest(e) <= 0) {
            rep.code(-1, "该挂牌已撤销或已全部成交");
        } else if (fi.equals(State.str(e.get("FI")))) {
            rep.code(-1, "不能对自己的挂牌操作");
        } else {
            return e;
        }
        return null;
    }

    static double rest(Map<String, Object> e) {
        return round(State.num(e.get("QTY")) - State.num(e.get("TQ")));
    }

    /** x 是否为 unit 的整数倍（两位小数内） */
    static boolean multiple(double x, double unit) {
        long cents = Math.round(x * 100);
        long u = Math.round(unit * 100);
        return u == 0 || cents % u == 0;
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    /** 行的变动序号：没有 UT 的种子行为 1 */
    static long ut(Map<String, Object> row) {
        return row.containsKey("UT") ? (long) State.num(row.get("UT")) : 1;
    }

    static void bump(State s, Map<String, Object> row) {
        row.put("UT", String.valueOf(s.nextId("ut")));
    }

    private static double available(State s, String fi) {
        Map<String, Object> f = s.find("funds", "FI", fi);
        return f == null ? Double.MAX_VALUE : State.num(f.get("AF"));
    }

    /** 保证金：可用资金 AF 转入占用保证金 BD，记一条"冻结履约保证金"流水（没有资金行的交易商不记） */
    private static void deposit(State s, String fi, double amount, String dealNo) {
        Map<String, Object> f = s.find("funds", "FI", fi);
        if (f != null && amount > 0) {
            f.put("AF", money(State.num(f.get("AF")) - amount));
            f.put("BD", money(State.num(f.get("BD")) + amount));
            FundsProtocols.addFlow(s, fi, "304005", dealNo, "D", new BigDecimal(money(amount)), new BigDecimal(State.str(f.get("AF"))));
        }
    }

    /**
     * 一页：rows 按编号 key 从大到小；当前查询全部返回；历史查询从游标 cursor（上一页最后一条的编号）之后取 PS 条，
     * 没有游标则按 PN 页号取。RESULT 写 TTLREC、PN、PS。
     */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, String key, boolean all, String cursor, Req req, Rep rep) {
        rows.sort((a, b) -> Double.compare(State.num(b.get(key)), State.num(a.get(key))));
        rep.put("TTLREC", rows.size());
        if (all) {
            return rows;
        }
        int ps = (int) State.num(req.get("PS", "10"));
        int pn = Math.max(1, (int) State.num(req.get("PN", "1")));
        rep.put("PN", pn);
        rep.put("PS", ps);
        int from = (pn - 1) * ps;
        if (cursor != null && cursor.length() > 0) {
            from = 0;
            while (from < rows.size() && State.num(rows.get(from).get(key)) >= State.num(cursor)) {
                from++;
            }
        }
        return rows.subList(Math.min(from, rows.size()), Math.min(from + Math.max(ps, 1), rows.size()));
    }
}
