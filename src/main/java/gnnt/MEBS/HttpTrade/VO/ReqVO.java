/*
 * Base for request objects: it builds the XML body that HTTPCommunicate posts and supplies the
 * empty response that the reply fills. The constructor calls setProtocolName before any subclass
 * initializer runs. toXmlString then writes a REQ element carrying that name, with one child
 * element for each non-static String field declared in the concrete class.
 */
package gnnt.MEBS.HttpTrade.VO;

import android.util.Xml;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.xmlpull.v1.XmlSerializer;

/**
 * 请求包基类。子类在setProtocolName中给出协议名称，在getRepVO中给出对应的空响应对象；
 * 子类自己声明的String字段按字段名序列化为REQ下的元素。
 */
public abstract class ReqVO {
    /**
     * 协议名称，写入REQ的name属性
     */
    protected String protocolName;

    public ReqVO() {
        // Runs before the subclass's own field initializers and constructor body, so the
        // implementation sees its own fields at their default values. protocolName has no
        // initializer here, so the value set here is kept.
        setProtocolName();
    }

    /**
     * 设置协议名称
     */
    protected abstract void setProtocolName();

    /**
     * 取得与本请求对应的空响应对象
     */
    public abstract RepVO getRepVO();

    /**
     * 转换为请求xml：&lt;MEBS_MOBILE&gt;&lt;REQ name="协议名"&gt;&lt;字段名&gt;值&lt;/字段名&gt;...&lt;/REQ&gt;&lt;/MEBS_MOBILE&gt;
     * null字段不输出；空字符串只在includeEmptyTag为true时输出为空元素。
     */
    public String toXmlString(boolean includeEmptyTag) {
        if ((this.protocolName == null) || (this.protocolName.length() == 0)) {
            throw new IllegalArgumentException("请求包的协议名称不能为空！");
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            serializer.startTag("", "MEBS_MOBILE");
            serializer.startTag("", "REQ");
            serializer.attribute("", "name", this.protocolName);

            // 只取运行时类自己声明的String字段，父类字段(如protocolName)不输出
            for (Field field : getClass().getDeclaredFields()) {
                // Only fields of the runtime class are visited, so fields in any intermediate
                // superclass are skipped, and their order follows reflection, which Java does not
                // guarantee. int and other non-String fields are never sent.
                if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                    continue;
                }
                field.setAccessible(true);
                String value = (String) field.get(this);
                // Example: with includeEmptyTag false, a field holding an empty string is left
                // out; with true, it is written as an empty element. A null field is always left
                // out.
                if (value == null || (value.length() == 0 && !includeEmptyTag)) {
                    continue;
                }
                serializer.startTag("", field.getName());
                serializer.text(value);
                serializer.endTag("", field.getName());
            }

            serializer.endTag("", "REQ");
            serializer.endTag("", "MEBS_MOBILE");
            serializer.endDocument();
        } catch (Exception e) {
            throw new IllegalStateException("将请求包转换为xml字符串时出现问题：" + e.getMessage(), e);
        }

        // 头部按utf-8写出，再改为GBK
        return writer.toString().replaceFirst("utf-8", "GBK");
    }
}
