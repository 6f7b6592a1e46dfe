// Stand-in for RxHttp's HttpStatusCodeException and ParseException: the errors await() throws.
package rxhttp.wrapper.exception

import java.io.IOException

/** A response whose HTTP status is not 2xx; [statusCode] is that status as text, e.g. "401". */
class HttpStatusCodeException(val statusCode: String, message: String?) : IOException(message)

/** A body that could not be turned into the requested type. */
class ParseException(val errorCode: String, message: String?, cause: Throwable? = null) : IOException(message, cause)
