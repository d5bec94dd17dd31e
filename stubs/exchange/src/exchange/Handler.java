// Stand-in for the exchange's servers, for tests and the start; not the real server.
package exchange;

/** 一个协议的处理：读请求，写应答。 */
public interface Handler {
    void handle(Req req, Rep rep) throws Exception;
}
