package com.pelvinex.android.vdca.app.network2

import android.app.Application
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpResult
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The transport of the app's request services (the stand-in server answers): a 2xx body is read as
 * the asked type, an error status keeps the server's body, and a refused connection (offline) and a
 * timeout are told apart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class HttpServiceImplTest {
    private val client = OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build()
    private val service = HttpServiceImpl(client)

    private fun get(url: String): ApiResult<Map<String, Any>> = runBlocking {
        service.executeTyped<Map<String, Any>>(Endpoint(url), ApiRequest.create(), Map::class.java)
    }

    @Test
    fun answersErrorsAndFailuresBecomeTheirResults() {
        val base = StubServer(0).start().use { s ->
            val ok = get(s.baseUrl() + "dps/vapps/app-1/versions/1.0/details")
            assertTrue(ok is ApiResult.SuccessResult && ok.code == 200 && ok.body.isNotEmpty())

            val denied = get(s.baseUrl() + "dps/apps/app-1/users/u-1001/secure/v2") // no session token
            val failure = (denied as ApiResult.ErrorResult).error as HttpResult.Failure
            assertEquals(401, failure.code)
            assertTrue(failure.message!!.contains("invalid_token"))
            s.baseUrl()
        }

        // the server is gone: the connection is refused, which the screens show as offline
        assertTrue((get(base + "dps/vapps/app-1/versions/1.0/details") as ApiResult.ErrorResult).error is HttpResult.Loading)

        // a server that accepts but never answers: the call times out
        ServerSocket(0).use { silent ->
            val timedOut = get("http://127.0.0.1:${silent.localPort}/dps/vapps/app-1/versions/1.0/details")
            assertTrue((timedOut as ApiResult.ErrorResult).error is HttpResult.Cancelled)
        }
    }

    @Test
    fun aSuccessBodyThatIsNotTheAskedTypeEndsTheCallAsAFailure() {
        ServerSocket(0).use { server ->
            thread {
                server.accept().use { s ->
                    val request = s.getInputStream().bufferedReader()
                    while (request.readLine().orEmpty().isNotEmpty()) Unit
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 15\r\n\r\n<html>ok</html>".toByteArray())
                }
            }
            val page = runBlocking { // a 2xx HTML page where a JSON object is asked
                withTimeout(10_000) {
                    service.executeTyped<Map<String, Any>>(Endpoint("http://127.0.0.1:${server.localPort}/details"), ApiRequest.create(), Map::class.java)
                }
            }
            assertTrue((page as ApiResult.ErrorResult).error is HttpResult.Idle)
        }
    }
}
