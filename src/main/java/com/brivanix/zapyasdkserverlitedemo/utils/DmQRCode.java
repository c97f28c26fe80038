/*
 * Renders a string as a QR code bitmap: ZXing encodes it into a bit matrix fitted to the requested
 * size, and each set cell is drawn as one black pixel on a transparent bitmap.
 */
package com.brivanix.zapyasdkserverlitedemo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class DmQRCode {
    /**
     * Returns null if encoding throws WriterException, so callers must check the result.
     */
    public static Bitmap genQRCode(String strEncode, int width, int height) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix byteMatrix = writer.encode(strEncode, BarcodeFormat.QR_CODE,
                    width, height);
            // A default Paint is opaque black, and its zero stroke width draws single-pixel
            // points.
            Paint paintBlack = new Paint();
            int imgWidth = byteMatrix.getWidth();
            int imgHeight = byteMatrix.getHeight();

            // A new ARGB_8888 bitmap starts fully transparent, so unset cells stay see-through.
            Bitmap mQRCode = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas cn = new Canvas(mQRCode);

            for (int posX = 0; posX < imgWidth; posX++) {
                for (int posY = 0; posY < imgHeight; posY++) {
                    if (byteMatrix.get(posX, posY)) {
                        cn.drawPoint(posX, posY, paintBlack);
                    }
                }
            }
            cn.save(Canvas.ALL_SAVE_FLAG);
            cn.restore();
            return mQRCode;
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
