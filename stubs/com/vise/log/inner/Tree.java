/* Stand-in for the XSnow log library (not served): where log lines go. */
package com.vise.log.inner;

public interface Tree {
    void log(int priority, String tag, String message);
}
