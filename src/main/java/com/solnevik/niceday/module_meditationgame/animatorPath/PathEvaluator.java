package com.solnevik.niceday.module_meditationgame.animatorPath;

import android.animation.TypeEvaluator;

// The path evaluator with support for lines, second order bezier curves and cubic bezier.
public class PathEvaluator implements TypeEvaluator<PathPoint> {

	/**
	 * 从点A开始到点B(t=1)的过程中，如果是路径path的话需要TypeEvaluator将过程值t转换成可理解的对象
	 始点到终点 fraction从0到1，计算过程中的点坐标
	 */
	@Override
	public PathPoint evaluate(float fraction, PathPoint startValue,
			PathPoint endValue) {

		// Only endValue's operation and control points choose the curve; startValue gives just its
		// end coordinates, so each segment's shape is stored on the point it ends at.
		float x, y;
		float t = fraction;

		// mOperation: 3 = 三次贝塞尔, 2 = 二次贝塞尔, 1 = 直线, 其他 = 直接跳到终点
		if (endValue.mOperation == 3) {
			// 求三次贝塞尔的的某一点的坐标:
			// B(t) = P0 * (1-t)^3 + 3 * P1 * t * (1-t)^2 + 3 * P2 * t^2 * (1-t) + P3 * t^3,
			// t∈[0,1]
			x = startValue.mX * (1 - t) * (1 - t) * (1 - t) + 3
					* endValue.mContorl0X * t * (1 - t) * (1 - t) + 3
					* endValue.mContorl1X * t * t * (1 - t) + endValue.mX * t
					* t * t;
			y = startValue.mY * (1 - t) * (1 - t) * (1 - t) + 3
					* endValue.mContorl0Y * t * (1 - t) * (1 - t) + 3
					* endValue.mContorl1Y * t * t * (1 - t) + endValue.mY * t
					* t * t;
		} else if (endValue.mOperation == 2) {
			// 求2次曲线的某一点的坐标:
			// B(t) = (1-t)^2 * P0 +2 * t * (1-t)* P1 + t^2* P2
			x = (1 - t) * (1 - t) * startValue.mX + 2 * t * (1 - t)
					* endValue.mContorl0X + t * t * endValue.mX;
			y = (1 - t) * (1 - t) * startValue.mY + 2 * t * (1 - t)
					* endValue.mContorl0Y + t * t * endValue.mY;
		} else if (endValue.mOperation == 1) {
			// Straight line. At t = 0.5 from (0,0) to (400,400) this gives (200,200).
			x = startValue.mX + (endValue.mX - startValue.mX) * t;
			y = startValue.mY + (endValue.mY - startValue.mY) * t;
		} else {
			// Any other operation, such as a move, sits on the end point for every fraction.
			x = endValue.mX;
			y = endValue.mY;
		}
		// 返回某一时刻位置。moveTo
		return PathPoint.moveTo(x, y);
	}
}
