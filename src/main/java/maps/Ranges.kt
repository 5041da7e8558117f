package maps

/** Copies of the HSL values, each colour's array copied too. */
object Ranges {
    /**
     * Changing a copied array leaves the source map's arrays unchanged.
     */
    fun copy(map: Map<Int, FloatArray>): HashMap<Int, FloatArray> =
        HashMap(map.mapValues { it.value.copyOf() })
}
