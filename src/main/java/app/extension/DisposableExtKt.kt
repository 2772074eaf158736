/*
 * Adds a Disposable to a CompositeDisposable from either side. The first form returns the
 * disposable for chaining.
 */
package app.extension

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}

fun CompositeDisposable.addTo(disposable: Disposable) {
    this.add(disposable)
}
