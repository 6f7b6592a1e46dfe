/*
 * Plays one meditation track from the intent, with a looping background track under it, and shows
 * its progress, like state, sharing and completion. onCreate parses two JSON intent extras into
 * allLocalResources and allClassResource, sets up both MediaPlayerUtils instances and their
 * listeners, and wires the controls in onClick. The isPaused flag is shared by the play button,
 * playing(), the completion handler and onResume, so both players move in lockstep. On completion
 * the day's course list is marked done and a finish popup closes the screen. Each onPause posts
 * notification 13, which onDestroy cancels.
 */
package com.solnevik.niceday.module_musicplayer.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.data.bean.DailyClassResource
import com.solnevik.niceday.lib_base.data.bean.SeriesCourses
import com.solnevik.niceday.lib_base.data.store.UserTodayCourseStore
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.play.MediaPlayFunctionListener
import com.solnevik.niceday.lib_base.play.MediaPlayInfoListener
import com.solnevik.niceday.lib_base.play.MediaPlayerUtils
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.lib_base.view.FinishBotPopView
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_musicplayer.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Implements SeekBar.OnSeekBarChangeListener only so that releasing the progress thumb can seek
 * the main track; the other two callbacks are empty.
 */
class MuseMusicPlayerActivity : BaseActivity(),
    SeekBar.OnSeekBarChangeListener {
    /**
     * Starts true because neither player runs until the user taps the play control; onResume
     * resumes playback only when this is false.
     */
    var isPaused = true

    /**
     * Main track player, created in onCreate before initMusicData loads it; its listeners drive
     * the seek bar, time labels and completion flow.
     */
    lateinit var mMediaPlayerUtils: MediaPlayerUtils
    /**
     * Background player that is started, paused and resumed together with the main one and set to
     * loop once prepared.
     */
    lateinit var mMediaPlayerBackUtils: MediaPlayerUtils
    /**
     * Filled from the intent extra in onCreate; later code dereferences it with !!, so the extra
     * must hold valid JSON.
     */
    private var allLocalResources: AllLocalResources? = null
    /**
     * Course shown on this screen; its typeid keys the like lookup, the series lookup and the
     * today-course marking.
     */
    var allClassResource: AllClassResource? = null
    var TAG: String = MuseMusicPlayerActivity::class.java.canonicalName
    var finishBotPopView: BasePopupView? = null
    /**
     * Holds the most recently opened share popup, from either the "toShare" event or the share
     * icon; "hideShare" and track completion dismiss it.
     */
    var sharePop: BasePopupView? = null


    override fun layoutRes() = R.layout.musicplayer_muse_music_player_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with this activity as lifecycle owner; the event's string is handed to
        // SharePopBotView, and a share event is logged first.
        LiveEventBus.get("toShare", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(value: String) {
                val paramsQ = mutableMapOf<String, Any>()
                paramsQ["name"] = "分享"
                YouMengUtils.toEventBurialPoint(
                    this@MuseMusicPlayerActivity,
                    "Meditation.Finish", paramsQ
                )
                sharePop = SharePopBotView(this@MuseMusicPlayerActivity,value)
                XPopup.Builder(this@MuseMusicPlayerActivity)
                    .autoOpenSoftInput(true)
                    .asCustom(sharePop)
                    .show()
            }
        })
        // The Boolean value is ignored; any "hideShare" event dismisses the current share popup.
        LiveEventBus.get("hideShare", Boolean::class.java).observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                sharePop!!.dismiss()
            }
        })
        // Both extras are JSON strings turned into beans by Gson under the keys exactly as
        // written.
        val localResourcesJson = this.intent.getStringExtra("all_seriews_recourse_course")
        val classResourceJson = this.intent.getStringExtra("all_seriews_course")
        this.allLocalResources = Gson().fromJson(localResourcesJson, AllLocalResources::class.java)
        this.allClassResource = Gson().fromJson(classResourceJson, AllClassResource::class.java)
        findViewById<TextView>(R.id.tvSmallTitle).text = this.allClassResource!!.typename
        findViewById<TextView>(R.id.tvMusicTitle).text = this.allClassResource!!.name
        // A non-empty result from getis_like for this typeid means the course is liked. The
        // checkbox is set here before onClick() attaches its listener, so restoring the state does
        // not insert or delete a like.
        val mylikeBean = MyLike.getMyLike(this)!!
            .getis_like(this.allClassResource!!.typeid)
        findViewById<CheckBox>(R.id.cbMusePlayer).isChecked = mylikeBean.isNotEmpty()
        mMediaPlayerUtils = MediaPlayerUtils()
        mMediaPlayerBackUtils = MediaPlayerUtils()
        // Must run after both players exist, since it loads a source into each.
        initMusicData(this.allLocalResources!!)
        mMediaPlayerUtils.setMediaPlayFunctionListener(object : MediaPlayFunctionListener {
            override fun prepared() {
                Log.i(TAG, "准备完毕自动开始播放")
            }

            override fun pause() {
                Log.i(TAG, "暂停了播放")
            }

            override fun stop() {
                Log.i(TAG, "停止了播放")
            }

            override fun reset() {
                Log.i(TAG, "重置了播放")
            }

            // Called when the main track starts: the seek bar range becomes the duration and both
            // time labels are refreshed from the current position.
            override fun start() {
                val seekBar = findViewById<SeekBar>(R.id.sbMuseProgress)
                seekBar.max = mMediaPlayerUtils.duration
                val max = mMediaPlayerUtils.duration
                val position = mMediaPlayerUtils.currentPosition
                val date = Date(max.toLong())
                // A millisecond count read as a Date in UTC prints mm:ss (H:mm:ss from an hour on).
                // For example, 330000 shows as 05:30.
                val sdf = java.text.SimpleDateFormat(if (max < 3600000) "mm:ss" else "H:mm:ss")
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                findViewById<SeekBar>(R.id.sbMuseProgress).max = max
                findViewById<SeekBar>(R.id.sbMuseProgress).progress = position
                val positionDate = Date(position.toLong())
                val positionText = sdf.format(positionDate)
                findViewById<TextView>(R.id.tvMuseTime).text = sdf.format(date)
                findViewById<TextView>(R.id.tvMuseFirstTime).text = positionText

            }
        })
        // Looping is switched on in prepared(), so the background keeps repeating until both
        // players are paused or destroyed.
        mMediaPlayerBackUtils.setMediaPlayFunctionListener(object : MediaPlayFunctionListener {
            override fun prepared() {
                Log.i(TAG, "准备完毕自动开始播放")
                mMediaPlayerBackUtils.setLooping(true)
            }

            override fun pause() {
                Log.i(TAG, "暂停了播放")
            }

            override fun stop() {
                Log.i(TAG, "停止了播放")
            }

            override fun reset() {
                Log.i(TAG, "重置了播放")
            }

            override fun start() {
            }
        })
        mMediaPlayerUtils.setMediaPlayInfoListener(object : MediaPlayInfoListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
                Log.e("tag", "===what===$what===extra=$extra")
                Log.e(TAG, "播放错误")
            }

            // Completion order: log the end event, mark today's course, hide clNoFinish, pause
            // both players, set isPaused, stop the animation, close any share popup, then show the
            // finish popup.
            override fun onCompletion(mediaPlayer: MediaPlayer?) {
                Log.i(TAG, "播放完成")
                val paramsQ = mutableMapOf<String, Any>()
                paramsQ["name"] = "结束冥想"
                YouMengUtils.toEventBurialPoint(
                    this@MuseMusicPlayerActivity,
                    "Meditation.End", paramsQ
                )
                setTodayCourseState()
                findViewById<ConstraintLayout>(R.id.clNoFinish).visibility = View.GONE
                mMediaPlayerUtils.pause()
                mMediaPlayerBackUtils.pause()
                isPaused = true
                findViewById<LottieAnimationView>(R.id.lottieViewMusic).cancelAnimation()
                if (sharePop != null) {
                    sharePop!!.dismiss()
                }
                // The popup receives the course and the main track's duration as reported by
                // mMediaPlayerUtils.
                finishBotPopView = FinishBotPopView(
                    this@MuseMusicPlayerActivity,
                    allClassResource!!,
                    mMediaPlayerUtils.duration
                )
                XPopup.Builder(this@MuseMusicPlayerActivity)
                    .autoOpenSoftInput(true)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onDismiss(popupView: BasePopupView) {
                            super.onDismiss(popupView)
                            this@MuseMusicPlayerActivity.finish()
                        }

                        override fun beforeDismiss(popupView: BasePopupView) {
                            super.beforeDismiss(popupView)
                            this@MuseMusicPlayerActivity.finish()
                        }
                    })
                    .asCustom(finishBotPopView)
                    .show()
            }

            override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, i: Int) {
                Log.i(TAG, "网络缓冲进度监听$i")
            }

            override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
                Log.i(TAG, "调整了进度")
            }

            // The pattern follows the track's duration, not the progress value. For a track of
            // 3600000 or more, a progress of 3725000 shows as 1:02:05; for a shorter track, 125000
            // shows as 02:05.
            override fun onSeekBarProgress(progress: Int) {
                Log.i(TAG, "progress：$progress")
                val sdf: SimpleDateFormat = SimpleDateFormat(if (mMediaPlayerUtils.duration < 3600000) "mm:ss" else "H:mm:ss")
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val dateprogress: Date = Date(progress.toLong())
                findViewById<TextView>(R.id.tvMuseFirstTime).text =
                    sdf.format(dateprogress)
                findViewById<SeekBar>(R.id.sbMuseProgress).progress = progress
            }
        })
        // The Lottie background starts looping at once, whether or not audio is playing.
        initLotti()

        // Runs last so the like listener sees only user changes, not the initial state set above.
        onClick()
    }

    /**
     * Rewrites every day's morning list in UserTodayCourseStore, setting museState to 1 or 0 on
     * copies of each entry, and stores the result. Nothing happens when the store returns null.
     */
    internal fun setTodayCourseState() {
        if (UserTodayCourseStore.getUserTodayCourse() != null) {
            val markedDays: MutableList<DailyClassResource> = mutableListOf()
            for (daily in UserTodayCourseStore.getUserTodayCourse()!!) {
                val museClassResources: MutableList<AllClassResource> = daily.morning
                val muse: MutableList<AllClassResource> = mutableListOf()
                for (i in museClassResources.indices) {
                    // An entry becomes 1 when its typeid matches this course and its clid is "1",
                    // stays 1 when it already was, and otherwise becomes 0. For example, a
                    // matching typeid with clid "1" and a null state gives 1, while another course
                    // with a null state gives 0.
                    if (museClassResources[i].typeid == allClassResource!!.typeid && museClassResources[i].clid == "1") {
                        // Insertion at i always appends, because muse holds exactly i items at
                        // each step.
                        muse.add(i, museClassResources[i].copy(museState = 1))
                    } else if (museClassResources[i].museState != null && museClassResources[i].museState == 1) {
                        muse.add(i, museClassResources[i].copy(museState = 1))
                    } else {
                        muse.add(i, museClassResources[i].copy(museState = 0))
                    }
                }
                // Only morning is replaced; the copy keeps the day's other fields.
                markedDays.add(daily.copy(morning = muse))
            }
            UserTodayCourseStore.setUserTodayCourse(markedDays)
        }
    }

    /**
     * When av is not "1", the main track is a raw resource named by the last path segment of des
     * with its extension removed. Otherwise des is appended to a fixed base URL and streamed. The
     * background track is always R.raw.musebgmusic.
     */
    private fun initMusicData(localResources: AllLocalResources) {
        if (localResources.av != "1") {
            val arr =
                allLocalResources!!.des.split("/")
            // The name is cut at the first dot, so "music/rain.mp3" gives "rain" and "a.b.mp3"
            // gives "a"; a segment without a dot is used whole.
            val natureMusic: String = if (arr[arr.size - 1].contains(".")) {
                arr[arr.size - 1].substring(0, arr[arr.size - 1].indexOf("."))
            } else {
                arr[arr.size - 1]
            }
            Log.e("tag", "=natureMusic==split===$natureMusic")
            mMediaPlayerUtils.setRawPlay(
                this, ResIdUtil.raw(Utils.getApp().applicationContext, natureMusic)
            )
        } else {
            Log.e("tag", "===setNetPath===https://cdn.example/musicRes/" + allLocalResources!!.des)
            mMediaPlayerUtils.setNetPath("https://cdn.example/musicRes/" + allLocalResources!!.des)
        }
        mMediaPlayerBackUtils.setRawPlay(
            this,
            R.raw.musebgmusic
        )
    }

    /**
     * Returns false when the path does not exist or when building or checking the File throws, and
     * true otherwise.
     */
    fun fileIsExists(strFile: String): Boolean {

        try {
            val f =
                File(strFile)
            if (!f.exists()) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }


    private fun downLoadFile(string: String) {
    }

    /**
     * setAnimation with a string loads the named file from assets; loop(true) keeps it running
     * until cancelAnimation on completion.
     */
    private fun initLotti() {
        findViewById<LottieAnimationView>(R.id.lottieViewMusic)
            .setAnimation("bluebg.json")
        findViewById<LottieAnimationView>(R.id.lottieViewMusic).loop(true)
        findViewById<LottieAnimationView>(R.id.lottieViewMusic).playAnimation()
    }

    /**
     * Parses the asset me_temp.json as a JSON array of SeriesCourses and keeps the entries whose
     * typeid matches. Returns null when the asset reads as null or nothing matches. The file is
     * read and parsed again on every call.
     */
    private fun getAllSeriesCourseData(typeid: String): SeriesCourses? {
        val assetsJsonUtils: AssetsJsonUtils = AssetsJsonUtils()
        val result: String? = assetsJsonUtils.getJson("me_temp.json", Utils.getApp())
        if (result != null) {
            val element = JsonParser.parseString(result)
            val array = element.asJsonArray
            val gson = Gson()
            val typetasks: Array<SeriesCourses> = gson.fromJson(array, Array<SeriesCourses>::class.java)
            val sims: MutableList<SeriesCourses> = mutableListOf()
            for (typetask in typetasks) {
                if (typetask.typeid == typeid) {
                    sims.add(typetask)
                }
            }
            // the last matching course wins
            return if (sims.isEmpty()) null else sims[sims.size - 1]
        }
        return null
    }

    private fun onClick() {
        // Checking inserts a MyLikeBean and unchecking passes an equally built bean to getdelet.
        // The bean comes from the series course when one matches typeid, else from
        // allClassResource. Both paths call typeid.toLong(), so typeid must parse as a Long.
        findViewById<CheckBox>(R.id.cbMusePlayer).setOnCheckedChangeListener { buttonView, isChecked ->
            val current = System.currentTimeMillis()
            if (isChecked) {
                if (getAllSeriesCourseData(
                        allClassResource!!.typeid
                    ) != null
                ) {
                    val seriesCourse =
                        getAllSeriesCourseData(allClassResource!!.typeid)
                    // For a series match, the name, resmin, times and illid come from the series,
                    // the seventh field is fixed at "1", and type, tag and resmin come from the
                    // class resource.
                    val mybean = MyLikeBean(
                        seriesCourse!!.typeid.toLong(),
                        seriesCourse!!.typeid,
                        seriesCourse!!.name,
                        seriesCourse!!.resmin,
                        seriesCourse!!.times.toString(),
                        seriesCourse!!.illid,
                        "1",
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        current
                    )
                    MyLike.getMyLike(this)!!.getinsert(mybean)
                } else {
                    // Without a series match, every field comes from allClassResource, including
                    // its own series value.
                    val mybean = MyLikeBean(
                        allClassResource!!.typeid.toLong(),
                        allClassResource!!.typeid,
                        allClassResource!!.name,
                        allClassResource!!.typename,
                        allClassResource!!.time,
                        allClassResource!!.illid,
                        allClassResource!!.series,
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        current
                    )
                    MyLike.getMyLike(this)!!.getinsert(mybean)
                }
            } else {
                // The unchecked branch repeats the checked branch's bean building, including a
                // fresh timestamp, and then deletes instead of inserting.
                if (getAllSeriesCourseData(
                        allClassResource!!.typeid
                    ) != null
                ) {
                    val seriesCourse =
                        getAllSeriesCourseData(allClassResource!!.typeid)
                    val mybean = MyLikeBean(
                        seriesCourse!!.typeid.toLong(),
                        seriesCourse!!.typeid,
                        seriesCourse!!.name,
                        seriesCourse!!.resmin,
                        seriesCourse!!.times.toString(),
                        seriesCourse!!.illid,
                        "1",
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        current
                    )
                    MyLike.getMyLike(this)!!.getdelet(mybean)
                } else {
                    val mybean = MyLikeBean(
                        allClassResource!!.typeid.toLong(),
                        allClassResource!!.typeid,
                        allClassResource!!.name,
                        allClassResource!!.typename,
                        allClassResource!!.time,
                        allClassResource!!.illid,
                        allClassResource!!.series,
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        current
                    )
                    MyLike.getMyLike(this)!!.getdelet(mybean)
                }
            }
        }
        // Opens the share popup with an empty string, unlike the "toShare" path, which passes the
        // event's value.
        findViewById<ImageView>(R.id.ivShare).clickWithTrigger {
            sharePop = SharePopBotView(this@MuseMusicPlayerActivity,"")
            XPopup.Builder(this@MuseMusicPlayerActivity)
                .autoOpenSoftInput(true)
                .asCustom(sharePop)
                .show()
        }
        // When paused, both players are resumed if both report isRunning; otherwise playback
        // starts from scratch. When playing, both players are paused and the icon switches to
        // play.
        findViewById<RelativeLayout>(R.id.rlPlayStatus).clickWithTrigger {
            if (this.isPaused) {
                if (mMediaPlayerUtils.isRunning() && this.mMediaPlayerBackUtils.isRunning()) {
                    mMediaPlayerUtils.resume()
                    this.mMediaPlayerBackUtils.resume()
                    findViewById<ImageView>(R.id.ivPlayAndPause)
                        .setImageResource(R.mipmap.ic_muse_player_pause)
                    this.isPaused = false
                } else {
                    // A first start of a streamed track is refused without a network connection,
                    // and the start event is only logged when it proceeds.
                    if (allLocalResources!!.av != "1" || NetworkUtils.isConnected()) {
                        val paramsQ = mutableMapOf<String, Any>()
                        paramsQ["name"] = "开始冥想"
                        YouMengUtils.toEventBurialPoint(
                            this@MuseMusicPlayerActivity,
                            "Meditation.Start", paramsQ
                        )
                        playing()
                    } else {
                        showErrorToast("请打开网络连接")
                    }
                }
            } else {
                mMediaPlayerUtils.pause()
                mMediaPlayerBackUtils.pause()
                findViewById<ImageView>(R.id.ivPlayAndPause)
                    .setImageResource(R.mipmap.ic_muse_player_play)
                this.isPaused = true
            }
        }
        // Registers this activity, whose onStopTrackingTouch performs the seek.
        findViewById<SeekBar>(R.id.sbMuseProgress).setOnSeekBarChangeListener(this)
        // The back icon simply finishes; onDestroy then releases both players.
        findViewById<ImageView>(R.id.ivMuseMusicplayer).clickWithTrigger {
            finish()
        }
    }

    /**
     * Starts both players and sets the pause icon and isPaused in one place; only the play control
     * calls it, after its network check.
     */
    fun playing() {
        findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_muse_player_pause)
        mMediaPlayerUtils.start()
        mMediaPlayerBackUtils.start()
        this.isPaused = false
    }

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * Seeks only when the thumb is released. The seek bar's max was set to the track duration, so
     * the progress needs no conversion.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        mMediaPlayerUtils.seekTo(seekBar.progress)
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onStop() {
        super.onStop()
    }

    /**
     * Releases both players and removes notification 13, the one showNotification posts.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mMediaPlayerUtils != null && mMediaPlayerBackUtils != null) {
            mMediaPlayerUtils.destory()
            mMediaPlayerBackUtils.destory()
        }
        NotificationManagerCompat.from(this).cancel(13)
    }

    override fun onResume() {
        super.onResume()
        // Resumes both players on return to the foreground, unless the user had paused them.
        if (mMediaPlayerUtils != null && mMediaPlayerBackUtils != null && !isPaused) {
            mMediaPlayerUtils.resume()
            mMediaPlayerBackUtils.resume()
        }
    }

    /**
     * Each time the screen leaves the foreground, the channel is registered again and a
     * notification with the course name and resmin is posted. The players are not paused here.
     */
    override fun onPause() {
        super.onPause()
        createNotificationChannel(this)
        showNotification(
            this,
            allClassResource!!.name,
            allClassResource!!.resmin
        )
    }

    /**
     * Returns null below API 26, where channels do not exist. Otherwise it registers a channel
     * under channelId with default importance and returns it.
     */
    fun createNotificationChannel(context: Context): NotificationChannel? {
        var channel: NotificationChannel? = null
        // 创建 NotificationChannel，仅在 API >= 26 时需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "测试创建渠道"
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 注册渠道
            notificationManager.createNotificationChannel(channel)
        }
        return channel
    }

    fun showNotification(context: Context, showTitle: String, showContent: String) {
        // The Builder is given channelName as its channel, but setChannelId then replaces it with
        // channelId, so the notification goes to the channel that createNotificationChannel
        // registered.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelName)
            .setSmallIcon(R.mipmap.ic_lanch_round)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_lanch_round))
            .setContentTitle(showTitle)
            .setContentText(showContent)
            .setChannelId(channelId)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT) // 设置优先级
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
        // The fixed id means each onPause replaces the previous notification instead of adding
        // another, and it matches the cancel in onDestroy.
        val notificationId = 13
        notificationManager.notify(
            notificationId,
            builder.build()
        )
    }

    /**
     * Property initializers run when the instance is constructed, so both values are set before
     * onPause can use them even though they are declared last.
     */
    private val channelName: String = "安安安安卓"
    /**
     * Shared by createNotificationChannel and showNotification; the two must agree for the
     * notification to land on the registered channel.
     */
    private val channelId: String = "channelId"

}
