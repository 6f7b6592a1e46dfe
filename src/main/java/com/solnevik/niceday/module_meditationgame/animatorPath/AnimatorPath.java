package com.solnevik.niceday.module_meditationgame.animatorPath;

import java.util.ArrayList;
import java.util.Collection;

// A path kept as its points, in order, for an ObjectAnimator with PathEvaluator to run along.
public class AnimatorPath {

	private final ArrayList<PathPoint> mPoints = new ArrayList<>();

	public void moveTo(float x, float y) {
		mPoints.add(PathPoint.moveTo(x, y));
	}

	public void lineTo(float x, float y) {
		mPoints.add(PathPoint.lineTo(x, y));
	}

	public void secondBesselCurveTo(float c0x, float c0y, float x, float y) {
		mPoints.add(PathPoint.secondBesselCurveTo(c0x, c0y, x, y));
	}

	public void thirdBesselCurveTo(float c0x, float c0y, float c1x, float c1y, float x, float y) {
		mPoints.add(PathPoint.thirdBesselCurveTo(c0x, c0y, c1x, c1y, x, y));
	}

	public Collection<PathPoint> getPoints() {
		return mPoints;
	}
}
