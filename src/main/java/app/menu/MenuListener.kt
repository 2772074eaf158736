package app.menu

import com.pritefen.world.ExpandState
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The menu bus: MenuModule and NavigationModule publish, WorldPagerAdapter listens.
 */
object MenuListener {
    val menuEvents: Subject<MenuEvent> = PublishSubject.create<MenuEvent>().toSerialized()
    val menuStates: Subject<ExpandState> = PublishSubject.create<ExpandState>().toSerialized()
}
