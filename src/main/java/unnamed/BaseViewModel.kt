/*
 * Gives subclasses one CompositeDisposable, reachable under either property name, which onCleared
 * clears before the ViewModel is torn down.
 */
package unnamed

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/** A view model whose requests are disposed of with it. */
open class BaseViewModel : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    val disposables: CompositeDisposable
        get() = compositeDisposable

    override fun onCleared() {
        // clear disposes every held request but leaves the container usable.
        compositeDisposable.clear()
        super.onCleared()
    }
}
