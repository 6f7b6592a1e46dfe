package com.solnevik.niceday.module_meditationgame.animatorPath;

// A point of an AnimatorPath: where a segment ends, how it gets there (mOperation) and its control points.
public class PathPoint {

	// 0 = 移动, 1 = 直线, 2 = 二次贝塞尔, 3 = 三次贝塞尔
	public int mOperation;
	public float mX, mY;
	public float mContorl0X, mContorl0Y;
	public float mContorl1X, mContorl1Y;

	private PathPoint(int operation, float x, float y, float c0x, float c0y, float c1x, float c1y) {
		mOperation = operation;
		mX = x;
		mY = y;
		mContorl0X = c0x;
		mContorl0Y = c0y;
		mContorl1X = c1x;
		mContorl1Y = c1y;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(0, x, y, 0, 0, 0, 0);
	}

	public static PathPoint lineTo(float x, float y) {
		return new PathPoint(1, x, y, 0, 0, 0, 0);
	}

	public static PathPoint secondBesselCurveTo(float c0x, float c0y, float x, float y) {
		return new PathPoint(2, x, y, c0x, c0y, 0, 0);
	}

	public static PathPoint thirdBesselCurveTo(float c0x, float c0y, float c1x, float c1y, float x, float y) {
		return new PathPoint(3, x, y, c0x, c0y, c1x, c1y);
	}
}
