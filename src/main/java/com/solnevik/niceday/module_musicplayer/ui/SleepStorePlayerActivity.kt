/*
 * Plays one sleep story through a MediaPlayerUtils instance, and keeps a play/pause button, a like
 * checkbox, and share and finish popups in step with it. Two JSON extras on the launching intent
 * choose the story. onCreate decodes those extras, fills the titles and the like state, and passes
 * the source to the player through initMusicData. It then attaches logging and completion
 * listeners and wires the clicks in onClick. The isPaused flag is the shared state: the play
 * button, onResume and the completion callback all read or set it. Going to the background posts a
 * notification with the story's name, and onDestroy releases the player and withdraws that
 * notification.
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
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.play.MediaPlayFunctionListener
import com.solnevik.niceday.lib_base.play.MediaPlayInfoListener
import com.solnevik.niceday.lib_base.play.MediaPlayerUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.view.FinishSleepBotPopView
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_musicplayer.R
import java.text.SimpleDateFormat
import java.util.Date

class SleepStorePlayerActivity : BaseActivity() {
    /**
     * Decoded from the "all_seriews_recourse_course" extra. Its av and des fields decide whether
     * the story streams or plays from a raw resource.
     */
    private var allLocalResources: AllLocalResources? = null

    /**
     * Decoded from the "all_seriews_course" extra. It supplies the titles, the like record and the
     * notification text, and is dereferenced with !! throughout, so it must be present.
     */
    var allClassResource: AllClassResource? = null

    /**
     * Created in onCreate before initMusicData runs, and released in onDestroy.
     */
    lateinit var mMediaPlayerUtils: MediaPlayerUtils

    /**
     * Replaced on every completion, so only the popup for the latest finish stays referenced.
     */
    var finishBotPopView: BasePopupView? = null

    /**
     * Shared by the "toShare" event and the share icon, so the "hideShare" event dismisses
     * whichever of the two was created last.
     */
    var sharePop: BasePopupView? = null
    /**
     * Written by playing, the pause branch and onCompletion, and read by the play tap and
     * onResume.
     */
    var isPaused = true


    private var TAG: String = SleepStorePlayerActivity::class.java.canonicalName


    override fun layoutRes(): Int {
        return R.layout.musicplayer_sleep_store_music_player_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both bus observers are bound to this activity's lifecycle. The string carried by the
        // event becomes the share popup's content.
        LiveEventBus.get("toShare", String::class.java).observe(this, Observer {
            sharePop = SharePopBotView(this@SleepStorePlayerActivity, it)
            XPopup.Builder(this@SleepStorePlayerActivity)
                .autoOpenSoftInput(true)
                .asCustom(
                    sharePop
                )
                .show()
        })
        LiveEventBus.get("hideShare", Boolean::class.java).observe(this, Observer {
            // Expects a share popup to exist already, from the event above or the share icon. If
            // none exists, sharePop is null and this line throws.
            sharePop!!.dismiss()
        })
        val allChildResource = intent.getStringExtra("all_seriews_recourse_course")
        val sleepStoreClassResource = intent.getStringExtra("all_seriews_course")

        // Gson returns null for a missing extra, and the !! uses below then throw, so both extras
        // are required.
        allLocalResources = Gson().fromJson(allChildResource, AllLocalResources::class.java)
        allClassResource = Gson().fromJson(sleepStoreClassResource, AllClassResource::class.java)


        val tvSmallTitle: TextView = findViewById(R.id.tvSmallTitle)
        tvSmallTitle.text = allClassResource!!.typename

        val tvMusicTitle: TextView = findViewById(R.id.tvMusicTitle)
        tvMusicTitle.text = allClassResource!!.name

        //校验是否已经点赞
        val myLike = MyLike.getMyLike(this)!!
        // An empty result means no like is stored for this typeid.
        val storedLikes = myLike.getis_like(allClassResource!!.typeid)
        val cbNaturemusicPlayLike: CheckBox = findViewById(R.id.cbNaturemusicPlayLike)

        // This runs before onClick registers the change listener, so restoring the stored state
        // writes nothing back to the database.
        cbNaturemusicPlayLike.isChecked = storedLikes.isNotEmpty()


        //初始化播放器的工具类
        mMediaPlayerUtils = MediaPlayerUtils()

        //准备数据
        initMusicData(allLocalResources!!)

        // These callbacks only log; none of them changes the activity's state.
        mMediaPlayerUtils.setMediaPlayFunctionListener(object : MediaPlayFunctionListener {
            override fun start() {

            }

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
        })

        mMediaPlayerUtils.setMediaPlayInfoListener(object : MediaPlayInfoListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {

                Log.e("tag", "===what===" + what + "===extra=" + extra)
                Log.e(TAG, "播放错误")
            }

            override fun onCompletion(mediaPlayer: MediaPlayer?) {
                Log.i(TAG, "播放完成")
                // A finished story shows the play icon again, so the next tap plays it anew.
                isPaused = true
                // The icon is reset here because playback ended without a tap that would otherwise
                // have updated it.
                findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                // A new finish popup is built from the story's class data each time playback
                // completes.
                finishBotPopView = FinishSleepBotPopView(
                    this@SleepStorePlayerActivity,
                    allClassResource!!,
                    0
                )
                XPopup.Builder(this@SleepStorePlayerActivity)
                    .autoOpenSoftInput(true)
                    .asCustom(
                        finishBotPopView
                    )
                    .show()

            }

            override fun onBufferingUpdate(
                mediaPlayer: MediaPlayer?,
                i: Int
            ) {
                Log.i(TAG, "网络缓冲进度监听" + i.toString())
            }

            override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
                Log.i(TAG, "调整了进度")
            }

            override fun onSeekBarProgress(progress: Int) {
                Log.i(TAG, "progress：$progress")
                val format = SimpleDateFormat("mm:ss")
                val toString = format.format(Date(progress.toLong()))
            }
        })


        //注册点击事件
        onClick()


    }

    /**
     * Chooses the source once per activity. With av "1", des is appended to a fixed remote base
     * and streamed. Any other av treats des as a path whose last segment, cut before its first
     * dot, names a raw resource. Example: des "stories/rain.v2.mp3" splits to the last segment
     * "rain.v2.mp3", which is cut to "rain", and ResIdUtil.raw resolves that name to an id.
     */
    private fun initMusicData(allLocalResources: AllLocalResources) {

        if (allLocalResources.av == "1") {
            Log.e("tag", "===setNetPath===" + "https://media.example/musicRes/" + allLocalResources.des)

            mMediaPlayerUtils.setNetPath(
                "https://media.example/musicRes/" + allLocalResources.des
            )
        } else {
            val splitString = allLocalResources.des?.split("/")
            // A des without "/" yields a single segment, the whole string. A null des makes
            // splitString null, and the !! throws.
            var shortName = splitString!!.get(splitString.size - 1)
            if (shortName!!.contains(".")) {
                shortName = shortName.substring(0, shortName!!.indexOf("."))
            }
            Log.e("tag", "=natureMusic==split===" + shortName)

            mMediaPlayerUtils.setRawPlay(
                this@SleepStorePlayerActivity,
                ResIdUtil.raw(
                    Utils.getApp().applicationContext,
                    shortName!!
                )
            )
        }

    }

    /**
     * Called once from onCreate, after the player listeners are attached. Each click handler reads
     * the fields set there.
     */
    private fun onClick() {

        val rlPlayStatus: RelativeLayout = findViewById(R.id.rlPlayStatus)
        rlPlayStatus.clickWithTrigger {
            // isPaused is true while the play icon is shown, meaning the next tap starts or
            // resumes. It is false while playing, meaning the next tap pauses. It starts true.
            if (isPaused) {
                // Once the player is running, a tap only resumes. Only the first start of a streamed
                // story is gated on connectivity.
                if (mMediaPlayerUtils!!.isRunning()) {
                    mMediaPlayerUtils.resume()
                    val ivPlayAndPause: ImageView = findViewById(R.id.ivPlayAndPause)
                    ivPlayAndPause.setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
                    isPaused = false
                } else {
                    // Local raw stories start without a connectivity check. Only av "1" requires
                    // NetworkUtils.isConnected, and otherwise an error toast is shown and nothing
                    // else changes.
                    if (allLocalResources!!.av != "1" || NetworkUtils.isConnected()) {
                        playing()
                    } else {
                        showErrorToast("请打开网络连接")
                    }
                }
            } else {
                // Pausing updates the player, the icon and the flag together, so onResume will not
                // restart a story the user paused.
                mMediaPlayerUtils.pause()
                val ivPlayAndPause: ImageView = findViewById(R.id.ivPlayAndPause)
                ivPlayAndPause.setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                isPaused = true

            }
        }

        //分享给好友的点击
        val tvSleepStorePlayShare: ImageView = findViewById(R.id.tvSleepStorePlayShare)
        tvSleepStorePlayShare.clickWithTrigger {
            // The share icon opens the popup with empty content, unlike the "toShare" event, which
            // passes its own string.
            sharePop = SharePopBotView(this@SleepStorePlayerActivity, "")
            XPopup.Builder(this@SleepStorePlayerActivity)
                .autoOpenSoftInput(true)
                .asCustom(
                    sharePop
                )
                .show()
        }

        val cbNaturemusicPlayLike: CheckBox = findViewById(R.id.cbNaturemusicPlayLike)
        cbNaturemusicPlayLike.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {

                // One timestamp per toggle, passed as the last field of the bean.
                val currentTimeMillis = System.currentTimeMillis()

                if (isChecked) {
                    val myLike = MyLike.getMyLike(this@SleepStorePlayerActivity)!!
                    // Checking inserts a bean whose first field is typeid.toLong(). Unchecking
                    // builds a bean with the same fields in the same order and passes it to
                    // getdelet, so the two constructor calls must stay identical.
                    myLike.getinsert(
                        MyLikeBean(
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
                            currentTimeMillis
                        )
                    )
                } else {
                    val myLike = MyLike.getMyLike(this@SleepStorePlayerActivity)!!
                    // Only the timestamp differs from the bean that was inserted when the box was
                    // checked.
                    myLike.getdelet(
                        MyLikeBean(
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
                            currentTimeMillis
                        )
                    )
                }
            }

        })


        val ivSleepStorePlayBack: ImageView = findViewById(R.id.ivSleepStorePlayBack)
        // Closing the activity leads to onDestroy, which releases the player.
        ivSleepStorePlayBack.clickWithTrigger {
            finish()
        }

    }


    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }


    /**
     * Releases the player and withdraws the notification. The activity keeps no other reference
     * to the player.
     */
    override fun onDestroy() {
        super.onDestroy()

        mMediaPlayerUtils.destory()
        // Cancels id 13, the id showNotification posts under. The notification posted at the first
        // onPause therefore stays until here.
        NotificationManagerCompat.from(this).cancel(13)
    }

    /**
     * Runs on every return to the foreground, including the first one after onCreate. A story the
     * user paused stays paused.
     */
    override fun onResume() {
        super.onResume()
        // isPaused starts true, so the first onResume after onCreate starts nothing. Playback
        // begins only from a tap.
        if (!isPaused) {
            mMediaPlayerUtils.resume()
        }
    }

    /**
     * Used only for a start, not a resume. It switches to the stop icon, starts the player and
     * clears isPaused.
     */
    private fun playing() {
        val ivPlayAndPause: ImageView = findViewById(R.id.ivPlayAndPause)
        ivPlayAndPause.setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
        mMediaPlayerUtils.start()
        isPaused = false

    }

    private val channelName = "安安安安卓"
    private val channelId = "channelId"


    /**
     * Runs on every move to the background, so the channel is requested and the notification is
     * posted each time. Android allows creating a channel that already exists.
     */
    override fun onPause() {
        super.onPause()
        val context: Context = this
        createNotificationChannel(context)
        // The notification text is resmin, under the story's name as title.
        showNotification(context, allClassResource!!.name, allClassResource!!.resmin)

    }

    /**
     * 创建通知渠道
     */
    fun createNotificationChannel(context: Context): NotificationChannel? {
        // 8.0 以上需要特殊处理

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // From API 26 a notification needs a registered channel. Below that this method
            // returns null, and notifications post without one.
            val channel = NotificationChannel(
                channelId,
                channelName,//用户看到的渠道名字
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.setDescription("测试创建渠道")//用户看到的渠道描述

            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.createNotificationChannel(channel)

            return channel
        }

        return null
    }

    /**
     * 显示通知
     *
     * @param showTitle   标题
     *
     * @param showContent 通知内容
     */
    fun showNotification(context: Context, showTitle: String, showContent: String) {
        // The builder is given channelName, but setChannelId below sets channelId, which is the id
        // createNotificationChannel registers.
        val notification = NotificationCompat.Builder(context, channelName)
            .setSmallIcon(R.mipmap.ic_lanch_round)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_lanch_round))
            .setContentTitle(showTitle)
            .setContentText(showContent)
            .setChannelId(channelId)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT) // 优先级
            .build()

        // Posting again under the same id replaces the earlier notification instead of adding a
        // second one.
        NotificationManagerCompat.from(context).notify(13, notification)

    }
}
