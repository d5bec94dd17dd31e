/*
 * Tests HTTPCommunicate against a local JDK HttpServer: the handler records the request path and
 * GBK-decoded body and answers with a fixed GBK XML reply. The first test checks that the request
 * VO's fields appear in the sent XML and that the reply fills the response VO's result block and
 * its record list. The second points the client at a port with no listener and checks the failure
 * result. Each test sets the espot.server system property before building the client, and tearDown
 * clears it.
 */
package gnnt.MEBS.HttpTrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.vo.request.EntrustQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPCommunicateTest {

    private HttpServer mServer;
    private String mRequest;

    @After
    public void tearDown() {
        // Cleared first so a later test never inherits this test's address; the server field is
        // null when a test only reserved a port.
        System.clearProperty("espot.server");
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void requestIsPostedAndReplyFillsNestedClassesAndLists() throws Exception {
        // Port 0 lets the OS pick a free loopback port, read back later through getAddress().
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // The path is kept with the body so the test can check which URL path the request
            // reached.
            mRequest = exchange.getRequestURI().getPath() + " " + body.toString("GBK");
            // The first record carries PRI but no QTY and the second the reverse, so each
            // assertion reads a field that only its own record has.
            byte[] reply = ("<?xml version=\"1.0\" encoding=\"GBK\"?><MEBS_MOBILE><REP name=\"order_query\">"
                    + "<RESULT><RETCODE>0</RETCODE><MESSAGE>成功</MESSAGE><TTLREC>2</TTLREC><UT>99</UT></RESULT>"
                    + "<RESULTLIST><REC><ORI>7</ORI><BN>大豆</BN><PRI>12.5</PRI></REC>"
                    + "<REC><ORI>8</ORI><BN>玉米</BN><QTY>3</QTY></REC></RESULTLIST></REP></MEBS_MOBILE>").getBytes("GBK");
            // Passing the byte count sends the body with a matching Content-Length.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        mServer.start();
        System.setProperty("espot.server", "http://127.0.0.1:" + mServer.getAddress().getPort());

        EntrustQueryReqVO req = new EntrustQueryReqVO();
        req.setUserID("u1");
        req.setSessionID("42");
        EntrustQueryRepVO rep = (EntrustQueryRepVO) new HTTPCommunicate(Config.COMMUNICATE_URL).getResponseVO(req);

        assertTrue(mRequest, mRequest.startsWith(new java.net.URL(Config.COMMUNICATE_URL).getPath() + " "));
        assertTrue(mRequest, mRequest.contains("<REQ name=\"order_query\">"));
        assertTrue(mRequest, mRequest.contains("<U>u1</U>") && mRequest.contains("<SI>42</SI>"));
        assertEquals(0, rep.getResult().getRetCode());
        assertEquals("成功", rep.getResult().getRetMessage());
        assertEquals(2, rep.getResult().getTotalRecord());
        assertEquals(2, rep.getResultList().getEntrustInfoList().size());
        assertEquals("7", rep.getResultList().getEntrustInfoList().get(0).getEntrustNo());
        assertEquals("大豆", rep.getResultList().getEntrustInfoList().get(0).getCommName());
        assertEquals(12.5, rep.getResultList().getEntrustInfoList().get(0).getPrice(), 0);
        assertEquals(3, rep.getResultList().getEntrustInfoList().get(1).getQuantity(), 0);
    }

    @Test
    public void refusedConnectionGivesNegativeCodeThatIsNotALoginFailure() throws Exception {
        int port;
        // The socket is closed when the try block ends, leaving a port number with nothing
        // listening, so the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("espot.server", "http://127.0.0.1:" + port);

        EntrustQueryRepVO rep = (EntrustQueryRepVO) new HTTPCommunicate(Config.COMMUNICATE_URL)
                .getResponseVO(new EntrustQueryReqVO());

        long code = rep.getResult().getRetCode();
        assertTrue(code < 0);
        // A negative code outside Config.LOGIN_VERIFY_FAIL and a non-empty message are what the
        // test requires for a network failure.
        assertFalse(Config.LOGIN_VERIFY_FAIL.contains(code));
        assertFalse(rep.getResult().getRetMessage().isEmpty());
    }
}
