// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

/** 应答：RETCODE 0、MESSAGE "" 除非另设。 */
public class Rep {
    private final String mProtocol;
    private long mRetCode = 0;
    private String mMessage = "";
    private final Node mResult = new Node("RESULT");
    private final Node mResultList = new Node("RESULTLIST");

    public Rep(String protocol) {
        mProtocol = protocol;
    }

    /** 设 RETCODE、MESSAGE */
    public void code(long retcode, String message) {
        mRetCode = retcode;
        mMessage = message == null ? "" : message;
    }

    /** RESULT 下的一个叶子（null 不写） */
    public void put(String tag, Object value) {
        mResult.put(tag, value);
    }

    /** RESULTLIST 下新的 <REC> */
    public Node rec() {
        return mResultList.child("REC");
    }

    /** RESULTLIST 本身（别的子元素名用） */
    public Node resultList() {
        return mResultList;
    }

    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><MEBS_MOBILE><REP name=\"");
        Node.escape(sb, mProtocol == null ? "" : mProtocol);
        sb.append("\"><RESULT><RETCODE>").append(mRetCode).append("</RETCODE><MESSAGE>");
        Node.escape(sb, mMessage);
        sb.append("</MESSAGE>");
        for (Node c : mResult.children) {
            c.write(sb);
        }
        sb.append("</RESULT>");
        mResultList.write(sb);
        sb.append("</REP></MEBS_MOBILE>");
        return sb.toString();
    }
}
