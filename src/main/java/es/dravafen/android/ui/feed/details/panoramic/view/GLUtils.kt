package es.dravafen.android.ui.feed.details.panoramic.view

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * The OpenGL ES 2 helpers of the 360° scene: shader programs, vertex buffers and the external texture the
 * image is drawn into.
 */
object GLUtils {
    private const val TAG = "GLUtils"

    /** Logs the last GL error, if any. */
    fun checkGlError() {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "glError $error")
        }
    }

    /** Compiles and links a program from the shaders' source lines; returns its handle. */
    fun compileProgram(vertexCode: Array<String>, fragmentCode: Array<String>): Int {
        val program = GLES20.glCreateProgram()
        for ((type, code) in listOf(GLES20.GL_VERTEX_SHADER to vertexCode, GLES20.GL_FRAGMENT_SHADER to fragmentCode)) {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, code.joinToString("\n"))
            GLES20.glCompileShader(shader)
            GLES20.glAttachShader(program, shader)
        }
        GLES20.glLinkProgram(program)
        checkGlError()
        return program
    }

    /** A direct, native-order buffer holding the given floats. */
    fun createBuffer(data: FloatArray): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(data.size * Float.SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(data)
        buffer.position(0)
        return buffer
    }

    /** A new external (OES) texture, as a SurfaceTexture needs. */
    fun glCreateExternalTexture(): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        checkGlError()
        return textures[0]
    }
}
