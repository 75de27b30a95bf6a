package com.bribevex.mainapp.main.detail

import com.bribevex.mainapp.main.MainActivity
import unnamed.MovieViewModel

/** The activity's shared view model, as the detail screen's download reads the cookie and user agent from it. */
fun MainActivity.getMainViewModel(): MovieViewModel = viewModel
