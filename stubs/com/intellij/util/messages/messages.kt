// Stand-in for this host package.
package com.intellij.util.messages

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Topic<L : Any>(val displayName: String, val listenerClass: Class<L>)

/**
 * Subscribes directly here, without the platform's connections or publishers.
 */
class MessageBus {
    private val subscribers = ConcurrentHashMap<Topic<*>, MutableList<Any>>()

    fun <L : Any> subscribe(topic: Topic<L>, listener: L) {
        subscribers.computeIfAbsent(topic) { CopyOnWriteArrayList() } += listener
    }

    fun <L : Any> subscribers(topic: Topic<L>): List<L> = subscribers[topic].orEmpty().map(topic.listenerClass::cast)
}
