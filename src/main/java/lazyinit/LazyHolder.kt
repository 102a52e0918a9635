package lazyinit

/**
 * A value made by initializer on its first read.
 */
class LazyHolder(initializer: () -> Any?) : Lazy<Any?> by lazy(initializer)
