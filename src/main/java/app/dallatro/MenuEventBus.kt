/*
 * Single shared PublishSubject; subscribers receive only Boolean values emitted after subscribing.
 */
package app.dallatro

import io.reactivex.subjects.PublishSubject

object MenuEventBus {
    val subject = PublishSubject.create<Boolean>()
}
