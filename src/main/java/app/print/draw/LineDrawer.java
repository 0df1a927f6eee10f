/*
 * Draws one outline or filled shape per call onto the canvas, chosen by a case-insensitive name in
 * the first argument. A single Paint holds the stroke width and style, so setFill, setStrokeWidth2
 * and setStyle stay in force for every later draw until they are changed again.
 */
package app.print.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

/**
 * 基础线条绘图 边线属性设置
 */
public class LineDrawer implements StrokeStyleCommand {
    public Canvas canvas;
    public Paint paint;


    public LineDrawer(Canvas canvas) {
        this.canvas = canvas;
        this.paint = new Paint();  //画笔
        // With these defaults, a fresh LineDrawer draws unfilled shapes with a 3-pixel stroke.
        this.paint.setStrokeWidth(3);  //画笔宽度
        this.paint.setStyle(Paint.Style.STROKE);  //设置画笔样式
    }

    /**
     * Switches only between FILL and STROKE, so a FILL_AND_STROKE style set through setStyle is
     * replaced here.
     */
    @Override
    public void setFill(boolean isFill) {
        if (isFill){
            this.paint.setStyle(Paint.Style.FILL);
        }else {
            this.paint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    public void setStrokeWidth2(float width) {
        this.paint.setStrokeWidth(width);
    }

    @Override
    public void setStyle(Paint.Style style) {
        this.paint.setStyle(style);
    }

    /**
     * 参数一 图形类型(line/rectangle/roundrect/circle/oval)
     * 其余参数按图形类型而定
     */
    @Override
    public void draw(Object... params) {

        String str = (String)params[0];
        // An unknown shape name matches no branch and draws nothing, while a null name throws
        // NullPointerException.
        if (str.equalsIgnoreCase("line")) {
            //参数一 = line
            //参数二 x轴开始坐标
            int startx = (Integer) params[1];
            //参数三  y轴开始坐标
            int starty = (Integer) params[2];
            //参数四 x轴结束坐标
            int stopx = (Integer) params[3];
            //参数五 y轴结束坐标
            int stopy = (Integer) params[4];

            // All four coordinates must be Integer objects or the casts above throw; they widen to
            // float for drawLine.
            this.canvas.drawLine(startx, starty, stopx, stopy, this.paint);
        } else if (str.equalsIgnoreCase("rectangle")) {
            //参数一 = "rectangle"
            //参数二 x轴开始坐标
            int startx = (Integer) params[1];
            //参数三  y轴开始坐标
            int starty = (Integer) params[2];
            //参数四 x轴结束坐标
            int stopx = (Integer) params[3];
            //参数五 y轴结束坐标
            int stopy = (Integer) params[4];
            this.canvas.drawRect(startx,starty,stopx,stopy,this.paint);
        } else if (str.equalsIgnoreCase("roundrect")) {
            //参数一 = "roundrect"
            //参数二 矩形区域
            RectF rectF = (RectF) params[1];
            //参数三 X轴的半径
            int radiusX = (Integer) params[2];
            //参数四 Y轴的半径
            int radiusY = (Integer) params[3];

            // This shape takes its rectangle as a RectF, unlike the other shapes; the integer
            // radii widen to float.
            this.canvas.drawRoundRect(rectF,radiusX,radiusY,this.paint);
        } else if (str.equalsIgnoreCase("circle")) {
            //参数一 = "circle"
            //参数二 中心点的X轴
            int cx = (Integer) params[1];
            //参数三 中心点的Y轴
            int cy = (Integer) params[2];
            //参数四 半径
            int radius = (Integer) params[3];

            this.canvas.drawCircle(cx, cy, radius, this.paint);
        } else if (str.equalsIgnoreCase("oval")){
            //参数一 = "oval"
            //参数二 左上点的x轴
            int left = (Integer)params[1];
            //参数三 左上点的y轴
            int top = (Integer)params[2];
            //参数四 右下点的x轴
            int right = (Integer)params[3];
            //参数五 右下点的y轴
            int bottom = (Integer)params[4];
            // The four-float drawOval overload exists only from API 21, so on older devices an
            // oval is silently skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                this.canvas.drawOval(left,top,right,bottom,this.paint);
        }
    }
}
