/*
 * Draws a string, optionally wrapped and rotated, with a black box behind it when bordered. The
 * setters adjust a shared TextPaint whose settings persist across calls. draw sets size and
 * alignment, rotates the canvas about (x, y), paints the box, lays the text out with StaticLayout
 * and then undoes its canvas transforms.
 */
package app.print.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.galnotra.printlib.export.preDefiniation;

/**
 * 文字绘图类
 */
public class TextDrawer implements TextCommand {

    public Canvas canvas; //画布
    public TextPaint textPaint; //画笔
    public boolean boxed = false;  //是否绘制边框
    public int boxPadding = 0;
    /**
     * This multiplier is handed to StaticLayout as line spacing; 1.0 keeps the font's normal
     * spacing.
     */
    public double lineSpacing = 1.0f;
    public Paint.Align align = Paint.Align.LEFT;  //默认靠左

    public TextDrawer(Canvas canvas) {

        this.textPaint = new TextPaint();
        // resetPaint runs before the canvas is assigned, which works because it touches only the
        // paint; align is already LEFT from its field initializer.
        resetPaint();
        this.canvas= canvas;
    }

    @Override
    public void setTextSkew(double skewX) {
        this.textPaint.setTextSkewX((float)skewX);
    }

    @Override
    public void setSpacing(double letterSpacing,double lineSpacing) {
        // Letter spacing needs API 21, so on KitKat and below it is dropped, while line spacing is
        // still stored.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            this.textPaint.setLetterSpacing((float)letterSpacing);
        }
        this.lineSpacing = lineSpacing;
    }

    @Override
    public void setBorder(boolean boxed, int boxPadding) {
        this.boxed = boxed;
        this.boxPadding = boxPadding;

    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (null != typeface) {
            this.textPaint.setTypeface(typeface);
        }
    }

    /**
     * Boldness is set as a stroke width: with FILL_AND_STROKE style the outline widens each glyph,
     * so values 0 to 3 give 0.2 to 1.5 and any other value gives 1.
     */
    @Override
   public void setFontBold(preDefiniation.FontBold fontBold) {
        double width;
        switch (fontBold.getValue()) {
            case 0:
                width = 0.2;
                break;
            case 1:
                width = 0.5;
                break;
            case 2:
                width = 1;
                break;
            case 3:
                width = 1.5;
                break;
            default:
                width = 1;
                break;
        }


        this.textPaint.setStrokeWidth((float) width);
    }

    @Override
    public void setAntiAlias(boolean antiAlias) {
        //抗锯齿
        this.textPaint.setAntiAlias(antiAlias);
    }

    @Override
    public void setUnderline(boolean isUnderline) {
        //下划线
        this.textPaint.setUnderlineText(isUnderline);
    }

    //重置画笔
    public final void resetPaint() {
        this.textPaint.setAntiAlias(false);
        this.textPaint.setTextSkewX(0);
        this.textPaint.setUnderlineText(false);
        // setFlags replaces all flags, so anti-aliasing and underline end up off whatever earlier
        // calls set.
        this.textPaint.setFlags(Paint.LINEAR_TEXT_FLAG);
        this.textPaint.setColor(Color.BLACK);  //设置颜色
        this.textPaint.setTextSize(24);  //设置文字大小

        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setStrokeWidth(0.5f);
        this.textPaint.setTextAlign(align);
    }

    @Override
    public void draw(Object... params) {
        //x轴
        int x = (Integer)params[0];
        //y轴
        int y = (Integer)params[1];
        //内容
        String str = (String)params[2];
        //字体大小
        int fontsize = (Integer)params[3];
        //旋转角度
        int orientation = (Integer)params[4];
        //文字对齐方向
        this.align = (Paint.Align)params[5];
        // The alignment is kept in the field and stays on the paint after this call.
        this.textPaint.setTextAlign(align);
        //折行宽度 默认为0，没有折行限制
        int maxWidth = (Integer)params[6];

        this.textPaint.setTextSize(fontsize);  //设置字体大小
        //旋转
        canvas.rotate(orientation, x,y);
        if (this.boxed) {
            Rect bound = new Rect();
            Paint boxPaint = new Paint();
            boxPaint.setColor(Color.BLACK);
            //计算区域
            textPaint.getTextBounds(str, 0, str.length(), bound);
            // Box example: x=100, y=50, bounds left 2, width 80, height 20 and padding 4 give left
            // 94, right 182, top 48 and bottom 76. With CENTER alignment, both sides shift left by
            // 40.
            int left = x - bound.left - boxPadding;
            int leftBottom = left + bound.width() + (boxPadding * 2);
            int top = y - boxPadding / 2;
            int rightBottom = top + bound.height() + (boxPadding * 2);
            //是否居中
            if (Paint.Align.CENTER == align) {
                left -= bound.width() / 2;
                leftBottom -= bound.width() / 2;
            }
            //绘制边框背景
            canvas.drawRect(left, top, leftBottom, rightBottom, boxPaint);
            // The text is drawn white on the black box, and black is restored at the end of the
            // call.
            textPaint.setColor(Color.WHITE);  //设置颜色为白色
        }
        // With no wrap width, the layout width is the measured text width rounded up, so one line
        // fits without wrapping; line breaks inside the string still start new lines.
        if (maxWidth == 0)
            //测量文本的宽度
            maxWidth = (int) Math.ceil(textPaint.measureText(str));  //计算领域宽度

        StaticLayout staticLayout = new StaticLayout(str,textPaint,maxWidth,
                Layout.Alignment.ALIGN_NORMAL, (float) lineSpacing,0,false);
        //是否自动折行取决于是否传入'折行宽度'


        //平移到文字位置
        canvas.translate((float)x,(float)y);
        staticLayout.draw(canvas);

        //重新回滚
        canvas.translate(-x,-y);
        // The rotation is undone after the translation, mirroring the order above, so the canvas
        // returns to its previous transform for the next drawer.
        canvas.rotate(-orientation, x, y);

        //重置
        if (this.boxed) {
            textPaint.setColor(Color.BLACK);
        }
    }
}
