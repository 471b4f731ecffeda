package loader

/**
 * Common type of the dictionary loaders.
 */
abstract class BaseLoader
