/*
 * Makes a picture captcha through one shared instance. createBitmap draws CODE_LENGTH random
 * characters from CHARS in random colours with slight random offsets, adds LINE_COUNT random
 * lines, and remembers the characters drawn. getCode returns that last text, so it has to be read
 * after the bitmap being shown was created; the next createBitmap call replaces it. Before any
 * createBitmap call getCode returns null.
 */
package com.android.quickrun.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap 生成新的随机字符并画成图片，getCode 返回最近一次的字符
 */
public class Code {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 160;
	private static final int HEIGHT = 60;
	private static final int CODE_LENGTH = 4;
	private static final int LINE_COUNT = 3;

	/**
	 * Created lazily by getInstance and shared by every caller, so all callers see the same last
	 * code.
	 */
	private static Code instance;

	private final Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/**
	 * Layout with the constants: the text size is 60*2/3 = 40 px and each character gets a 160/4 =
	 * 40 px column. Its x is the column start plus 0 to 12 px, and its baseline y is 40 plus 0 to
	 * 14 px.
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// The code is stored before drawing, so getCode matches this bitmap as soon as the method
		// returns.
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(HEIGHT * 2 / 3);
		paint.setFakeBoldText(true);
		int step = WIDTH / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			canvas.drawText(String.valueOf(code.charAt(i)), i * step + random.nextInt(step / 3),
					HEIGHT * 2 / 3 + random.nextInt(HEIGHT / 4), paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		// Line endpoints are chosen anywhere in the 160 by 60 bitmap, so lines can cross
		// characters.
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel lies between 0 and 159, so no character or line can be as light as the
		// white background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
