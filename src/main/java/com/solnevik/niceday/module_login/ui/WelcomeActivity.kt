/*
 * Shows a three-page onboarding carousel. onCreate looks up the drawables guide0 to guide2, and
 * setupViewPager sets up the BannerViewPager and gives it one CustomBean per drawable. Every page
 * selection runs updateUI, which replays the description animation and, on the last page, hides
 * the indicator and fades in the start button. The order in onCreate matters: getData reads
 * mDrawableList, and updateUI reads the pager's data, which exists only after create.
 */
package com.solnevik.niceday.module_login.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.CustomBean
import com.solnevik.niceday.lib_base.data.store.UserInfoStore
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.module_login.R
import com.solnevik.niceday.module_login.view.adpter.WelcomeAdapter
import com.solnevik.niceday.module_login.view.transform.PageTransformerFactory
import com.solnevik.niceday.module_login.view.transform.TransformerStyle
import com.solnevik.niceday.module_login.view.viewholder.CustomPageViewHolder
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.utils.BannerUtils

/*
 * @Description 欢迎页选择
 */
class WelcomeActivity : BaseActivity() {


    private lateinit var  mViewPager: BannerViewPager<CustomBean, CustomPageViewHolder>

    /**
     * getData reads this array in step with des and mDrawableList, so each array needs at least as
     * many entries as there are drawables.
     */
    private val title= arrayOf("冥想 · Mindfulness\n与自己和解","疗愈冥想 · 科学背景\n正念引导","交互冥想 · IxM\n禅修练习")
    private val des= arrayOf("调节情绪，缓解压力，改善睡眠，提升自我，\n进入冥想世界，探索身心宁静之地",
            "让冥想成为一种生活方式，只需持续使用\n7天NiceDay，提升幸福感17%",
        "科学研究表明，嘈杂的环境中放松身心，" +
            " \n交互冥想效果提升40%")

    // Page transformer types passed to PageTransformerFactory
    private val transforms = intArrayOf(TransformerStyle.NONE, TransformerStyle.ACCORDION, TransformerStyle.STACK,
        TransformerStyle.DEPTH, TransformerStyle.ROTATE, TransformerStyle.SCALE_IN)

    /**
     * onCreate fills this with three resource ids, and its size decides how many pages getData
     * builds.
     */
    protected var mDrawableList: MutableList<Int> = ArrayList()
    /**
     * Builds one CustomBean per drawable id, taking the title and text from the same index. A list
     * longer than title or des would throw ArrayIndexOutOfBoundsException. Both imageDescription
     * and des receive the description string.
     */
    private fun getData(): List<CustomBean> {
        val models: MutableList<CustomBean> = ArrayList()
        val size = mDrawableList.size
        for (i in 0 until size) {
            val data = CustomBean()
            data.imageRes= mDrawableList[i]
            data.imageDescription= des[i]
            data.des= des[i]
            data.title= title[i]
            models.add(data)
        }
        return models
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         for (i in 0..2) {
             // getIdentifier returns 0 when no drawable named guide0, guide1 or guide2 exists, and
             // that 0 is still added as a page image.
             val mResId = resources.getIdentifier("guide$i", "drawable", packageName)
             mDrawableList.add(mResId)
         }
        setupViewPager()
        // This runs after setupViewPager, so the first page gets the same entry animation as later
        // selections. Called earlier, the lateinit pager would throw.
        updateUI(0)

        onClick()
    }

    /**
     * 点击事件
     */
    private fun onClick(){
        findViewById<TextView>(R.id.tvToNext).clickWithTrigger {
            RouteCenter.navigate("/login/UserWanteSelectActivity")

            finish()
        }
    }


    override fun layoutRes(): Int = R.layout.login_activity_welcome

    override fun onPause() {
        super.onPause()
    }

    private fun setupViewPager() {

        mViewPager = findViewById(R.id.viewpager)
        //是否支持循环滚动
        mViewPager.setCanLoop(false)

        mViewPager.getChildAt(0).overScrollMode= View.OVER_SCROLL_NEVER

        // transforms[0] is TransformerStyle.NONE; no other entry is read.
        mViewPager.setPageTransformer(PageTransformerFactory.createPageTransformer(transforms[0]))
        mViewPager.setIndicatorMargin(
            0,
            0,
            0,
            mViewPager.resources.getDimension(R.dimen.dp_100).toInt()
        )
        mViewPager.setIndicatorSliderGap(
            mViewPager.resources.getDimension(R.dimen.dp_10).toInt()
        )
        mViewPager.setIndicatorSlideMode(2)

        mViewPager.setIndicatorGravity(0)
        mViewPager.setIndicatorSliderRadius(
            mViewPager.resources.getDimension(R.dimen.dp_3).toInt(),
            mViewPager.resources.getDimension(R.dimen.dp_4_5).toInt()
        )
        // This is registered before create, so each later page change animates the text and
        // toggles the indicator through updateUI.
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                BannerUtils.log("position:$position")
                updateUI(position)
            }

        })

        val mCustomAdapter = WelcomeAdapter()

        mViewPager.setAdapter(mCustomAdapter)

        mViewPager.setIndicatorSliderColor(ContextCompat.getColor(this,R.color.login_unselect_color),ContextCompat.getColor(this,R.color.login_spash_color))
        // create receives the list built from mDrawableList, which onCreate must fill first.
        mViewPager.create(getData())
    }

    /**
     * If user info is stored, this opens the main screen and keeps this activity. Otherwise it
     * opens the selection screen and finishes.
     */
    fun onClick(view: View) {
        if (UserInfoStore.getUserInfo() != null){
            RouteCenter.navigate("/main/MainActivity")
        }else{
            RouteCenter.navigate("/login/UserWanteSelectActivity")
            finish()
        }

    }

    /**
     * Both animators run for 1300 ms: the description slides in from -120 px while fading from
     * transparent to opaque.
     */
    private fun updateUI(position: Int) {
        val objectAnimatorX =
            ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_describe), "translationX", -120f, 0f)
        objectAnimatorX.duration = ANIMATION_DURATION.toLong()
        objectAnimatorX.interpolator = DecelerateInterpolator()
        val objectAnimatorAlpha =
            ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_describe), "alpha", 0f, 1f)
        objectAnimatorAlpha.duration = ANIMATION_DURATION.toLong()


        val set = AnimatorSet()
        set.playTogether(objectAnimatorX, objectAnimatorAlpha)
        set.start()


        val data = mViewPager.data!!
        // With three pages only position 2 qualifies. The early return keeps the indicator hidden
        // there. Any other position, or a missing or non-GONE button, makes the indicator visible
        // again.
        if (position == data.size - 1) {
            val btnStart = findViewById<TextView>(R.id.btn_start)
            if (btnStart!= null && btnStart.visibility == View.GONE) {
                mViewPager.setIndicatorVisibility(View.GONE)
                val objectAnimatorBtnAlpha =
                    ObjectAnimator.ofFloat(
                        findViewById<TextView>(R.id.btn_start),
                        "alpha",
                        0f,
                        1f
                    )
                objectAnimatorBtnAlpha.duration = ANIMATION_DURATION.toLong()
                objectAnimatorBtnAlpha.start()
                return
            }
        }
        mViewPager.setIndicatorVisibility(View.VISIBLE)
    }

    companion object {
        private const val ANIMATION_DURATION = 1300
    }
}
