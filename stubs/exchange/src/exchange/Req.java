// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** 一个解析后的请求：<MEBS_MOBILE><REQ name="proto"><TAG>v</TAG>...</REQ></MEBS_MOBILE> */
public class Req {
    /** REQ 的 name 属性 */
    public final String protocol;
    /** 客户端的 IP（登录时记作 LAST_IP） */
    public String remoteIp = "";
    private final Map<String, String> mValues = new LinkedHashMap<String, String>();

    public Req(String protocol) {
        this.protocol = protocol;
    }

    /** 顶层标签的值，没有则 null */
    public String get(String tag) {
        return mValues.get(tag);
    }

    /** 顶层标签的值，没有或为空则 dflt */
    public String get(String tag, String dflt) {
        String v = mValues.get(tag);
        return v == null || v.length() == 0 ? dflt : v;
    }

    /** 解析 GBK 请求体 */
    static Req parse(byte[] body) throws Exception {
        String xml = new String(body, "GBK").trim();
        if (xml.startsWith("<?")) {
            xml = xml.substring(xml.indexOf("?>") + 2);
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        NodeList reqs = doc.getElementsByTagName("REQ");
        if (reqs.getLength() == 0) {
            throw new IllegalArgumentException("no REQ");
        }
        Element el = (Element) reqs.item(0);
        Req req = new Req(el.getAttribute("name"));
        NodeList kids = el.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            Node k = kids.item(i);
            if (k.getNodeType() == Node.ELEMENT_NODE) {
                req.mValues.put(k.getNodeName(), k.getTextContent());
            }
        }
        return req;
    }
}
