package ca.elvitix.surface_sdk

/** Exception thrown when the device's OpenGL version is not supported. */
class OpenGLVersionNotSupported : Exception()
