package app.util;

/**
 * 保存当前页面的绘图上下文，PrintJob.startPage 放入，endPage 与 DrawUtils 取出
 */
public class ObjectHolder {
    public static Object value;

    public static Object get(String key) {
        return value;
    }
}
