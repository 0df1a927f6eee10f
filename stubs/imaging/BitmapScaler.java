/* Stand-in for the POS printer SDK's bitmap scaler: scales to a width, keeping the aspect ratio. */
package imaging;

import android.graphics.Bitmap;

public class BitmapScaler {
    public static Bitmap scale(Bitmap bitmap, int width) {
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
