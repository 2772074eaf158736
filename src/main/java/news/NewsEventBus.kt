package news

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The world index to scroll to: published by NavigationModule, applied by MainActivity.
 */
object NewsEventBus {
    val subject: Subject<Int> = PublishSubject.create<Int>().toSerialized()
}
