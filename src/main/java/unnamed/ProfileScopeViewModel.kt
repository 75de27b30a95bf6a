package unnamed

/** The view model of the profile screen's scope (Koin's profileScope); the screen only creates it. */
class ProfileScopeViewModel(val movieRepository: MovieRepository) : BaseViewModel()
