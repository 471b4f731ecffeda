/*
 * Builds and draws a textured sphere, with longitude mapped to u and latitude to v. createUvSphere
 * lays the vertices out as one triangle strip of seven floats each: an x, y, z position, then two
 * u, v pairs, the second covering the other half of stereo media. glInit must run with the GL
 * context current before glDraw, because it compiles the program and looks up the handles that
 * glDraw binds. glShutdown deletes that program and the texture passed to glInit. The fragment
 * shader samples an external OES texture, so the texture is bound to that target rather than
 * GL_TEXTURE_2D.
 */
package es.dravafen.android.ui.feed.details.panoramic.view

import android.opengl.GLES11Ext
import android.opengl.GLES20

import java.nio.FloatBuffer

import kotlin.math.cos
import kotlin.math.sin

class Mesh(vertexData: FloatArray) {

    companion object {
        const val MEDIA_MONOSCOPIC = 0
        private const val MEDIA_STEREO_LEFT_RIGHT = 1
        private const val MEDIA_STEREO_TOP_BOTTOM = 2
        private const val POSITION_COORDS_PER_VERTEX = 3
        private const val TEXTURE_COORDS_PER_VERTEX = 4
        /**
         * Each vertex is 7 floats, so consecutive vertices are 7 * 4 = 28 bytes apart in the
         * interleaved buffer.
         */
        private const val VERTEX_STRIDE_BYTES = (POSITION_COORDS_PER_VERTEX + TEXTURE_COORDS_PER_VERTEX) * 4
        private const val CPV = POSITION_COORDS_PER_VERTEX + TEXTURE_COORDS_PER_VERTEX

        fun createUvSphere(
            radius: Float,
            latitude: Int,
            longitude: Int,
            verticalFovDegrees: Float,
            horizontalFovDegrees: Float,
            mediaFormat: Int
        ): Mesh {
            // Rejects, with IllegalArgumentException, a non-positive radius, zero bands or
            // columns, and fields of view outside (0, 180] vertical or (0, 360] horizontal.
            if (radius <= 0 || latitude < 1 || longitude < 1 || verticalFovDegrees <= 0 || verticalFovDegrees > 180 || horizontalFovDegrees <= 0 || horizontalFovDegrees > 360) {
                throw IllegalArgumentException("Invalid parameters for sphere.")
            }
            val verticalFovRads = Math.toRadians(verticalFovDegrees.toDouble()).toFloat()
            val horizontalFovRads = Math.toRadians(horizontalFovDegrees.toDouble()).toFloat()
            // Each latitude band holds two vertices for each of the longitude + 1 lines, plus two
            // degenerate copies. For 12 bands and 24 columns that is (2 * 25 + 2) * 12 = 624
            // vertices, or 4368 floats.
            val vertices = FloatArray((2 * (longitude + 1) + 2) * latitude * CPV)
            var offset = 0

            var lat: Int = 0
            while (lat < latitude) {
                // Latitude runs from -verticalFov/2 to +verticalFov/2; with 180 degrees and 12
                // bands, band 0 spans -90 to -75 degrees.
                val theta1: Float = lat * (verticalFovRads / latitude) - verticalFovRads / 2f
                val theta2: Float = ((lat + 1)) * (verticalFovRads / latitude) - verticalFovRads / 2f
                var lng: Int = 0
                while (lng <= longitude) {
                    for (i in 0..1) {
                        val theta = if (i == 0) theta1 else theta2
                        val phi: Float = lng * (horizontalFovRads / longitude)
                        // The phi offset of pi - horizontalFov/2 centres the covered arc. For a
                        // full 360 degrees it cancels, leaving x = -r sin(phi) cos(theta), y = r
                        // sin(theta) and z = r cos(phi) cos(theta).
                        vertices[offset + 0] = (-(radius * sin((phi + Math.PI.toFloat() - horizontalFovRads / 2f).toDouble()) * cos(theta.toDouble()))).toFloat()
                        vertices[offset + 1] = (radius * sin(theta.toDouble())).toFloat()
                        vertices[offset + 2] = (radius * cos((phi + Math.PI.toFloat() - horizontalFovRads / 2f).toDouble()) * cos(theta.toDouble())).toFloat()
                        // u grows from 0 to 1 across the horizontal field. For left-right stereo
                        // the first pair gets u in [0, 0.5] and the second pair the same u shifted
                        // by 0.5.
                        when (mediaFormat) {
                            MEDIA_STEREO_LEFT_RIGHT -> {
                                vertices[offset + 3] = phi / horizontalFovRads / 2f
                                vertices[offset + 5] = vertices[offset + 3] + 0.5f
                            }

                            MEDIA_STEREO_TOP_BOTTOM -> {
                                vertices[offset + 3] = phi / horizontalFovRads
                                vertices[offset + 5] = vertices[offset + 3]
                            }

                            else -> {
                                vertices[offset + 3] = phi / horizontalFovRads
                                vertices[offset + 5] = vertices[offset + 3]
                            }
                        }
                        // For top-bottom stereo, the first pair's v falls in [0, 0.5] and the
                        // second pair's in [0.5, 1]. In every other format, both pairs run from v
                        // = 1 at the lowest band to 0 at the top.
                        if (mediaFormat == MEDIA_STEREO_TOP_BOTTOM) {
                            vertices[offset + 4] = 1f - (0.5f + (lat + i) * (verticalFovRads / latitude) / verticalFovRads / 2f)
                            vertices[offset + 6] = 1f - ((lat + i) * (verticalFovRads / latitude) / verticalFovRads / 2f)
                        } else {
                            vertices[offset + 4] = 1f - ((lat + i) * (verticalFovRads / latitude) / verticalFovRads)
                            vertices[offset + 6] = 1f - ((lat + i) * (verticalFovRads / latitude) / verticalFovRads)
                        }
                        offset += CPV

                        // Break up the triangle strip with degenerate vertices by copying first and last points.
                        if ((lng == 0 && i == 0) || (lng == longitude && i == 1)) {
                            // The copy at lng 0 repeats a band's first vertex and the one at lng
                            // == longitude repeats its last vertex; these two give the + 2 per
                            // band in the array size.
                            System.arraycopy(vertices, offset - CPV, vertices, offset, CPV)
                            offset += CPV
                        }
                    }
                    lng++
                }
                lat++
            }
            return Mesh(vertices)
        }
    }

    private val vertices: FloatArray = vertexData
    private var program: Int = 0
    private var vertexBuffer: FloatBuffer
    private var mvpMatrixHandle: Int = 0
    private var positionHandle: Int = 0
    private var texCoordsHandle: Int = 0
    private var textureHandle: Int = 0
    private var textureId: Int = 0
    private val vertexShaderCode = arrayOf(
        "uniform mat4 uMvpMatrix;",
        "attribute vec4 aPosition;",
        "attribute vec2 aTexCoords;",
        "varying vec2 vTexCoords;",
        "void main() {",
        "  gl_Position = uMvpMatrix * aPosition;",
        "  vTexCoords = aTexCoords;",
        "}")
    private val fragmentShaderCode = arrayOf(
        "#extension GL_OES_EGL_image_external : require",
        "precision mediump float;",
        "uniform samplerExternalOES uTexture;",
        "varying vec2 vTexCoords;",
        "void main() {",
        "  gl_FragColor = texture2D(uTexture, vTexCoords);",
        "}")

    init {
        vertexBuffer = GLUtils.createBuffer(vertices)
    }

    fun glDraw(mvpMatrix: FloatArray, mediaFormat: Int) {
        GLES20.glUseProgram(program)
        GLUtils.checkGlError()
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glEnableVertexAttribArray(texCoordsHandle)
        GLUtils.checkGlError()

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
        // uTexture is set to unit 0 to match GL_TEXTURE0. The samplerExternalOES uniform requires
        // the GL_TEXTURE_EXTERNAL_OES target.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glUniform1i(textureHandle, 0)
        GLUtils.checkGlError()

        // The Buffer overload of glVertexAttribPointer reads from the buffer's current position,
        // so position 0 selects x, y, z, and the stride skips the four texture floats.
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(
            positionHandle, POSITION_COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, VERTEX_STRIDE_BYTES, vertexBuffer
        )
        GLUtils.checkGlError()

        // Two floats are supplied per vertex, matching the vec2 aTexCoords.
        val textureOffset =
            if (mediaFormat == MEDIA_STEREO_TOP_BOTTOM) POSITION_COORDS_PER_VERTEX + 2 else POSITION_COORDS_PER_VERTEX
        // Position 3 selects the first u, v pair and position 5 the second. Only top-bottom stereo
        // reads the second pair, so left-right media uses the first pair here.
        vertexBuffer.position(textureOffset)
        GLES20.glVertexAttribPointer(
            texCoordsHandle, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE_BYTES, vertexBuffer
        )
        GLUtils.checkGlError()

        // The vertex count is the array length divided by 7, so the degenerate copies are drawn as
        // part of the strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.size / CPV)
        GLUtils.checkGlError()

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordsHandle)
    }

    /**
     * The handles stored here are the ones glDraw binds, and program stays 0 until this runs.
     */
    fun glInit(textureId: Int) {
        this.textureId = textureId
        program = GLUtils.compileProgram(vertexShaderCode, fragmentShaderCode)

        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMvpMatrix")
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        texCoordsHandle = GLES20.glGetAttribLocation(program, "aTexCoords")
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture")
    }

    fun glShutdown() {
        // Nothing is deleted unless glInit has set a program. The texture deleted is the one
        // glInit received, so the mesh deletes a texture it did not create.
        if (program != 0) {
            GLES20.glDeleteProgram(program)
            GLES20.glDeleteTextures(
                1, intArrayOf(
                    textureId
                ), 0
            )
        }
    }
}
