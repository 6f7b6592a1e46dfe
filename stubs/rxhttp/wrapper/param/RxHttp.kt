// Stand-in for RxHttp's request builders (its generated RxHttp class and the param classes), over OkHttp.
package rxhttp.wrapper.param

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import rxhttp.ServerSetting

/** A request being built: fields added with [add], headers with [addHeader]; null values are left out. */
abstract class Param<P : Param<P>>(protected val url: String) {
    protected val fields = ArrayList<Pair<String, String>>()
    private val headers = Headers.Builder()
    private var assemblyEnabled = true

    @Suppress("UNCHECKED_CAST")
    private fun self() = this as P

    /** Only recorded: no common parameters are assembled here. */
    fun setAssemblyEnabled(enabled: Boolean): P = self().also { assemblyEnabled = enabled }

    fun add(key: String, value: Any?): P = self().also { if (value != null) fields.add(key to value.toString()) }

    fun addHeader(key: String, value: String?): P = self().also { if (value != null) headers.add(key, value) }

    internal fun buildRequest(): Request = build(Request.Builder().headers(headers.build())).build()

    protected abstract fun build(builder: Request.Builder): Request.Builder
}

/** GET: the fields go into the query. */
class RxHttpNoBodyParam(url: String) : Param<RxHttpNoBodyParam>(url) {
    override fun build(builder: Request.Builder): Request.Builder {
        val httpUrl = HttpUrl.get(url).newBuilder()
        fields.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
        return builder.url(httpUrl.build()).get()
    }
}

/** POST with a form-urlencoded body made of the fields. */
class RxHttpFormParam(url: String) : Param<RxHttpFormParam>(url) {
    override fun build(builder: Request.Builder): Request.Builder {
        val body = FormBody.Builder()
        fields.forEach { (k, v) -> body.add(k, v) }
        return builder.url(url).post(body.build())
    }
}

class RxHttp private constructor() {
    companion object {
        @JvmStatic
        fun get(url: String) = RxHttpNoBodyParam(ServerSetting.rewrite(url))

        @JvmStatic
        fun postForm(url: String) = RxHttpFormParam(ServerSetting.rewrite(url))
    }
}
