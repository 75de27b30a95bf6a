/*
 * Starts Firebase before Koin in onCreate and builds the Koin module list in appModules;
 * WorkManager asks this class for its configuration through Configuration.Provider.
 */
package com.bribevex.mainapp

import android.app.Application
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import com.bribevex.base.ui.BaseFragment
import unnamed.SharedViewModelModule
import unnamed.KoinModuleLambda
import unnamed.ModuleLambdas

/**
 * The application: starts Firebase (with res/values/firebase.xml) and Koin with the app's modules,
 * and gives WorkManager its configuration.
 */
class MainApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // Reads the options from resources; if they are missing it returns null and no default
        // Firebase app exists.
        FirebaseApp.initializeApp(this)
        startKoin {
            // Lets definitions obtain the application context through androidContext().
            androidContext(this@MainApplication)
            modules(appModules())
        }
    }

    /**
     * An empty Builder gives WorkManager its default settings.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        /** The app's modules: data, network, view models, each fragment's scope, and the plain one. */
        fun appModules(): List<Module> = listOf(SharedViewModelModule.MODULE, module { scope(named(BaseFragment.SCOPE_NAME)) {} }) + listOf<(Any) -> Any?>(
            KoinModuleLambda.preferencesModule,
            KoinModuleLambda.databaseModule,
            KoinModuleLambda.dataSourceModule,
            KoinModuleLambda.networkModule,
            KoinModuleLambda.viewModelModule,
            KoinModuleLambda.settingsViewModelModule,
            KoinModuleLambda.mediaHelperModule,
            KoinModuleLambda.changePasswordFragmentDefinition,
            KoinModuleLambda.createReviewPostFragmentDefinition,
            KoinModuleLambda.detailFragmentDefinition,
            KoinModuleLambda.downloadListFragmentDefinition,
            KoinModuleLambda.editProfileFragmentDefinition,
            KoinModuleLambda.favoritesFragmentDefinition,
            KoinModuleLambda.filterFragmentDefinition,
            KoinModuleLambda.forgotPasswordFragmentDefinition,
            KoinModuleLambda.homeFragmentDefinition,
            KoinModuleLambda.profileFragmentDefinition,
            ModuleLambdas.reviewsModule,
            ModuleLambdas.searchModule,
            ModuleLambdas.showAllModule,
            ModuleLambdas.storeModule
        ).map { declaration -> module { declaration(this) } }
    }
}
