/*
 * Plays one nature sound that the previous screen passes in as JSON, either streamed from a remote
 * path or loaded from a raw resource, with play/pause, like, share and a sleep countdown. onCreate
 * parses the intent extras, fills the labels and background, builds MediaPlayerUtils, loads the
 * source through initMusicData and wires the buttons in onClick. Tapping play calls playing, which
 * starts the player together with a one-second countdown. A minutes value posted on the
 * playerSoundTime bus restarts that countdown, and when the countdown reaches its end the player
 * is paused and a finish popup opens. Countdowns share compositeDisposable and the counter time,
 * so clearing the composite before each new one keeps a single countdown alive.
 */
package com.solnevik.niceday.module_musicplayer.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.view.FinishBotPopView
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_musicplayer.R
import com.solnevik.niceday.module_musicplayer.widget.SleepPlayerSetTimePopView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * @description 自然音
 */
class NatureMusicPlayerActivity : BaseActivity() {
	// true 表示当前处于暂停状态，点击后开始播放
	var isPaused: Boolean = true
	/**
	 * Created in onCreate before initMusicData uses it; the listeners, buttons and lifecycle
	 * methods all act on this one instance.
	 */
	lateinit var mMediaPlayerUtils: MediaPlayerUtils
	//上一个页面接收过来的local数据
	private var allLocalResources: AllLocalResources? = null
	//上一个页面接收过来的class数据
	var allClassResource: AllClassResource? = null
	//定时器
	var mDisposable: Disposable? = null
	/**
	 * Seconds counted by the running countdown; it is reset to zero whenever a new countdown
	 * starts and compared against minutes times 60.
	 */
	var time: Long = 0
	/**
	 * Holds the current countdown subscription, which each subscription adds from its onSubscribe
	 * consumer; clear() disposes it and leaves the composite reusable for the next one.
	 */
	var compositeDisposable = CompositeDisposable()
	/**
	 * Set false when a countdown reaches its end, and nothing in this class sets it back to true,
	 * so from then on onResume no longer resumes playback.
	 */
	var timeIsFinish: Boolean = true
	private var TAG = NatureMusicPlayerActivity::class.java.canonicalName
	var sharePop: BasePopupView? = null
	/**
	 * Kept so the playerSoundTime observer can dismiss the time picker that the settings button
	 * opened.
	 */
	var sleepPlayerSetTimePopView: BasePopupView? = null
	var finishBotPopView: BasePopupView? = null
	override fun layoutRes(): Int {
		return R.layout.musicplayer_nature_music_player_activity
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A string posted on toShare opens the share popup with that string, while the share
		// button opens the same popup with an empty string.
		LiveEventBus.get("toShare", String::class.java).observe(this, object : Observer<String> {
			override fun onChanged(s: String?) {
				sharePop = SharePopBotView(this@NatureMusicPlayerActivity, s!!)
				XPopup.Builder(this@NatureMusicPlayerActivity)
					.autoOpenSoftInput(true)
					.asCustom(sharePop)
					.show()
			}
		})

		// Receives the minutes chosen in the time picker. A value of 0 is ignored. Any other value
		// replaces the running countdown and writes the minutes into the time label, which playing
		// later reads back, and the new countdown starts at once.
		LiveEventBus.get("playerSoundTime", Int::class.java).observe(this, object : Observer<Int?> {
			override fun onChanged(integer: Int?) {
				if (integer != 0) {
					//关闭定时播放选择弹窗
					sleepPlayerSetTimePopView!!.dismiss()
					// Cancels any countdown already registered, so only the new one below ticks.
					// Each subscription adds itself to compositeDisposable in its onSubscribe
					// consumer, which is what lets clear() stop it. The new one counts from zero.
					compositeDisposable.clear()
					time = 0
					findViewById<TextView>(R.id.ivSleepStorePlaySettingTime).setText(
						integer.toString()
					)
					// Only 1440 hides the label and shows the plain sleep-mode icon, but the
					// number is still written to the label and the countdown still runs for 1440 ×
					// 60 = 86400 ticks.
					if (integer != 1440) {
						findViewById<TextView>(R.id.ivSleepStorePlaySettingTime).visibility =
							View.VISIBLE
						findViewById<TextView>(R.id.ivSleepStorePlaySettingTime).setTextColor(
							Color.parseColor(
								"#ffffff"
							)
						)
						findViewById<ImageView>(R.id.ivSleepStorePlaySetting).setImageResource(
							R.mipmap.ic_nature_voice_setting_time_wx
						)
					} else {
						findViewById<TextView>(R.id.ivSleepStorePlaySettingTime).visibility =
							View.GONE
						findViewById<ImageView>(R.id.ivSleepStorePlaySetting).setImageResource(
							R.mipmap.ic_user_player_sleep_mode
						)
					}
					// The emitted values, mapped to n + 1, are never read; each tick only advances
					// time. With 30 minutes the limit is 1800: the tick at 0 s sees time 0 and the
					// tick at k s sees time k, so the tick at 1800 s matches and pauses playback
					// about 30 minutes after the choice.
					mDisposable =
						Observable.interval(
							0,
							1000,
							TimeUnit.MILLISECONDS
						) // 每隔一秒发送一次
							.map(Function<Long, Long> {
								it + 1
							})
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(
								Consumer {
									// 完成订阅后的定时器逻辑
									if (time == integer!!.toLong() * 60) {
										// Reaching the limit clears the composite, which disposes
										// this same subscription so no further ticks arrive. It
										// then pauses the player and resets the button to its play
										// icon, so the next tap is handled as a play.
										timeIsFinish = false
										compositeDisposable.clear()
										mMediaPlayerUtils.pause()
										findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
										isPaused = true
										// allClassResource was already dereferenced in onCreate,
										// so it is set by the time a tick reaches this point.
										finishBotPopView =
											FinishBotPopView(
												this@NatureMusicPlayerActivity,
												allClassResource!!,
												0
											)
										XPopup.Builder(this@NatureMusicPlayerActivity)
											.autoOpenSoftInput(true)
											.asCustom(finishBotPopView)
											.show()
									} else {
										time += 1
									}
								},
								Consumer {
									// 异常处理

								}, Action {
									// 完成处理
								},
								Consumer {
									// 登记订阅，便于之后统一取消
									compositeDisposable.add(it)
								}
							)

				}
			}

		})

		//关闭分享弹窗
		LiveEventBus.get("hideShare", Boolean::class.java).observe(this, object : Observer<Boolean> {
			override fun onChanged(b: Boolean?) {
				// Dismisses whichever share popup was created last, either from the bus or from
				// the share button.
				sharePop!!.dismiss()
			}
		})
		// Both extras are JSON strings decoded with Gson, and onCreate dereferences both results
		// with !!, so the screen needs both extras present and decodable.
		val localResourcesJson = intent.getStringExtra("all_seriews_recourse_course")
		val classResourceJson = intent.getStringExtra("all_seriews_course")
		allLocalResources = Gson().fromJson(localResourcesJson, AllLocalResources::class.java)
		allClassResource = Gson().fromJson(classResourceJson, AllClassResource::class.java)
		findViewById<TextView>(R.id.tvSleepStorePlayDes).text = allClassResource!!.typename
		findViewById<TextView>(R.id.SleepStorePlayName).text = allClassResource!!.name
        // The background name is the last path segment of the purchase record's des, cut at its
        // first dot, and is looked up as a mipmap by name. For example, "bg/forest.png" gives
        // "forest" and "a.b.png" gives "a". With no record, the layout's own background stays.
        val resourceBuyId=ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.illid)
		if(resourceBuyId!=null) {
            var split = resourceBuyId.des.split("/")
            var imgName: String = if (split[split.size - 1].contains(".")) split[split.size - 1].substring(
                0, split[split.size - 1].indexOf(".")
            ) else split[split.size - 1]
            findViewById<ConstraintLayout>(R.id.clBgNaturePlayer).setBackgroundResource(
                ResIdUtil.mipmap(Utils.getApp().applicationContext, imgName)
            )
        }
		// The like box starts checked when the stored like list has any entry for this typeid. The
		// listener is attached later in onClick, so this first assignment triggers no insert or
		// delete.
		val myLike = MyLike.getMyLike(this)!!
		val is_like = myLike.getis_like(allClassResource!!.typeid)
		findViewById<CheckBox>(R.id.cbNaturemusicPlayLike).isChecked = is_like.isNotEmpty()


		mMediaPlayerUtils = MediaPlayerUtils()
		initMusicData(allLocalResources!!)
		mMediaPlayerUtils.setMediaPlayFunctionListener(object :
			MediaPlayFunctionListener {
			// Only turns looping on once the source is prepared; whether playback also begins here
			// is left to MediaPlayerUtils.
			override fun prepared() {
				Log.i(TAG, "准备完毕自动开始播放")
				mMediaPlayerUtils.setLooping(true);

			}

			override fun start() {
				showNormalToast("加载中")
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
				// On completion the player is reset and the same source is loaded again through
				// initMusicData.
				mediaPlayer!!.reset()
				initMusicData(allLocalResources!!)
			}

			override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, i: Int) {
				Log.i(
					TAG,
					"网络缓冲进度监听" + i.toString()
				)
			}

			override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
				Log.i(TAG, "调整了进度")
			}

			override fun onSeekBarProgress(progress: Int) {
				Log.i(TAG, "progress：" + progress)
			}

		})

		onClick()
	}

	/**
	 * Chooses the source by av. The value "1" streams from the remote base path plus des; any
	 * other value loads a raw resource named after the file part of des. The path always comes
	 * from the allLocalResources field, and every call here passes that same field as the
	 * argument.
	 */
	private fun initMusicData(localResources: AllLocalResources) {
		if (localResources.av == "1") {
			//网络加载
			Log.e("tag", "===setNetPath===https://media.musicapp.example/musicRes/" + allLocalResources!!.des)
			mMediaPlayerUtils.setNetPath("https://media.musicapp.example/musicRes/" + allLocalResources!!.des)
		} else {
			// Uses the same name rule as the background: "sounds/rain.mp3" yields "rain", which is
			// looked up as a raw resource id by name.
			var split = allLocalResources!!.des.split("/")
			var natureMusic: String = if (split[split.size - 1].contains(".")) split[split.size - 1].substring(
				0,
				split[split.size - 1].indexOf(".")
			) else split[split.size - 1]
			Log.e("tag", "=natureMusic==split===" + natureMusic)
			mMediaPlayerUtils.setRawPlay(
				this,
				ResIdUtil.raw(Utils.getApp().applicationContext, natureMusic)
			)

		}
	}

	private fun onClick() {
		//播放暂停
		findViewById<RelativeLayout>(R.id.rlPlayStatus).clickWithTrigger {
			// isPaused true means the button currently shows play. A player that is already
			// running is just resumed; otherwise playing starts it fresh together with a new
			// countdown.
			if (isPaused) {
				//播放
				if (mMediaPlayerUtils.isRunning) {
					mMediaPlayerUtils.resume()
					findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
					isPaused = false
				} else {
					// A fresh start of a streamed sound (av "1") needs a network connection.
					// Resuming a player that is already running does not.
					if (allLocalResources!!.av != "1" || NetworkUtils.isConnected())
						playing()
					else
						showErrorToast("请打开网络连接")
				}

			} else {
				//暂停
				mMediaPlayerUtils.pause()
				// The countdown is not cleared here, so it keeps counting while playback is paused
				// and can still end with the finish popup.
				findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
				isPaused = true

			}
		}
		//喜欢
		findViewById<CheckBox>(R.id.cbNaturemusicPlayLike).setOnCheckedChangeListener(object :
			CompoundButton.OnCheckedChangeListener {
			// Inserts or deletes a bean built from the same allClassResource fields, so the stored
			// entry follows the checkbox; both branches stamp the current time.
			override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
				val timestamp = System.currentTimeMillis()
				if (isChecked) {
					var myLike = MyLike.getMyLike(this@NatureMusicPlayerActivity)!!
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
							timestamp
						)
					)
				} else {
					var myLike = MyLike.getMyLike(this@NatureMusicPlayerActivity)!!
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
							timestamp
						)
					)
				}

			}

		})
		//分享
		findViewById<ImageView>(R.id.tvSleepStorePlayShare).clickWithTrigger {
			sharePop = SharePopBotView(this@NatureMusicPlayerActivity, "")
			XPopup.Builder(this@NatureMusicPlayerActivity)
				.autoOpenSoftInput(true)
				.asCustom(sharePop)
				.show()
		}
		findViewById<ImageView>(R.id.ivSleepStorePlayBack).clickWithTrigger {
			finish()
		}

		//定时
		findViewById<ImageView>(R.id.ivSleepStorePlaySetting).clickWithTrigger {
			// The picker's result comes back through the playerSoundTime bus event handled in
			// onCreate, which also dismisses this popup.
			sleepPlayerSetTimePopView = SleepPlayerSetTimePopView(this@NatureMusicPlayerActivity)
			XPopup.Builder(this@NatureMusicPlayerActivity)
				.autoOpenSoftInput(true)
				.asCustom(sleepPlayerSetTimePopView)
				.show()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		if (mMediaPlayerUtils != null)
			mMediaPlayerUtils.destory()
		// A countdown still running would pause the released player and open a popup on this
		// finished screen.
		compositeDisposable.clear()
		// Removes the notification that onPause posted under the same id 13.
		NotificationManagerCompat.from(this).cancel(13)
	}

	override fun onResume() {
		super.onResume()
		// Only a player the user left playing (isPaused false) is resumed.
		if (timeIsFinish && !isPaused) {
			if (mMediaPlayerUtils != null) {
				mMediaPlayerUtils.resume()
			}
		}

		// Re-reads the like state on each resume. The listener from onClick is attached by now, so
		// when the stored state differs from the box, this assignment fires the matching insert or
		// delete.
		val myLike = MyLike.getMyLike(this)!!
		val is_like = myLike.getis_like(allClassResource!!.typeid)
		findViewById<CheckBox>(R.id.cbNaturemusicPlayLike).isChecked = is_like.isNotEmpty()

	}

	/**
	 * Starts a fresh countdown and the player together. The limit is read once from the time label
	 * text, which the playerSoundTime handler fills with the chosen minutes, and it is converted
	 * with toLong, so the label must hold a whole number when play is tapped.
	 */
	private fun playing() {
		//定时器开启
		compositeDisposable.clear()
		time = 0
		var timeText =
			findViewById<TextView>(R.id.ivSleepStorePlaySettingTime).text.toString()
		mDisposable =
			Observable.interval(
				0,
				1000,
				TimeUnit.MILLISECONDS
			) // 每隔一秒发送一次
				.map(Function<Long, Long> {
					it + 1
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					Consumer {
						// 完成订阅后的定时器逻辑
						if (time == (timeText.toLong() * 60)) {
							// Runs the same end-of-countdown steps as the bus handler: clear,
							// pause, show the play icon and open the finish popup.
							timeIsFinish = false
							compositeDisposable.clear()
							mMediaPlayerUtils.pause()
							findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
							isPaused = true
							finishBotPopView =
								FinishBotPopView(
									this@NatureMusicPlayerActivity,
									allClassResource!!, 0
								)
							XPopup.Builder(this@NatureMusicPlayerActivity)
								.autoOpenSoftInput(true)
								.asCustom(finishBotPopView)
								.show()
						} else {
							time += 1
						}
					},
					Consumer {
						// 异常处理
					}, Action {
						// 完成处理
					},
					Consumer {
						// 登记订阅，便于之后统一取消
						compositeDisposable.add(it)
					}
				)
		// The icon and isPaused switch to playing after the countdown is subscribed, so a later
		// tap sees isPaused false and pauses.
		findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
		mMediaPlayerUtils.start()
		isPaused = false
	}

	/**
	 * Each time the screen leaves the foreground, the channel is created again and a notification
	 * with the sound's name and resmin text is posted under id 13, replacing any earlier one with
	 * that id.
	 */
	override fun onPause() {
		super.onPause()
		createNotificationChannel(this)
		showNotification(this, allClassResource!!.name, allClassResource!!.resmin)
	}

	// 声明通知通道的参数
	private val channelName = "安安安安卓"
	private val channelId = "channelId"

	// 创建通知通道
	fun createNotificationChannel(context: Context): NotificationChannel? {
		// Stays null below API 26, where channels do not exist; on newer versions, creating a
		// channel again with an existing id is allowed.
		var channel: NotificationChannel? = null
		// 如果Android版本为8.0及以上，则需要创建通知通道
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
			// 设置通道描述
			channel.description = "测试创建渠道"
			// 获取系统通知服务
			val notificationManager = context.getSystemService("notification") as NotificationManager
			// 创建通知通道
			notificationManager.createNotificationChannel(channel)
		}
		return channel
	}

	/**
	 *展示通知栏
	 * @param context  上下文
	 * @param showTitle 标题
	 * @param showContent 描述
	 */
	fun showNotification(
		context: Context,
		showTitle: String,
		showContent: String
	) {

		// setChannelId replaces the channel passed to the constructor, so the notification goes to
		// channelId, the id registered in createNotificationChannel.
		val builder: androidx.core.app.NotificationCompat.Builder =
			NotificationCompat.Builder(context, channelName)
				.setSmallIcon(R.mipmap.ic_lanch_round)
				.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_lanch_round))
				.setContentTitle(showTitle)//设置通知标题
				.setContentText(showContent)//设置通知内容
				.setChannelId(channelId)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)//设置该通知优先级

		val notification = builder.build()
		val notificationManager = NotificationManagerCompat.from(context)
		// notificationId是一个整数， 更新通知会用到
		notificationManager.notify(13, notification)
	}
}
