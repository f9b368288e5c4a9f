/*
 * A single public static field shared across the process; nothing in this class sets or clears it.
 */
package com.solvito.tiku.util;

/**
 * 模考图片的管理, MainActivity退出时置空
 */
public class MockBitmapManager {
	public static MockBitmapManager mockBitampManager;
}
