/*
 * Koin module, built once, when the class is first loaded, from sharedViewModelModule.
 */
package unnamed;

public abstract class SharedViewModelModule {

    public static final org.koin.core.module.Module MODULE = FragmentExtensions.buildModule(KoinModuleLambda.sharedViewModelModule);
}
