package nl.garnolin.mcdpg.amalia.core

import amalia.backend.AmaliaBackendServer
import android.app.Application
import android.os.Looper
import java.nio.ByteBuffer
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import java.nio.ByteOrder
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK installed on the test's Application as BaseMCDPGSetup configures it, its backends on the stand-in server. */
internal fun installAmalia(): Application {
    AmaliaBackendServer.baseUrl
    val app = RuntimeEnvironment.getApplication()
    MCDPGConfiguration.mcdpgBrand = "tubantia"
    AmaliaSdk.installNative(app, listOf(AmaliaCoreModule {}))
    return app
}

/** Runs the main looper, its clock moving on, until condition holds. */
internal fun runUntil(timeoutMs: Long = 60_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in ${timeoutMs}ms: ${PlayerManagerPool.contentState}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/** A silent mono 16-bit PCM WAV file of the given length. */
internal fun wav(seconds: Int, rate: Int = 8000): ByteArray {
    val data = rate * 2 * seconds
    return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
        putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        put("data".toByteArray()).putInt(data)
    }.array()
}
