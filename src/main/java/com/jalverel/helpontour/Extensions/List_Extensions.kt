/*
 * Compares lists of equal size, either by membership ignoring order or index by index with a
 * comparison that defaults to ==.
 */
package com.jalverel.helpontour.Extensions

fun <E> List<E>.elementsEqualIgnoringOrder(other: List<E>): Boolean {
    if(this.size != other.size) return false
    for(elem in this) {
        // Counts of repeated elements are not checked, so [1,1,2] and [1,2,2] compare equal.
        if (!other.contains(elem)) return false
    }
    return true
}

fun <E> List<E>.elementsEqual(other: List<E>, comparison: (E, E) -> Boolean = { a, b -> a == b }): Boolean {
    if(this.size != other.size) return false
    var i = 0
    for(elem in this) {
        if (!comparison(elem, other[i])) return false
        i++
    }
    return true
}
