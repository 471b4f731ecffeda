package es.dravafen.android.ui.feed.details.panoramic.view

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.view.Surface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Draws the 360° scene on the GL thread: a sphere mesh textured with what is drawn into the display surface.
 */
class SceneRenderer {
    private var textureId = 0
    private var surfaceTexture: SurfaceTexture? = null
    private var mesh: Mesh? = null
    private val frameAvailable = AtomicBoolean()

    fun glInit() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        textureId = GLUtils.glCreateExternalTexture()
        surfaceTexture = SurfaceTexture(textureId).apply {
            setOnFrameAvailableListener { frameAvailable.set(true) }
        }
    }

    /** The surface to draw the image into, shown on the given mesh. */
    fun createDisplay(width: Int, height: Int, mesh: Mesh): Surface {
        val texture = surfaceTexture!!
        texture.setDefaultBufferSize(width, height)
        this.mesh = mesh
        mesh.glInit(textureId)
        return Surface(texture)
    }

    fun glDrawFrame(viewProjectionMatrix: FloatArray) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (frameAvailable.compareAndSet(true, false)) {
            surfaceTexture?.updateTexImage()
        }
        mesh?.glDraw(viewProjectionMatrix, Mesh.MEDIA_MONOSCOPIC)
    }

    fun glShutdown() {
        mesh?.glShutdown()
        surfaceTexture?.release()
        mesh = null
        surfaceTexture = null
    }
}
