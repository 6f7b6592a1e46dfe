/*
 * Animates a yellow 15 px stroke that traces a cubic curve across the view's full width, growing
 * from left to right and starting over every 1.5 seconds. onMeasure rebuilds the curve for the
 * current size and hands it to a PathMeasure. A looping ValueAnimator writes a 0–1 fraction into
 * mAnimatedValue and requests a redraw. onDraw then copies that fraction of the curve's length
 * into mDstPath and strokes it. Only the XML constructor prepares the drawing objects and starts
 * the loop, and detaching cancels it.
 */
package com.solnevik.niceday.module_meditationgame.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solnevik.niceday.module_meditationgame.R;

public class SmallRoundView extends View {
	private static final int BOAT_WAVE_HEIGHT = 20;
	//路径
	private Path mPointPath;
	private Path mBezierPath;
	public Path mBoatPath;
	public Path mDstPath;
	private PathMeasure mBoatPathMeasure;
	private Bitmap mBoatBitmap;
	private ValueAnimator animator;
	//是否开始
	private boolean isStart = false;

	//偏移量
	private float offset;
	//小船的矩阵
	private Matrix mMatrix;
	//开始点
	private Point mStartPoint;
	//结束点
	private Point mEndPoint;
	//控制点
	private Point mControlPoint;
	//画笔
	private Paint mPaint;
	//当前值
	private float mCurValue = 0;
	private int mWidth;

	private int mHeight;

	private int WAVE_LENGTH;

	private int height;
	private int width;


	public SmallRoundView(Context context) {
		super(context);
	}

	public SmallRoundView(Context context, AttributeSet attrs) {
		// inits must run before start and before the first measure, since onMeasure and onDraw use
		// the paths, measure and paint it creates.
		super(context, attrs);
		inits();
		start();
	}

	public SmallRoundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void inits() {
		mDstPath = new Path();
		mBoatPath = new Path();
		mBoatPathMeasure = new PathMeasure();
		mMatrix = new Matrix();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		mBoatBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_start_vail, options);
		//绘制画笔
		mPaint = new Paint();
		mPaint.setColor(Color.YELLOW); // 设置画笔颜色
		mPaint.setStrokeWidth(15f); // 画笔宽度
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边(线型，不填充)
		mMatrix = new Matrix();
	}
	/**
	 * 初始化path
	 */
	private void initPath(Path path,int w,int h,boolean close,float rate) {
		// 将下一次填充的起点移动到（-mWaveLength, mHeight / 2）这个位置
		path.moveTo(-w, mHeight / 2);
		int startX = -w;
		while (startX <  mWidth*rate+w) {
			// 下面两个就是控制贝塞尔曲线的顶点坐标，对于一个完整的波形需要两个顶点，如上面所描述
			path.rQuadTo(w / 4, -h, w / 2, 0);// 以当前位置为参考系，相对控制点(mWaveLength / 4, BOAT_WAVE_HEIGHT)和终点(mWaveLength / 2, 0)
			path.rQuadTo(w / 4, h, w / 2, 0);// 同上
			startX += w;
		}
		if(close){
			path.rLineTo(0, mHeight/2);
			path.rLineTo(-(mWidth*2+w*2), 0);
			path.close();
		}
	}

	private void start() {
		isStart = true;
		if (onStartListener !=null){
			onStartListener.onIsStart(true);
		}
		// The interpolator is linear from 0 to 1, so the drawn length grows at a constant rate:
		// the whole curve per 1.5 s.
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 每次获取到ValueAnimator生成的新值都进行赋值并刷新页面
				mAnimatedValue = (float) animation.getAnimatedValue();
				// postInvalidate can be called off the UI thread; the next onDraw reads the
				// mAnimatedValue just stored.
				postInvalidate();
			}
		});
		animator.setDuration(1500);
		// Loops every 1.5 s and keeps posting redraws until the view leaves its window.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
	}

	float mAnimatedValue = 0;
	float mLength;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// For a 1080 px wide view, WAVE_LENGTH is 270, giving control points (270, -500) and (540,
		// 500) and an end at (1080, 0).
		WAVE_LENGTH = mWidth/4;


		// reset drops the previous size's curve, so the curve starts again at the origin, the
		// view's top-left corner; points with negative y lie above the top edge.
		mBoatPath.reset();
		mBoatPath.cubicTo(WAVE_LENGTH,-500,WAVE_LENGTH*2,500,mWidth,0);
		Log.e("tag","===measuredWidth===="+mWidth+"===measuredHeight==="+mHeight+"===WAVE_LENGTH=="+WAVE_LENGTH);

		// false keeps the curve open, so the measured length has no closing segment back to the
		// start.
		mBoatPathMeasure.setPath(mBoatPath, false);//将mPathMeasure与Path关联

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mLength = mBoatPathMeasure.getLength();
		// Clearing the destination each frame makes the stroke grow from the start rather than
		// pile up. The zero-length line gives the path an operation before getSegment appends,
		// which older releases need for the result to show on a hardware-accelerated canvas.
		mDstPath.reset();
		mDstPath.lineTo(0, 0);
		mDstPath.reset();
		mDstPath.lineTo(0, 0);
		// For a curve 1200 px long and an animated value of 0.25, the segment from 0 to 300 px is
		// drawn.
		float stop = mLength * mAnimatedValue;
		// true begins the copied segment with a moveTo to its first point.
		mBoatPathMeasure.getSegment(0, stop, mDstPath, true);
		canvas.drawPath(mDstPath, mPaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// the screen is gone: the endless animator stops redrawing it
		if (animator != null) {
			animator.cancel();
		}
	}

	/**
	 * Only start calls this listener, always with true.
	 */
	public void setOnStart(onStartListener onStartListener){
		this.onStartListener = onStartListener;
	}

	public onStartListener onStartListener;
	public interface onStartListener{
		public void onIsStart(boolean isStart);
	}
}
