package com.brasanix.ad.android.util.gif;

/**
 * <p>
 * <b>GifAction.java</b> - Gif图片处理事件。
 * </p>
 */
public interface GifAction {

	/** 解析gif图片成功 */
	public void parseOk(boolean parseStatus, int frameIndex);

	/** 解析gif图片失败 */
	public void parseFail(boolean parseStatus, boolean isFail);
}
