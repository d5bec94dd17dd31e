// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 替身交易所服务器（只绑 127.0.0.1）：任一路径 POST GBK 的请求 XML，按 REQ 的 name 分给各协议；
 * GET /pic?kind=..&id 给图片，GET /terms 给市场条款页。状态在内存，种子来自 stubs/exchange/data.json。
 */
public class ExchangeServer {
    /** 全部内存状态 */
    public final State state;
    private final HttpServer mServer;
    private final Map<String, Handler> mHandlers = new HashMap<String, Handler>();

    private ExchangeServer(int port, State state) throws IOException {
        this.state = state;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this::serve);
    }

    /** port 为 0 时取任一空闲端口 */
    public static ExchangeServer start(int port) throws IOException {
        ExchangeServer s = new ExchangeServer(port, new State());
        s.state.mBaseUrl = s.baseUrl();
        SessionProtocols.register(s.mHandlers, s.state);
        MarketProtocols.register(s.mHandlers, s.state);
        TradeProtocols.register(s.mHandlers, s.state);
        PublishProtocols.register(s.mHandlers, s.state);
        FundsProtocols.register(s.mHandlers, s.state);
        s.mServer.start();
        return s;
    }

    /** "http://127.0.0.1:<port>" */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.endsWith("/pic")) {
                    servePicture(ex);
                } else if (path.endsWith("/terms")) {
                    send(ex, 200, "text/html; charset=UTF-8", terms().getBytes("UTF-8"));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Rep rep;
            try {
                Req req = Req.parse(body);
                req.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
                rep = dispatch(req);
            } catch (Exception e) {
                rep = new Rep("");
                rep.code(-1, "请求格式错误");
            }
            send(ex, 200, "text/xml; charset=GBK", rep.toXml().getBytes("GBK"));
        } finally {
            ex.close();
        }
    }

    /** 处理一个请求 */
    private Rep dispatch(Req req) {
        Rep rep = new Rep(req.protocol);
        Handler h = mHandlers.get(req.protocol);
        if (h == null) {
            rep.code(-1, "未知协议");
            return rep;
        }
        try {
            synchronized (state) {
                h.handle(req, rep);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rep = new Rep(req.protocol);
            rep.code(-1, "服务器处理出错：" + e);
        }
        return rep;
    }

    /** /pic?kind=commodity&123 */
    private void servePicture(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        String kind = "";
        String id = null;
        if (q != null) {
            for (String part : q.split("&")) {
                if (part.startsWith("kind=")) {
                    kind = part.substring(5);
                } else if (part.length() > 0 && id == null) {
                    id = part;
                }
            }
        }
        byte[] jpeg = id == null ? null : state.picture(kind, id);
        if (jpeg == null) {
            send(ex, 404, "text/plain", "no picture".getBytes("UTF-8"));
        } else {
            send(ex, 200, "image/jpeg", jpeg);
        }
    }

    /** 市场条款页，市场名取自系统参数 */
    private String terms() {
        String name = State.str(state.system().get("MN"));
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>市场服务条款</title></head><body>"
                + "<h3>" + name + "服务条款</h3>"
                + "<p>一、交易商应遵守本市场的交易规则，如实发布挂牌信息。</p>"
                + "<p>二、成交后买卖双方按约定的交收方式、交收仓库和交收日期履约。</p>"
                + "<p>三、保证金按品种设置收取，违约方的保证金用于赔偿守约方。</p>"
                + "<p>四、本市场有权对违规挂牌予以撤销。</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 手动试用：java exchange.ExchangeServer 18080 */
    public static void main(String[] a) throws IOException {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18080;
        ExchangeServer s = start(port);
        System.out.println("替身交易所已启动：" + s.baseUrl());
    }
}
