// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

import java.util.ArrayList;
import java.util.List;

/** 应答 XML 的一个元素：叶子（文本）或带子元素。 */
public class Node {
    final String name;
    String text;
    final List<Node> children = new ArrayList<Node>();

    Node(String name) {
        this.name = name;
    }

    /** 叶子子元素（value.toString()；null 不写） */
    public Node put(String tag, Object value) {
        if (value != null) {
            Node n = new Node(tag);
            n.text = State.str(value);
            children.add(n);
        }
        return this;
    }

    /** 新的嵌套子元素 */
    public Node child(String tag) {
        Node n = new Node(tag);
        children.add(n);
        return n;
    }

    void write(StringBuilder sb) {
        sb.append('<').append(name).append('>');
        if (text != null) {
            escape(sb, text);
        }
        for (Node c : children) {
            c.write(sb);
        }
        sb.append("</").append(name).append('>');
    }

    static void escape(StringBuilder sb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
    }
}
