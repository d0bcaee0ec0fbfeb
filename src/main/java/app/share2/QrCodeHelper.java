/*
 * Renders a string as a QR code bitmap with ZXing, optionally overlays a centered logo, and writes
 * the result as a JPEG to a file path. createQRImage builds the black and white pixel grid from
 * the encoded BitMatrix and passes it to addLogo when a logo is given. addLogo draws onto a new
 * bitmap, leaving both inputs unchanged.
 */
package app.share2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QrCodeHelper {
    //生成二维码
    public static boolean createQRImage(String url, int width, int height, Bitmap logoBitmap, String iconPath) {
        // Returns true only if the file was opened and compress reported success. Any exception,
        // including a failed file open, is printed and yields false.
        try {
            // 判断URL合法性
            if (url == null || "".equals(url)) {
                return false;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            //指定编码方式
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //指定纠错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //指定二维码四周白色区域的大小
            hints.put(EncodeHintType.MARGIN, 1);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = null;
            try {
                // The matrix is requested at exactly width by height, so each pixel below maps to
                // one cell. Error level H tolerates roughly 30% damage, which leaves room for a
                // logo drawn over the center.
                bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: with width 200, cell (x=3, y=2) lands at 2*200+3 = 403.
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logoBitmap != null) {
                bitmap = addLogo(bitmap, logoBitmap);
            }
            // 生成二维码图片的格式
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(iconPath)) {
                    // The try-with-resources closes the stream even when compress returns false,
                    // in which case control falls through to return false.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    public static Bitmap addLogo(Bitmap rawCode, Bitmap logo) {
        // A missing or zero-sized code yields null; a missing or zero-sized logo returns the code
        // unchanged.
        if (rawCode == null) {
            return null;
        }
        if (logo == null) {
            return rawCode;
        }
        int rawCodeWidth = rawCode.getWidth();
        int rawCodeHeight = rawCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (rawCodeWidth == 0 || rawCodeHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return rawCode;
        }
        // the logo is scaled to a fifth of the code's width
        float cropLogo = rawCodeWidth * 1.0f / 5;
        // Example: a 500-pixel-wide code and a 250-pixel-wide logo give cropLogo 100 and
        // scaleFactor 0.4.
        float scaleFactor = cropLogo / logoWidth;
        Bitmap bitmap = Bitmap
                .createBitmap(rawCodeWidth, rawCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(rawCode, 0, 0, null);
            canvas.save();
            // Scaling about the center keeps the logo centered. It is drawn at 125..375 in
            // unscaled coordinates, which a 0.4 scale around 250 maps to 200..300, a fifth of the
            // width. Height uses the same factor, so the logo keeps its aspect ratio, and
            // save/restore limits the scale to this one draw.
            canvas.scale(scaleFactor, scaleFactor, rawCodeWidth / 2, rawCodeHeight / 2);
            canvas.drawBitmap(logo, (rawCodeWidth - logoWidth) / 2,
                    (rawCodeHeight - logoHeight) / 2, null);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null rather than a partly drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
