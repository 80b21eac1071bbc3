// Stand-in for the unavailable expandablerecyclerview library: only the members this app calls.
package com.thoughtbot.expandablerecyclerview.models

/** A titled group whose items show under it while it is expanded. */
open class ExpandableGroup<T>(val title: String, val items: List<T>)
