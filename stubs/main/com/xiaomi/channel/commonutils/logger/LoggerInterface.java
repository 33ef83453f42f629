// Stand-in for Xiaomi push's LoggerInterface: where the push client writes its log lines.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String message);

    void log(String message, Throwable error);
}
