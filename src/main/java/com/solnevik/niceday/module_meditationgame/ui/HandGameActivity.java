/*
 * Moves the view rlStartVail along a path made of a line, a quadratic curve and a cubic curve when
 * the floating button is tapped. onCreate builds the AnimatorPath once through setPath. Each tap
 * hands the path's points to an ObjectAnimator that targets this activity. PathEvaluator turns
 * each fraction into a PathPoint, and setRlStartVail applies that point as the view's translation.
 */
package com.solnevik.niceday.module_meditationgame.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solnevik.niceday.module_meditationgame.R;
import com.solnevik.niceday.module_meditationgame.animatorPath.AnimatorPath;
import com.solnevik.niceday.module_meditationgame.animatorPath.PathEvaluator;
import com.solnevik.niceday.module_meditationgame.animatorPath.PathPoint;

public class HandGameActivity extends AppCompatActivity {

    private RelativeLayout rlStartVail;
    private ImageView ivCenterPoint;
    private FloatingActionButton fab;
    private AnimatorPath path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meditationgame_hand_game_activity);

        rlStartVail = findViewById(R.id.rlStartVail);
        ivCenterPoint  = findViewById(R.id.ivCenterPoint);
        fab  = findViewById(R.id.fab);
        // The path must exist before any click, since the listener reads the field directly.
        setPath();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag","点击了===");
                // "rlStartVail" is the animated property name; ObjectAnimator resolves it to
                // setRlStartVail on this activity, not on the tapped view.
                startAnimatorPath(view,"rlStartVail", path);
            }
        });
    }

    //设置一条路线
    public void setPath() {
        path = new AnimatorPath();
        path.moveTo(0, 0);
        //直线连接到点(x,y)
        path.lineTo(400, 400);
        //二次曲线 moveTo → lineTo → secondBezierTo
        path.secondBesselCurveTo(600, 200,800,400);
        //三次曲线 moveTo → lineTo → thirdBezierTo
        path.thirdBesselCurveTo( 100,600,900, 1000,200,1200);
    }

    //开始路径动画
    private void startAnimatorPath(View target, String property, AnimatorPath path) {
        Log.e("tag","===path.getPoints()=="+path.getPoints().toArray());
        for (int i = 0; i<path.getPoints().toArray().length;i++){
            Log.e("tag","===path.getPoints()=="+path.getPoints().toArray()[i].toString());
        }
        //这个方法是设置属性动画
        ObjectAnimator anim = ObjectAnimator.ofObject(this, property, new PathEvaluator(), path.getPoints().toArray());
        anim.setInterpolator(new DecelerateInterpolator());
        // Runs for 300 ms, decelerating, from the first point to the last.
        anim.setDuration(300);
        anim.start();
    }

    // The animator's property "rlStartVail": each point of the path moves that view there.
    public void setRlStartVail(PathPoint point) {
        // Translation is relative to the view's laid-out position, so the path point (0, 0) is
        // where the layout placed it.
        rlStartVail.setTranslationX(point.mX);
        rlStartVail.setTranslationY(point.mY);
    }


}
