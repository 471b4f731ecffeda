/*
 * Shows a bitmap on a sphere once the GL scene is ready. onGlSceneReady stores the renderer and
 * builds a full-sphere mesh. It then asks the renderer for a display Surface sized to the bitmap
 * and draws the bitmap into it. destroy releases that Surface and calls glShutdown on the
 * renderer.
 */
package es.dravafen.android.ui.feed.details.panoramic.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Surface

class MediaLoader(var mediaImage: Bitmap?) {

    private var sceneRenderer: SceneRenderer? = null
    private var mesh: Mesh? = null
    private var displaySurface: Surface? = null

    companion object {
        /**
         * A 12 by 24 grid over 180 by 360 degrees gives cells of 15 degrees each way, on a sphere
         * of radius 50.
         */
        private const val SPHERE_RADIUS_METERS = 50
        private const val DEFAULT_SPHERE_VERTICAL_DEGREES = 180
        private const val DEFAULT_SPHERE_HORIZONTAL_DEGREES = 360
        private const val DEFAULT_SPHERE_ROWS = 12
        private const val DEFAULT_SPHERE_COLUMNS = 24
    }

    private fun configureParameters() {
        mesh =
            Mesh.createUvSphere(
                SPHERE_RADIUS_METERS.toFloat(),
                DEFAULT_SPHERE_ROWS,
                DEFAULT_SPHERE_COLUMNS,
                DEFAULT_SPHERE_VERTICAL_DEGREES.toFloat(),
                DEFAULT_SPHERE_HORIZONTAL_DEGREES.toFloat(),
                Mesh.MEDIA_MONOSCOPIC
            )
    }

    private fun displayWhenReady() {
        // With no bitmap, no display Surface is created and nothing is drawn.
        if (mediaImage == null) return
        if (mesh == null) return
        displaySurface = sceneRenderer?.createDisplay(mediaImage!!.width, mediaImage!!.height, mesh!!)
        val canvas: Canvas? = displaySurface?.lockCanvas(null)
        canvas?.drawBitmap(mediaImage!!, 0f, 0f, null)
        displaySurface?.unlockCanvasAndPost(canvas)
    }

    fun destroy() {
        displaySurface?.release()
        sceneRenderer?.glShutdown()
    }

    fun onGlSceneReady(sceneRenderer: SceneRenderer) {
        this.sceneRenderer = sceneRenderer
        configureParameters()
        displayWhenReady()
    }
}
