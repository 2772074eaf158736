package cubeeffect

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Whether the worlds' cube effect (and with it swiping between worlds) is on: published by
 * NavigationModule, applied by WorldViewPager.
 */
object CubeEffectListener {
    val subject: Subject<Boolean> = PublishSubject.create<Boolean>().toSerialized()
}
