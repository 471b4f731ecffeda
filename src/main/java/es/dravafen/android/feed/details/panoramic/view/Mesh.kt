package es.dravafen.android.feed.details.panoramic.view

import android.opengl.GLES11Ext
import android.opengl.GLES20

import java.nio.FloatBuffer

import kotlin.math.cos
import kotlin.math.sin

/**
 * A sphere mesh stored as one triangle strip, CPV floats per vertex, drawn through an external OES
 * texture.
 */
class Mesh(vertexData: FloatArray) {
    private var program = 0
    private var mvpMatrixHandle = 0
    private var positionHandle = 0
    private var texCoordsHandle = 0
    private var textureHandle = 0
    private var textureId = 0
    private val vertices: FloatArray

    /** The vertex shader.  */
    private val vertexShaderCode = arrayOf(
        "uniform mat4 uMvpMatrix;",
        "attribute vec4 aPosition;",
        "attribute vec2 aTexCoords;",
        "varying vec2 vTexCoords;",
        "void main() {",
        "  gl_Position = uMvpMatrix * aPosition;",
        "  vTexCoords = aTexCoords;",
        "}")

    /** The fragment shader.  */
    private val fragmentShaderCode = arrayOf(
        "#extension GL_OES_EGL_image_external : require",
        "precision mediump float;",
        "uniform samplerExternalOES uTexture;",
        "varying vec2 vTexCoords;",
        "void main() {",
        "  gl_FragColor = texture2D(uTexture, vTexCoords);",
        "}")
    private val vertexBuffer: FloatBuffer

    /**
     * Draw the mesh with a specified MVP matrix.
     *
     *
     * The given matrix is applied to original model coordinates to produce positions in a uniform
     * box spanning (-1,-1,-1) to (1,1,1) as required by OpenGL.
     *
     * @param mvpMatrix Model-View-Projection matrix as a float array of length 16.
     */
    fun glDraw(mvpMatrix: FloatArray, mediaType: Int) {
        GLES20.glUseProgram(program)
        GLUtils.checkGlError()
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glEnableVertexAttribArray(texCoordsHandle)
        GLUtils.checkGlError()
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glUniform1i(textureHandle, 0)
        GLUtils.checkGlError()
        // glVertexAttribPointer with a Buffer starts reading at the buffer's current position, so
        // position picks each attribute's first float. Every 28-byte stride then steps to the next
        // vertex.
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(
            positionHandle,
            POSITION_COORDS_PER_VERTEX,
            GLES20.GL_FLOAT, false,
            VERTEX_STRIDE_BYTES, vertexBuffer)
        GLUtils.checkGlError()
        // Floats 3 and 4 hold the first texture pair and floats 5 and 6 the second; top-bottom
        // media samples from the second.
        val texCoordsOffset = if (mediaType == MEDIA_STEREO_TOP_BOTTOM) 5 else 3
        vertexBuffer.position(texCoordsOffset)
        GLES20.glVertexAttribPointer(
            texCoordsHandle,
            TEXTURE_COORDS_PER_VERTEX,
            GLES20.GL_FLOAT, false,
            VERTEX_STRIDE_BYTES, vertexBuffer)
        GLUtils.checkGlError()
        GLES20.glDrawArrays(
            GLES20.GL_TRIANGLE_STRIP, 0, vertices.size / CPV)
        GLUtils.checkGlError()
        // The arrays are disabled again so these attribute bindings do not carry over into later
        // draws.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordsHandle)
    }

    /** Initializes the GL state.  */
    fun glInit(textureId: Int) {
        this.textureId = textureId
        program = GLUtils.compileProgram(vertexShaderCode, fragmentShaderCode)
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMvpMatrix")
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        texCoordsHandle = GLES20.glGetAttribLocation(program, "aTexCoords")
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture")
    }

    /** Deletes the OpenGL program to free up resources.  */
    fun glShutdown() {
        // program is non-zero only after glInit, so shutdown before initialisation deletes
        // nothing.
        if (program != 0) {
            GLES20.glDeleteProgram(program)
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        }
    }

    companion object {
        /**
         * Creates a mesh for a partial sphere, with given dimensions and texture coordinates suitable
         * for equirectangular meshes, and returns it wrapped in a Mesh object.
         *
         * @param radius Sphere radius in meters.
         * @param latitudes Number of rows that make up the sphere.
         * @param longitudes Number of columns that make up the sphere.
         * @param verticalFovDegrees Vertical field of view in degrees.
         * @param horizontalFovDegrees Horizontal field of view in degrees.
         * @param mediaType Optionally store the top or bottom half of a stereoscopic image in the mesh.
         */
        fun createUvSphere(
            radius: Float,
            latitudes: Int,
            longitudes: Int,
            verticalFovDegrees: Float,
            horizontalFovDegrees: Float,
            mediaType: Int
        ): Mesh {
            // Rejects an empty or inverted sphere. The vertical range may reach a full 180° and
            // the horizontal a full 360°.
            require(!(radius <= 0f || latitudes < 1 || longitudes < 1 || verticalFovDegrees <= 0 || verticalFovDegrees > 180 || horizontalFovDegrees <= 0 || horizontalFovDegrees > 360)) { "Invalid parameters for sphere." }
            val verticalFovRads =
                Math.toRadians(verticalFovDegrees.toDouble()).toFloat()
            val horizontalFovRads =
                Math.toRadians(horizontalFovDegrees.toDouble()).toFloat()
            // With 180° over 12 rows and 360° over 24 columns, both spacings are 15°.
            val latitudeSpacing = verticalFovRads / latitudes
            val longitudeSpacing = horizontalFovRads / longitudes

            // Each row has two vertices per longitude step plus two degenerate vertices.
            val verticesPerRow = 2 * (longitudes + 1) + 2
            // 12 rows × 52 vertices × 7 floats gives 4368 floats for the default sphere.
            val vertexData = FloatArray(verticesPerRow * latitudes * CPV)

            // Index of the next vertex to write into the vertexData array.
            var idx = 0
            for (latitude in 0 until latitudes) {
                // theta runs from -verticalFov/2 at the lowest row to +verticalFov/2 at the top,
                // and y = radius·sin(theta).
                val theta0 = latitude * latitudeSpacing - verticalFovRads / 2
                val theta1 = (latitude + 1) * latitudeSpacing - verticalFovRads / 2
                // The inclusive range emits longitudes + 1 columns, so the last column closes the
                // band at the full horizontal field of view.
                for (longitude in 0..longitudes) {
                    for (i in 0..1) {
                        val theta = if (i == 0) theta0 else theta1
                        val phi = longitude * longitudeSpacing
                        val localIdx = idx * CPV

                        // x, y, z
                        val offset = phi + Math.PI.toFloat() - horizontalFovRads / 2
                        vertexData[localIdx] = (-radius * sin(offset.toDouble()) * cos(theta.toDouble())).toFloat()
                        vertexData[localIdx + 1] = (radius * sin(theta.toDouble())).toFloat()
                        vertexData[localIdx + 2] =
                            (radius * cos(offset.toDouble()) * cos(theta.toDouble())).toFloat()
                        when (mediaType) {
                            MEDIA_STEREO_LEFT_RIGHT -> {
                                // Each eye gets half the width: the first pair covers U 0 to 0.5
                                // and the second pair 0.5 to 1.
                                vertexData[localIdx + 3] = phi / horizontalFovRads / 2
                                vertexData[localIdx + 3 + 2] = vertexData[localIdx + 3] + 0.5f
                            }

                            else -> {
                                // The whole image width maps onto the horizontal field of view.
                                vertexData[localIdx + 3] = phi / horizontalFovRads
                                vertexData[localIdx + 3 + 2] = vertexData[localIdx + 3]
                            }
                        }
                        if (mediaType == MEDIA_STEREO_TOP_BOTTOM) {
                            // Only half the image height is mapped, so V spans half the range.
                            vertexData[localIdx + 4] = 1 - (0.5f + (latitude + i) * latitudeSpacing / verticalFovRads / 2)
                            vertexData[localIdx + 4 + 2] =
                                1 - ((latitude + i) * latitudeSpacing / verticalFovRads / 2)
                        } else {
                            // The whole image height maps onto the vertical field of view.
                            vertexData[localIdx + 4] = 1 - (latitude + i) * latitudeSpacing / verticalFovRads
                            vertexData[localIdx + 4 + 2] = vertexData[localIdx + 4]
                        }
                        idx++

                        // Add degenerate vertices at the beginning and end of each strip.
                        if (longitude == 0 && i == 0 || longitude == longitudes && i == 1) {
                            System.arraycopy(
                                vertexData,
                                (idx - 1) * CPV,
                                vertexData,
                                idx * CPV,
                                CPV
                            )
                            idx++
                        }
                    }
                }
            }
            return Mesh(vertexData)
        }

        /** Number of floats stored per vertex: position followed by two texture coordinate pairs.  */
        private const val CPV = 7

        /** Number of coordinates per vertex in the POSITION array.  */
        private const val POSITION_COORDS_PER_VERTEX = 3

        /** Number of coordinates per vertex in the TEXCOORD array.  */
        private const val TEXTURE_COORDS_PER_VERTEX = 2

        /** Media type for monoscopic images.  */
        const val MEDIA_MONOSCOPIC = 0

        /** Media type for stereo images split along the horizontal axis.  */
        private const val MEDIA_STEREO_LEFT_RIGHT = 1

        /** Media type for stereo images split along the vertical axis.  */
        private const val MEDIA_STEREO_TOP_BOTTOM = 2

        /** Stride between vertices.  */
        private const val VERTEX_STRIDE_BYTES = CPV * Float.SIZE_BYTES
    }

    /**
     * Constructs a Mesh from vertex data.
     *
     * @param vertexData The vectors representing the mesh.
     */
    init {
        vertices = vertexData
        vertexBuffer = GLUtils.createBuffer(vertexData)
    }
}
