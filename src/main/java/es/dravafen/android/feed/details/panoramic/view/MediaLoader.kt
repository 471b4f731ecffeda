package es.dravafen.android.feed.details.panoramic.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Surface

/**
 * Draws a bitmap onto a sphere mesh through the [SceneRenderer].
 */
class MediaLoader(var mediaImage: Bitmap?) {

    private var mesh: Mesh? = null
    private var displaySurface: Surface? = null
    /**
     * Null until onGlSceneReady, so nothing can be drawn before OpenGL is ready.
     */
    private var sceneRenderer: SceneRenderer? = null

    /** Prepares the parameters used for rendering the sphere mesh.  */
    private fun configureParameters() {
        mesh = Mesh.createUvSphere(
            SPHERE_RADIUS_METERS.toFloat(), DEFAULT_SPHERE_ROWS,
            DEFAULT_SPHERE_COLUMNS, DEFAULT_SPHERE_VERTICAL_DEGREES.toFloat(),
            DEFAULT_SPHERE_HORIZONTAL_DEGREES.toFloat(), Mesh.MEDIA_MONOSCOPIC
        )
    }

    /**
     * Called once the content is ready to be rendered. Creates the display surface and draws the
     * image onto it.
     */
    private fun displayWhenReady() {
        // Drawing needs both a bitmap and the mesh, which is built only in onGlSceneReady.
        if (mediaImage == null || mesh == null) {
            return
        }
        displaySurface = if (sceneRenderer == null) {
            null
        } else {
            // The display surface has the bitmap's size, so drawing at (0, 0) fills it exactly.
            sceneRenderer?.createDisplay(mediaImage!!.width, mediaImage!!.height, mesh!!)
        }
        val canvas: Canvas? = displaySurface?.lockCanvas(null)
        if (canvas != null) {
            canvas.drawBitmap(mediaImage!!, 0f, 0f, /* paint= */ null)
        }
        displaySurface?.unlockCanvasAndPost(canvas)
    }

    /** Release the resources associated with this loader.  */
    fun destroy() {
        // The surface is released before the renderer shuts down its GL state.
        displaySurface?.release()
        sceneRenderer?.glShutdown()
    }

    /**
     * Notify the MediaLoader that OpenGL is ready and it can initialise itself and display the image.
     *
     * @param sceneRenderer The [SceneRenderer] that will be drawing the content.
     */
    fun onGlSceneReady(sceneRenderer: SceneRenderer) {
        this.sceneRenderer = sceneRenderer
        // The mesh must exist before displayWhenReady, which returns early without it.
        configureParameters()
        displayWhenReady()
    }

    companion object {
        private const val SPHERE_RADIUS_METERS = 50
        /**
         * 12 rows over 180° and 24 columns over 360° give 15° bands each way.
         */
        private const val DEFAULT_SPHERE_ROWS = 12
        private const val DEFAULT_SPHERE_COLUMNS = 24
        private const val DEFAULT_SPHERE_HORIZONTAL_DEGREES = 360
        private const val DEFAULT_SPHERE_VERTICAL_DEGREES = 180
    }
}
