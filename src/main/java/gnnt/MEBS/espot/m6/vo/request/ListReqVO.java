/*
 * Turns a request into XML by walking its concrete class's declared fields with reflection.
 * toXmlString stores a fresh XmlSerializer in the serializer field, writes the MEBS_MOBILE and REQ
 * wrapper, and calls getValue, which recurses into list items and member-class objects. Only
 * fields declared on the concrete class are read, so serializer and tag never appear in the
 * output.
 */
package gnnt.MEBS.espot.m6.vo.request;

import android.text.TextUtils;
import android.util.Xml;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public abstract class ListReqVO extends ReqVO
{
  private XmlSerializer serializer;
  private String tag = getClass().getName();

  public String toXmlString(boolean includeEmptyTag)
  {
    // This check runs before the try block, so its exception reaches the caller instead of being
    // logged.
    if ((this.protocolName == null) || (this.protocolName.length() == 0)) {
      throw new IllegalArgumentException("请求包的协议名称不能为空！");
    }

    this.serializer = Xml.newSerializer();

    StringWriter writer = new StringWriter();
    try
    {
      this.serializer.setOutput(writer);

      this.serializer.startDocument("utf-8", true);

      this.serializer.startTag("", "MEBS_MOBILE");

      this.serializer.startTag("", "REQ");

      this.serializer.attribute("", "name", this.protocolName);

      getValue(this);

      this.serializer.endTag("", "REQ");

      this.serializer.endTag("", "MEBS_MOBILE");

      this.serializer.endDocument();
    }
    catch (Exception e)
    {
      // After an error is logged, the method still returns whatever the writer already holds,
      // which may be partial XML.
      GnntLog.e(this.tag, "将请求包转换为xml字符串时出现问题，问题原因：" + e.getMessage());
    }

    // Only the header's "utf-8" is replaced; field values are left as they are.
    return writer.toString().replaceFirst("utf-8", "GBK");
  }

  private void getValue(Object obj)
    throws Exception
  {
    Field[] fields = obj.getClass().getDeclaredFields();
    for (Field field : fields) {
      // Fields whose accessible flag is already set are skipped, and the rest are opened so that
      // private fields can be read.
      if (field.isAccessible())
      {
        continue;
      }
      field.setAccessible(true);
      String type = field.getType().getName();

      if ("java.lang.String".equals(type)) {
        Object v = field.get(obj);

        // For example, B = "01" and C = null produce only <B>01</B>, because null and empty
        // strings are dropped.
        if ((v != null) && (!TextUtils.isEmpty(v.toString()))) {
          this.serializer.startTag("", field.getName());
          this.serializer.text(v.toString());
          this.serializer.endTag("", field.getName());
        }

      }
      else if (List.class.isAssignableFrom(field.getType()))
      {
        Object list = field.get(obj);

        if (list != null) {
          // size and get are looked up on the runtime list class, and each item is wrapped in a
          // tag named after the field, so a null item leaves an empty tag.
          Class<?> listType = list.getClass();

          Method size = listType.getMethod("size");
          int listSize = (Integer) size.invoke(list);

          for (int i = 0; i < listSize; i++) {
            this.serializer.startTag("", field.getName());

            Method get = listType.getMethod("get", int.class);

            Object object = get.invoke(list, i);

            if (object != null) {
              getValue(object);
            }

            this.serializer.endTag("", field.getName());
          }

        }

      }
      else if (field.getType().isMemberClass())
      {
        // Unlike strings, a member-class field always gets its tag, so null gives an empty
        // element, and fields of other types such as int are not written.
        this.serializer.startTag("", field.getName());

        Object object = field.get(obj);
        if (object != null) {
          getValue(object);
        }

        this.serializer.endTag("", field.getName());
      }
    }
  }
}
