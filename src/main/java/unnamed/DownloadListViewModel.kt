/*
 * A view model that takes a movie repository but keeps no state.
 */
package unnamed

class DownloadListViewModel(movieRepository: MovieRepository) : BaseViewModel() {
}
