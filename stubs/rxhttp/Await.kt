// Stand-in for RxHttp's coroutine extensions (toClass, toDownload, Await) and its shared OkHttp transport.
package rxhttp

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.Param
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The one server setting: the system property `niceday.server` (e.g. `http://127.0.0.1:8080`), read at app
 * start ([read], from BaseApplication.onCreate). When set, every URL keeps its path and query but goes to that
 * scheme, host and port; unset, URLs are used as written.
 */
object ServerSetting {
    private var server: HttpUrl? = null

    @JvmStatic
    fun read() {
        server = System.getProperty("niceday.server")?.takeIf { it.isNotBlank() }?.let { HttpUrl.get(it) }
    }

    @JvmStatic
    fun rewrite(url: String): String {
        val target = server ?: return url
        val parsed = HttpUrl.parse(url) ?: return url
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString()
    }
}

interface Await<T> {
    suspend fun await(): T
}

class Progress(val progress: Int, val currentSize: Long, val totalSize: Long)

private val client = OkHttpClient.Builder()
    .connectTimeout(10, TimeUnit.SECONDS)
    .readTimeout(10, TimeUnit.SECONDS)
    .writeTimeout(10, TimeUnit.SECONDS)
    .build()

/** Runs the request on Dispatchers.IO; a non-2xx status throws; cancelling the coroutine cancels the call. */
private class CallAwait<T>(private val param: Param<*>, private val convert: (Response) -> T) : Await<T> {
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        val call = client.newCall(param.buildRequest())
        suspendCancellableCoroutine<T> { cont ->
            cont.invokeOnCancellation { call.cancel() }
            cont.resumeWith(runCatching {
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        throw HttpStatusCodeException(response.code().toString(), "${response.code()} ${response.request().url()}")
                    }
                    convert(response)
                }
            })
        }
    }
}

@PublishedApi
internal fun <T> Param<*>.toClass(type: Class<T>): Await<T> = CallAwait(this) { response ->
    val body = response.body()!!.string()
    @Suppress("UNCHECKED_CAST")
    if (type == String::class.java) body as T
    else try {
        Gson().fromJson(body, type) ?: throw ParseException("-1", "empty body")
    } catch (e: RuntimeException) {
        throw ParseException("-1", e.message, e)
    }
}

inline fun <reified T> Param<*>.toClass(): Await<T> = toClass(T::class.java)

/** Streams the body to [destPath], reporting progress 0..100 (100 once the file is complete); yields destPath. */
fun Param<*>.toDownload(destPath: String, progress: ((Progress) -> Unit)? = null): Await<String> = CallAwait(this) { response ->
    val body = response.body()!!
    val total = body.contentLength()
    val dest = File(destPath)
    val part = File("$destPath.part")
    dest.parentFile?.mkdirs()
    var done = 0L
    var lastPercent = -1
    body.byteStream().use { input ->
        part.outputStream().use { output ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                output.write(buffer, 0, n)
                done += n
                val percent = if (total > 0) minOf(99, (done * 100 / total).toInt()) else 0
                if (percent != lastPercent) {
                    lastPercent = percent
                    progress?.invoke(Progress(percent, done, total))
                }
            }
        }
    }
    if (!part.renameTo(dest)) {
        part.copyTo(dest, overwrite = true)
        part.delete()
    }
    progress?.invoke(Progress(100, done, if (total > 0) total else done))
    destPath
}
