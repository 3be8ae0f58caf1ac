/*
 * Renders a string as a QR code bitmap with ZXing, painting each matrix cell in one of two
 * caller-given ARGB colors. A charset, error correction level or margin hint is added only when
 * its argument is non-empty, so ZXing's defaults apply otherwise.
 */
package com.velviria.almanac.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeHelper {

	public static Bitmap createQrBitmap(String contents, int width, int height, String charset, String errorCorrectionLevel, String margin, int colorBlack, int colorWhite) {

		if (TextUtils.isEmpty(contents)) {
			return null;
		}

		// Empty contents, or a negative width or height, give null without any encoding.
		if (width < 0 || height < 0) {
			return null;
		}

		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// 设置字符集编码类型
			if (!TextUtils.isEmpty(charset)) {
				hints.put(EncodeHintType.CHARACTER_SET, charset);
			}
			// 设置错误修正度
			if (!TextUtils.isEmpty(errorCorrectionLevel)) {
				hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
			}

			// 设置间隙宽度
			if (!TextUtils.isEmpty(margin)) {
				hints.put(EncodeHintType.MARGIN, margin);
			}

			// The matrix is requested at exactly width by height, so each pixel below maps to one
			// cell. A WriterException is printed and gives null.
			BitMatrix bitMatrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);

			// The pixel array is row-major: pixel (x, y) sits at y * width + x, so (3, 2) in a
			// 100-wide image is index 203.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						// 二维码图案 颜色
						pixels[y * width + x] = colorBlack;
					} else {
						// 二维码的背景
						pixels[y * width + x] = colorWhite;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

}
