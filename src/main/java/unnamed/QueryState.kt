/*
 * Splits a route query into a lookup map once, at construction.
 */
package unnamed

/** A route's `query` argument, read as its `key$value` parts. */
class QueryState(query: String?) {
    /**
     * For example vodId$3,typeId$2 gives vodId→3 and typeId→2; null gives an empty map, parts
     * without $ are dropped, and a repeated key keeps its last value.
     */
    private val parts = query.orEmpty().split(',').mapNotNull { part ->
        part.split('$', limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1] }
    }.toMap()

    operator fun get(key: String): String? = parts[key]
}
