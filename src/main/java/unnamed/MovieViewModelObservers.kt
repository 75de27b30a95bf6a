/*
 * Factory functions that each build a new ViewModelResultObserver for a MovieViewModel. The only
 * thing that differs between them is the fixed integer passed as the observer's second argument. A
 * maintainer who changes one of these numbers changes which response handling the observer gets
 * for that request.
 */
package unnamed

/*
 * MovieViewModel's request observers: each name is ViewModelResultObserver with the response
 * type its answer has there.
 */
fun AdDataConfigObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 0)
fun AppConfigObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 1)
fun CheckRemoveAdsObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 3)
fun MovieFavoriteObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 5)
fun CountryRestrictionObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 6)
fun PostCookieForCrawlObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 7)
fun DeleteMovieHistoryObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 8)
fun RefreshCookieObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 14)
fun UserFavoriteCategoryObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 16)
fun UserFavoriteMovieObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 17)
fun UserInfoObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 18)
fun UserPlayListObserver(viewModel: MovieViewModel) = ViewModelResultObserver(viewModel, 19)
