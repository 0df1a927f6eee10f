/* Stand-in for the XSnow log library (not served): its configuration and planted trees. */
package com.vise.log;

import com.vise.log.inner.Tree;

import java.util.ArrayList;
import java.util.List;

public class ViseLog {
    private static final LogConfig CONFIG = new LogConfig();
    private static final List<Tree> TREES = new ArrayList<>();

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static void plant(Tree tree) {
        TREES.add(tree);
    }

    public static class LogConfig {
        boolean allowLog;
        boolean showBorders;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public LogConfig configShowBorders(boolean showBorders) {
            this.showBorders = showBorders;
            return this;
        }
    }
}
