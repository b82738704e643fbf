/*
 * Declares an empty drawable namespace inside an internal Res object.
 */
package galtezo.shared.generated.resources

internal object Res {
  object drawable
}
