/*
 * Sends a request object to the server as a GBK-encoded XML POST and fills the matching response
 * object from the XML reply by reflection. getResponseVO serializes through ReqVO.toXmlString,
 * post sends the bytes to mUrl or to the host given by the espot.server property, parse finds the
 * REP element, and fill walks its children recursively, matching element names to field names with
 * the help of findField, newInstance and readText. Exceptions from sending or parsing are caught,
 * and getErrorRepVO turns them into a fresh response whose RESULT holds RETCODE -1 and a message.
 * Each call uses its own connection, parser and outer-object stack; only the final mUrl is kept.
 */
package gnnt.MEBS.HttpTrade;

import android.text.TextUtils;
import android.util.Xml;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 与服务器通讯：把请求包以GBK编码的xml POST到url，把返回的xml按元素名反射填入请求包对应的响应包。
 * 不保存请求相关的状态，多个线程可以共用一个实例。
 */
public class HTTPCommunicate {

    private static final String TAG = "HTTPCommunicate";

    /**
     * 设置了此系统属性时，请求发到它给出的地址(如 http://127.0.0.1:18080)加上url的路径和参数
     */
    private static final String SERVER_PROPERTY = "espot.server";

    /**
     * Used three ways: to encode the request XML, as the charset in the Content-Type header, and
     * to decode the reply bytes.
     */
    private static final String CHARSET = "GBK";

    /**
     * Both limits are 15000 milliseconds; hitting either makes post throw, and the caller reports
     * it as the network error.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;

    private static final String NETWORK_ERROR_MESSAGE = "网络连接失败，请稍后再试";
    private static final String PARSE_ERROR_MESSAGE = "数据解析失败，请稍后再试";

    /**
     * 通讯失败时的返回码，为负数且不在Config.LOGIN_VERIFY_FAIL中
     */
    private static final String ERROR_RETCODE = "-1";

    /**
     * When espot.server is set, only the path and query of this URL are used, and its scheme, host
     * and port are replaced.
     */
    private final String mUrl;

    public HTTPCommunicate(String url) {
        this.mUrl = url;
    }

    /**
     * 发送请求并取得响应，空字符串字段以空元素发送
     */
    public RepVO getResponseVO(ReqVO req) {
        return getResponseVO(req, true);
    }

    /**
     * 发送请求并取得响应。从不返回null，响应中的RESULT一定有值；
     * 通讯或解析失败时RESULT的RETCODE为-1，MESSAGE为失败原因。
     */
    public RepVO getResponseVO(ReqVO req, boolean includeEmptyTag) {
        byte[] reply;
        try {
            // Any failure before a reply exists lands in the catch below: an empty protocol name
            // rejected by toXmlString, a malformed URL, a timeout or a non-200 status all give the
            // network error message.
            reply = post(req.toXmlString(includeEmptyTag).getBytes(CHARSET));
        } catch (Exception e) {
            GnntLog.e(TAG, "通讯失败：" + e);
            return getErrorRepVO(req, NETWORK_ERROR_MESSAGE);
        }

        try {
            // getRepVO supplies a new empty response, which parse fills in place.
            RepVO repVO = req.getRepVO();
            parse(new String(reply, CHARSET), repVO);
            // 没有RESULT或RETCODE的响应按解析失败处理，免得被当作成功
            Field resultField = findField(repVO.getClass(), "RESULT");
            // If the response class has no RESULT field, findField returned null and this line
            // throws, which the catch below also maps to the parse error.
            Object result = resultField.get(repVO);
            if (result == null) {
                return getErrorRepVO(req, PARSE_ERROR_MESSAGE);
            }
            // A RESULT class without a RETCODE field passes; only a declared but unfilled RETCODE
            // fails. For example, a reply whose RESULT holds just a MESSAGE element leaves RETCODE
            // null and gives the parse error response.
            Field retCodeField = findField(result.getClass(), "RETCODE");
            if (retCodeField != null && retCodeField.get(result) == null) {
                return getErrorRepVO(req, PARSE_ERROR_MESSAGE);
            }
            return repVO;
        } catch (Exception e) {
            GnntLog.e(TAG, "解析响应失败：" + e);
            return getErrorRepVO(req, PARSE_ERROR_MESSAGE);
        }
    }

    /**
     * 取得实际发送的地址：设置了espot.server时为它加上url的路径和参数
     */
    private String getTargetUrl() throws IOException {
        // Read on every call, so changing the property takes effect on the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return mUrl;
        }
        URL url = new URL(mUrl);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        String target = server + url.getPath();
        if (url.getQuery() != null) {
            target += "?" + url.getQuery();
        }
        return target;
    }

    private byte[] post(byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getTargetUrl()).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + CHARSET);
            // Sends a Content-Length of body.length and streams the body without buffering, so
            // exactly that many bytes must be written below.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // Reading the status completes the request; any code other than 200, other 2xx codes
            // included, becomes an IOException and so the network error.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len;
            // Reads the whole body into memory in 4096-byte chunks until end of stream.
            while ((len = in.read(b)) != -1) {
                buffer.write(b, 0, len);
            }
            in.close();
            return buffer.toByteArray();
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * 解析 &lt;MEBS_MOBILE&gt;&lt;REP name=".."&gt;...&lt;/REP&gt;&lt;/MEBS_MOBILE&gt;，REP下的元素填入repVO
     */
    private void parse(String xml, RepVO repVO) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));

        int eventType = parser.getEventType();
        // Everything before the first REP start tag, the MEBS_MOBILE wrapper included, is skipped;
        // REP's name attribute is not checked.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && "REP".equals(parser.getName())) {
                LinkedList<Object> outers = new LinkedList<Object>();
                // Only the first REP is read; anything after it is ignored. The response object is
                // the first entry on the stack of outer objects.
                fill(parser, repVO, outers);
                return;
            }
            eventType = parser.next();
        }
        // A reply without REP ends as the parse error response.
        throw new IllegalArgumentException("响应中没有REP元素");
    }

    /**
     * parser位于obj对应元素的开始标签，读到它的结束标签为止；子元素按名字填入obj的同名字段：
     * String字段取文本，ArrayList&lt;X&gt;字段每个同名元素加一项X，其它字段为嵌套的类。
     * outers为外层对象，用于构造非静态内部类。
     */
    private void fill(XmlPullParser parser, Object obj, LinkedList<Object> outers) throws Exception {
        // Pushes obj so that inner classes of it built below can use it as their outer instance;
        // it is popped when obj's end tag is reached.
        outers.addFirst(obj);
        while (true) {
            int eventType = parser.next();
            // The first END_TAG seen here is obj's own, because readText or the recursive fill
            // consumes each child from its start tag through its end tag.
            if (eventType == XmlPullParser.END_TAG) {
                break;
            }
            if (eventType == XmlPullParser.END_DOCUMENT) {
                throw new IllegalArgumentException("响应xml不完整");
            }
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            // Element names must equal field names exactly. readText reads an unknown element
            // through its end tag and drops it, including its subtree.
            Field field = findField(obj.getClass(), parser.getName());
            if (field == null) {
                readText(parser);
                continue;
            }

            Class<?> type = field.getType();
            if (type == String.class) {
                // A repeated element overwrites the earlier text, so the last one wins.
                field.set(obj, readText(parser));
            } else if (List.class.isAssignableFrom(type)) {
                // 同名的每个元素为列表的一项，项的类型取自字段的泛型参数
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) field.get(obj);
                // An existing list is appended to, not replaced.
                if (list == null) {
                    list = new ArrayList<Object>();
                    field.set(obj, list);
                }
                // The field must be declared with a concrete class argument, such as ArrayList of
                // Item. A raw list or a wildcard makes this cast throw, which turns the whole
                // reply into a parse error. Example: two ITEM elements for a field ITEM of type
                // ArrayList of Item give two Item objects, in document order.
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                Object item = newInstance(itemType, outers);
                fill(parser, item, outers);
                list.add(item);
            } else {
                // Every other type, primitives included, is built as a nested object, so a type
                // with no usable constructor makes newInstance throw. A repeated element replaces
                // the earlier child.
                Object child = newInstance(type, outers);
                fill(parser, child, outers);
                field.set(obj, child);
            }
        }
        // Not reached when an exception is thrown, but the stack is local to one parse call.
        outers.removeFirst();
    }

    /**
     * 静态类用无参构造；非静态内部类用外层对象中最近的一个同类实例作为外部实例构造
     */
    private static Object newInstance(Class<?> clazz, List<Object> outers) throws Exception {
        // For an inner class with no declared arguments, the only constructor parameter is the
        // outer instance, so the lookup below uses the enclosing class as the sole parameter type.
        Class<?> enclosing = clazz.getEnclosingClass();
        if (enclosing != null && !Modifier.isStatic(clazz.getModifiers())) {
            // The stack holds the newest object first, so the nearest matching enclosing instance
            // wins. Example: a RESULT inner class of the response class is built with the response
            // object itself as its outer instance.
            for (Object outer : outers) {
                if (enclosing.isInstance(outer)) {
                    Constructor<?> constructor = clazz.getDeclaredConstructor(enclosing);
                    constructor.setAccessible(true);
                    return constructor.newInstance(outer);
                }
            }
            // No matching outer object makes the parse fail.
            throw new IllegalArgumentException("找不到" + clazz.getName() + "的外部实例");
        }
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static Field findField(Class<?> clazz, String name) {
        // Searches from the class up to, but not including, Object. The first match wins, so a
        // subclass field hides a superclass field of the same name. Returns null when no class
        // declares the name.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 继续在父类中找
            }
        }
        return null;
    }

    /**
     * 读取叶子元素的文本，读到其结束标签为止；其中的子元素被忽略(也用来跳过不认识的元素)
     */
    private static String readText(XmlPullParser parser) throws Exception {
        StringBuilder text = new StringBuilder();
        // depth starts at 1 for the element whose start tag was just read, and only text at that
        // depth is kept. Example: an element holding text x, then a child with text y, then text z
        // gives xz; an empty element gives an empty string.
        int depth = 1;
        while (depth > 0) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                depth++;
            } else if (eventType == XmlPullParser.END_TAG) {
                depth--;
            } else if (eventType == XmlPullParser.TEXT && depth == 1) {
                text.append(parser.getText());
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                throw new IllegalArgumentException("响应xml不完整");
            }
        }
        return text.toString();
    }

    /**
     * 失败时的响应：新的空响应包，RESULT中RETCODE为-1，MESSAGE为失败原因
     */
    private RepVO getErrorRepVO(ReqVO req, String message) {
        // A new response rather than the partly filled one, so no parsed data carries into the
        // error result.
        RepVO repVO = req.getRepVO();
        try {
            Field resultField = findField(repVO.getClass(), "RESULT");
            LinkedList<Object> outers = new LinkedList<Object>();
            // The response object is the only outer object, so RESULT may be an inner class of the
            // response class.
            outers.add(repVO);
            Object result = newInstance(resultField.getType(), outers);
            Field retCode = findField(result.getClass(), "RETCODE");
            // A missing RETCODE or MESSAGE field is skipped.
            if (retCode != null) {
                retCode.set(result, ERROR_RETCODE);
            }
            Field msg = findField(result.getClass(), "MESSAGE");
            if (msg != null) {
                msg.set(result, message);
            }
            resultField.set(repVO, result);
        } catch (Exception e) {
            // If RESULT cannot be built, the failure is only logged and the bare response from
            // getRepVO is returned.
            GnntLog.e(TAG, "无法填写错误结果：" + e);
        }
        return repVO;
    }
}
