/*
 * Forwards network log messages to Logger under the fixed tag "HttpLogPrinter".
 */
package app.network;

import app.log.Logger;

/**
 * @desc 网络请求日志输出
 */
public class HttpLogger {

    public static void log(String msg) {
        Logger.log("HttpLogPrinter", msg);
    }

}
