package app.print.draw;

import android.graphics.Typeface;

import com.galnotra.printlib.export.preDefiniation;

//文字draw接口
public interface TextCommand extends DrawCommand {

    //字体倾斜
    void setTextSkew(double textSkew);

    //字体间距与行间距
    void setSpacing(double letterSpacing,double lineSpacing);

    //字体
    void setTypeface(Typeface typeface);

    //字体的粗细程度
    void setFontBold(preDefiniation.FontBold fontBold);

    //设置边框
    void setBorder(boolean boxed, int boxPadding);

    //设置抗锯齿
    void setAntiAlias(boolean antiAlias);

    //设置下划线
    void setUnderline(boolean isUnderline);
}
