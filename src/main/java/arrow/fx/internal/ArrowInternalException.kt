/*
 * Open runtime exception whose message defaults to a fixed internal-error notice unless a caller
 * supplies another.
 */
package arrow.fx.internal

open class ArrowInternalException(
  override val message: String =
    "Arrow-kt internal error. Please let us know and create a ticket at https://github.com/arrow-kt/arrow/issues/new/choose"
) : RuntimeException(message)
